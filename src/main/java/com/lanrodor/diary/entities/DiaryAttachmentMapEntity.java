/*
 * Plain mutable record pairing an attachment's storage key with a uuid.
 */
package com.lanrodor.diary.entities;

import com.lanrodor.diary.databaseUtils.DiaryAttachmentMapSchema;

public class DiaryAttachmentMapEntity implements DiaryAttachmentMapSchema {
    public String s3Key;
    public String uuid;
}
