/*
 * Names the chat_master table and its columns and gives the statement that creates it.
 */
package com.lanrodor.commons.database.schema;

public interface ChatMasterSchema {

    String TABLE = "chat_master";

    String ID = "id";

    String CHAT_ID = "chatId";

    String USER_ID = "userId";

    String ENTRY_TIME = "entryTime";

    String IS_HISTORY_FETCHED = "isHistoryFetched";

    String ERROR_CODE = "errorCode";

    String BLOCK_TIME = "block_time";

    String LAST_ACTIVITY_TIME = "last_activity_time";

    /**
     * The unique pair with ON CONFLICT IGNORE turns a second insert for the same chatId and userId
     * into a silent no-op that keeps the first row.
     */
    String CREATE_CHAT_MASTER_QUERY =
            "CREATE TABLE IF NOT EXISTS chat_master (id INTEGER primary key AUTOINCREMENT, chatId INTEGER, userId INTEGER,entryTime DATETIME,"+
            "isHistoryFetched INTEGER,errorCode INTEGER,block_time DATETIME,last_activity_time DATETIME," +
            "unique (chatId, userId) ON CONFLICT IGNORE)";
}
