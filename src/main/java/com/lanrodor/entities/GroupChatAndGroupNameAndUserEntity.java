/*
 * Holds a group chat together with its group names and the user entities linked to it.
 */
package com.lanrodor.entities;

import java.util.List;

public class GroupChatAndGroupNameAndUserEntity {
    public GroupChatEntity groupChatEntity;
    public List<String> groupNames;
    public List<UserEntity> userEntities;
}
