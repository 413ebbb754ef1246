/*
 * Declares an empty Room DAO interface with no database operations.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.Dao;

@Dao
public interface DiaryAttachmentsDAO {
}
