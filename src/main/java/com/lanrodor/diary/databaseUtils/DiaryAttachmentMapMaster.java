/*
 * Keeps the diary_attachment_map link table, which pairs a diary uuid with an attachment s3Key,
 * through one lazily created shared instance. onCreate rebuilds the table, and
 * addNewDiaryAttachmentMap records a pairing that AttachmentMaster.getAttachment later follows.
 */
package com.lanrodor.diary.databaseUtils;

import android.database.sqlite.SQLiteDatabase;

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.AndroidSQLite;

import java.util.HashMap;

public class DiaryAttachmentMapMaster implements DiaryAttachmentMapSchema {

    public static DiaryAttachmentMapMaster diaryAttachmentMapMaster;

    private DiaryAttachmentMapMaster() {
    }

    public static DiaryAttachmentMapMaster getInstance() {
        if (diaryAttachmentMapMaster != null)
            return diaryAttachmentMapMaster;

        synchronized (DiaryAttachmentMapMaster.class) {
            if (diaryAttachmentMapMaster == null) {
                diaryAttachmentMapMaster = new DiaryAttachmentMapMaster();
            }
            return diaryAttachmentMapMaster;
        }
    }

    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL("DROP TABLE IF EXISTS "+TABLE_DIARY_ATTACHMENT_MAP);
            database.execSQL(CREATE_DIARY_ATTACHMENT_MAP);
        } catch(Throwable t) {
            ErrorReportProvider.logError(t);
        }
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    /**
     * The pair is packed into a map only so the schema's setContentValues can convert it. The
     * table's UNIQUE (uuid, s3Key) ON CONFLICT IGNORE means a repeated pair leaves the existing
     * row unchanged.
     */
    public long addNewDiaryAttachmentMap(final String diaryId, final String s3Key) {
        final HashMap<String, String> hashmap = new HashMap<>();
        hashmap.put(UUID, diaryId);
        hashmap.put(S3_KEY, s3Key);
        return AndroidSQLite.getInstatnce().insert(TABLE_DIARY_ATTACHMENT_MAP, null,
                setContentValues(hashmap));
    }

}
