/*
 * Bundles a user, their group entry and a list of child records; the list starts empty.
 */
package com.lanrodor.entities;

import java.util.ArrayList;

public class UserGroupChildJoinedEntity {
    public UserEntity userEntity;
    public UserGroupEntity userGroupEntity;
    public ArrayList<ChildMasterEntity> childMasterEntities = new ArrayList<>();
}
