/*
 * Attachment record tied to the attachment master schema. Its fields are package-private.
 */
package com.lanrodor.entities;

import android.content.ContentValues;

import com.lanrodor.commons.database.schema.AttachmentMasterSchema;

public class AttachmentEntity implements AttachmentMasterSchema
{


    byte[] blurThumbnail = null;


    String thumbnailUrl = null;


    Integer id;


    String  fileName;

    String contentType;

    Long size;


    String s3Key;


    Long progressInBytes;

    String messageId;

    String displayFileName;


    /**
     * Puts explicit nulls for thumbnailUrl and blurThumbnail when those keys are absent, keeps
     * values already present, and returns the same instance it was given.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues contentvalues)
    {

        if(!contentvalues.containsKey("thumbnailUrl"))
            contentvalues.put("thumbnailUrl",(String)null);


        if(!contentvalues.containsKey("blurThumbnail"))
            contentvalues.put("blurThumbnail",(byte[])null);


       return contentvalues;
    }

}
