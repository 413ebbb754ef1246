/*
 * Runs three single-row lookups on tiny_app_details, keyed by appUrlKey or by identifier. Each
 * method acquires a pooled RoomSQLiteQuery and binds its one argument through bind. The full-row
 * lookups map the first row through read, which finds columns by name. The two Maybe methods defer
 * the query until subscription, while getTinyAppByAppIdentifier queries at once on the calling
 * thread.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lanrodor.entities.TinyAppEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Maybe;

/**
 * Room implementation of TinyAppDetailsDAO over tiny_app_details. The Maybe lookups run when
 * subscribed and complete empty when no row matches.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TinyAppDetailsDAO_Impl implements TinyAppDetailsDAO {
  private final RoomDatabase __db;

  public TinyAppDetailsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Maybe<String> getAppIdentifierByAppUrlKey(final String appUrlKey) {
    final String _sql = "SELECT identifier FROM tiny_app_details WHERE appUrlKey = ? LIMIT 1";
    // Taken from the shared statement pool with one argument slot and released inside the
    // callable, so it stays held from this call until the Maybe is subscribed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bind(_statement, 1, appUrlKey);
    return Maybe.fromCallable(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Null when no row matches or the identifier column is NULL; Maybe.fromCallable turns
          // that null into an empty completion.
          return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  @Override
  public TinyAppEntity getTinyAppByAppIdentifier(final String appIdentifier) {
    final String _sql = "SELECT * FROM tiny_app_details WHERE identifier = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bind(_statement, 1, appIdentifier);
    // Blocking query on the caller's thread, so the method fails at once inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No matching identifier gives null, not an exception.
      return _cursor.moveToFirst() ? read(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Maybe<TinyAppEntity> getTinyAppByAppUrlKey(final String appUrlKey) {
    final String _sql = "SELECT * FROM tiny_app_details WHERE appUrlKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bind(_statement, 1, appUrlKey);
    return Maybe.fromCallable(new Callable<TinyAppEntity>() {
      @Override
      public TinyAppEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  // A null key binds SQL NULL; since "= NULL" is never true in SQL, a lookup by a null key finds
  // no row.
  private static void bind(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  // Finding the column by name throws if it is absent instead of reading the wrong index; a NULL
  // value becomes Java null.
  private static String string(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  // A NULL column gives a null Integer rather than 0.
  private static Integer integer(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  private static TinyAppEntity read(Cursor _cursor) {
    // Nine columns are passed positionally; two of them are Integers, so swapping build and
    // minAppVersion would still compile.
    final TinyAppEntity _item = new TinyAppEntity(string(_cursor, "appId"), string(_cursor, "appName"),
        string(_cursor, "bundleAssetName"), string(_cursor, "jsModuleName"), string(_cursor, "bundleLocation"),
        integer(_cursor, "build"), string(_cursor, "appUrlKey"), string(_cursor, "identifier"),
        integer(_cursor, "minAppVersion"));
    // id is not a constructor argument, so it is set on the field after construction.
    _item.id = integer(_cursor, "id");
    return _item;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
