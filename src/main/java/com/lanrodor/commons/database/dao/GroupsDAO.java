/*
 * Declares access to stored groups: inserting one, several or a list of GroupEntity rows, reading
 * subscribed groups, finding one group by type or id, and inserting a group chat.
 */
package com.lanrodor.commons.database.dao;

import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.GroupEntity;

import io.reactivex.Maybe;

import java.util.List;

public interface GroupsDAO {

    void insertUsers(GroupEntity... users);

    void insertUser(GroupEntity user);

    void insertUsers(List<GroupEntity> users);

    Maybe<List<GroupEntity>> getSubscribedGroups();


    GroupEntity getGroupByType(int type);

    Maybe<GroupEntity> getGroupByTypeAsync(int type);

    GroupEntity getGroupById(String id);

    Long insertGroupChat(GroupChatEntity groupChatEntity);

}
