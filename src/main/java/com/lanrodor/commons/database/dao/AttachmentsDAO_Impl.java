/*
 * Holds the RoomDatabase it is given and defines no query methods; getRequiredConverters reports
 * an empty list because no type converters are needed.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of AttachmentsDAO, which declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentsDAO_Impl implements AttachmentsDAO {
  private final RoomDatabase __db;

  public AttachmentsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
