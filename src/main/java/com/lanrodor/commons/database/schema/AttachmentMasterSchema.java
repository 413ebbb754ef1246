/*
 * Holds the table name, column names and creation statement for the attachments table, which
 * callers combine into their own SQLite queries.
 */
package com.lanrodor.commons.database.schema;

public interface AttachmentMasterSchema {

    String TABLE = "attachments";

    String ID = "id";

    String S3_KEY = "s3Key";

    String MESSAGE_ID = "messageId";

    String FILE_NAME = "fileName";

    String CONTENT_TYPE = "contentType";

    String PROGRESS_IN_BYTES = "progressInBytes";

    String SIZE = "size";

    String DISPLAY_FILE_NAME = "displayFileName";

    String THUMBNAIL_URL = "thumbnailUrl";

    String BLUR_THUMBNAIL = "blurThumbnail";

    /**
     * IF NOT EXISTS lets this run on every open without error; rows inserted without thumbnailUrl
     * or blurThumbnail keep NULL in those columns.
     */
    String ATTACHMENTS_TABLE_QUERY =
            "CREATE TABLE IF NOT EXISTS attachments(id INTEGER primary key AUTOINCREMENT, s3Key TEXT, messageId INTEGER, fileName TEXT, contentType TEXT, progressInBytes INTEGER, size INTEGER, displayFileName TEXT, "+
                    "thumbnailUrl TEXT DEFAULT NULL, blurThumbnail BLOB DEFAULT NULL)";
}
