/*
 * Links a user id to a group by its id and name, together with a list of child id strings.
 */
package com.lanrodor.entities;

import com.lanrodor.commons.database.schema.UserGroupSchema;

import java.util.List;

public class UserGroupEntity implements UserGroupSchema {
    public String userId;
    public Long id;
    public String groupId;
    public String groupName;
    public List<String> childId;
}
