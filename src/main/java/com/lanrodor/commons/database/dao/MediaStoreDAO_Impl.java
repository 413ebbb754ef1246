/*
 * Stores its RoomDatabase and has no query methods; getRequiredConverters reports that no type
 * converters are required.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of MediaStoreDAO, which declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaStoreDAO_Impl implements MediaStoreDAO {
  private final RoomDatabase __db;

  public MediaStoreDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
