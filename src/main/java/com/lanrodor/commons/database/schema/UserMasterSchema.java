/*
 * Defines the user_master table of user records and the statement that creates it.
 */
package com.lanrodor.commons.database.schema;

public interface UserMasterSchema {

    String TABLE = "user_master";
    String USER_ID = "userId";
    String JABBER_ID = "jabberedId";
    String FIRST_NAME = "firstName";
    String LAST_NAME = "lastName";
    String ROLE_ID = "roleId";
    String EMAIL = "email";
    String PHONE = "phone";
    String ALLOW_REPLY = "allowReply";
    String ALLOW_BLOCK_TIME = "allowBlockTime";
    String IS_ACTIVE = "isActive";
    String IS_DELETED = "isDeleted";

    /**
     * userId is unique but not declared a primary key, so SQLite still keeps its own rowid. Rows
     * inserted without isActive or isDeleted get isActive 1 and isDeleted 0.
     */
    String CREATE_USER_MASTER_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " ("
            + USER_ID + " TEXT unique, "
            + JABBER_ID + " TEXT,"
            + FIRST_NAME + " TEXT, "
            + LAST_NAME + " TEXT, "
            + ROLE_ID + " INTEGER, "
            + EMAIL + " TEXT, "
            + PHONE + " TEXT, "
            + ALLOW_REPLY + " INTEGER, "
            + ALLOW_BLOCK_TIME + " DATETIME, "
            + IS_ACTIVE + " INTEGER DEFAULT 1, "
            + IS_DELETED + " INTEGER DEFAULT 0"
            + ")";

}
