/*
 * Defines the user_group table, which links a userId to a groupId and a childId.
 */
package com.lanrodor.commons.database.schema;

public interface UserGroupSchema {

    String ID = "id";
    String TABLE = "user_group";
    String USER_ID = "userId";
    String GROUP_ID = "groupId";
    String CHILD_ID = "childId";
    /**
     * ON CONFLICT IGNORE on the (userId, groupId) pair makes an insert of an existing pair skip
     * silently, keeping the first row.
     */
    String CREATE_USER_GROUP_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE
            + " ("
            + ID + " INTEGER primary key AUTOINCREMENT, "
            + USER_ID + " TEXT, "
            + GROUP_ID + " TEXT,"
            + CHILD_ID + " TEXT,"
            + "unique ("+ USER_ID + ", " + GROUP_ID + ") ON CONFLICT IGNORE"
            + ")";
}
