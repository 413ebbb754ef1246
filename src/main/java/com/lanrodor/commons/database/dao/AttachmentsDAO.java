/*
 * Marks an empty interface as a Room data access object; it declares no queries.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.Dao;

@Dao
public interface AttachmentsDAO {

}
