/*
 * Holds a user's identity, contact and role fields, with optional group and chat details, and
 * supplies defaults for a database row.
 */
package com.lanrodor.entities;

import android.content.ContentValues;

import com.lanrodor.commons.database.schema.UserMasterSchema;

public class UserEntity implements UserMasterSchema {
    public String userId;
    public String jabberId;
    public Boolean allowReply = false;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;
    public Boolean isActive = true;
    public Boolean isDeleted = false;
    public String allowBlockTime;
    public Integer roleId;

    public UserGroupEntity userGroupEntity;
    public UserChatEntity userChatEntity;


    /**
     * Adds isActive=1 and isDeleted=0 only where the key is absent, matching the field defaults
     * true and false. It changes the passed ContentValues and returns it.
     */
    public static ContentValues insertDefaultValuesIfNotAlready(ContentValues cv){

        if (!cv.containsKey("isActive"))
            cv.put("isActive",1);

        if (!cv.containsKey("isDeleted"))
            cv.put("isDeleted",0);

        return cv;

    }

}
