/*
 * Keeps the RoomDatabase passed in and offers no queries; getRequiredConverters returns an empty
 * list since nothing needs converting.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of DiaryAttachmentsDAO, which declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DiaryAttachmentsDAO_Impl implements DiaryAttachmentsDAO {
  private final RoomDatabase __db;

  public DiaryAttachmentsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
