/*
 * Declares the insert of one user-group membership entity, returning a Long.
 */
package com.lanrodor.commons.database.dao;

import com.lanrodor.entities.UserGroupEntity;

public interface UserGroupDAO {
    Long insert(UserGroupEntity userGroupEntity);
}
