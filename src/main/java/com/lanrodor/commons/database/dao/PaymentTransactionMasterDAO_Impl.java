/*
 * Wraps the given RoomDatabase without defining any query, and getRequiredConverters returns an
 * empty list because this implementation uses no type converters.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room implementation of PaymentTransactionMasterDAO, which declares no queries.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentTransactionMasterDAO_Impl implements PaymentTransactionMasterDAO {
  private final RoomDatabase __db;

  public PaymentTransactionMasterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
