/*
 * Stores bus journey records in the SQLite table busTracker through Room, reads back rows whose
 * api_status is 0, and sets api_status to 1 on rows chosen by row id or journey id. The
 * constructor builds one insertion adapter and four shared statements against the same
 * RoomDatabase, and later calls reuse them. Every write runs inside a transaction that commits
 * only if setTransactionSuccessful is reached before endTransaction. The RxJava methods do their
 * work at subscription time, while insertBusEntity and getLastLocationDetails block the calling
 * thread. Both reads convert each cursor row column by column into a BusJourneyEntity.
 */
package com.lanrodor.bustracking.dto;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.bustracking.common.entity.BusJourneyEntity;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusTrackerDao_Impl implements BusTrackerDao {
  // Database that every statement here is compiled against and every transaction runs on.
  private final RoomDatabase __db;

  // Writes all ten columns of a BusJourneyEntity; INSERT OR REPLACE makes a conflicting row be
  // replaced instead of the insert failing.
  private final EntityInsertionAdapter<BusJourneyEntity> __insertionAdapterOfBusJourneyEntity;

  // Each shared statement is acquired, bound with fresh arguments and released in a finally block,
  // so a later call can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDuplicate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateJourneyId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateApiStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateJourney;

  public BusTrackerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBusJourneyEntity = new EntityInsertionAdapter<BusJourneyEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 10 used in bind below, so both must
        // change together.
        return "INSERT OR REPLACE INTO `busTracker` (`row_id`,`driver_route_bus_mapping_id`,`journey_id`,`journey_date`,`journey_type`,`address_line`,`route_name`,`running_status`,`journey_time`,`api_status`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BusJourneyEntity value) {
        // Boxed fields are bound as SQL NULL when absent; getLong-style binding of a null Long
        // would throw on unboxing.
        if (value.getRowId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getRowId());
        }
        // Mapping id and api status are primitives, so they are always bound as integers and can
        // never be NULL; the getter name is used as it stands.
        stmt.bindLong(2, value.getDiverRouteBusMappingId());
        if (value.getJourneyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getJourneyId());
        }
        if (value.getJourneyDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getJourneyDate());
        }
        if (value.getJourneyType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getJourneyType());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocation());
        }
        if (value.getRouteName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRouteName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        if (value.getJourneyTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getJourneyTime());
        }
        stmt.bindLong(10, value.getApiStatus());
      }
    };
    this.__preparedStmtOfDeleteDuplicate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // "is ?" rather than "=" lets a null Id match rows whose journey_id is NULL, which "="
        // never does; only unsent rows (api_status 0) are deleted.
        final String _query = "DELETE FROM busTracker WHERE journey_id is ? AND running_status = ? AND api_status = 0";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateJourneyId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the journey id and parameter 2 the row id; the same statement also marks
        // the row as sent.
        final String _query = "UPDATE busTracker SET journey_id = ?, api_status = 1 WHERE row_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateApiStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flags exactly one row by its row id without touching journey_id.
        final String _query = "UPDATE busTracker SET api_status = 1 WHERE row_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateJourney = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Flags every row of a journey at once, unlike the single-row statement above.
        final String _query = "UPDATE busTracker SET api_status = 1 WHERE journey_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Single<Long> insertData(final BusJourneyEntity busJourneyEntity) {
    // Nothing runs until subscription; the Single emits the row id that insertAndReturnId reports
    // for the inserted row.
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the transaction back, so the Single errors.
        __db.beginTransaction();
        try {
          long _result = __insertionAdapterOfBusJourneyEntity.insertAndReturnId(busJourneyEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Long insertBusEntity(final BusJourneyEntity busJourneyEntity) {
    // Blocking variant of insertData; Room's assertion rejects being called from within one of its
    // suspending transactions.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      Long _result = __insertionAdapterOfBusJourneyEntity.insertAndReturnId(busJourneyEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteDuplicate(final Integer Id, final String status) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Acquire before binding; the statement is released only in the finally block after the
        // transaction ends.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDuplicate.acquire();
        int _argIndex = 1;
        // A null Id is bound as NULL, which the IS comparison in the query then matches.
        if (Id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, Id);
        }
        _argIndex = 2;
        if (status == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, status);
        }
        __db.beginTransaction();
        try {
          // Zero matching rows is not an error; the Completable still completes.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteDuplicate.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateJourneyId(final long Id, final int apiId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJourneyId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, apiId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, Id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Released after endTransaction so the statement is not handed to another caller while
          // this transaction is still open.
          __preparedStmtOfUpdateJourneyId.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateApiStatus(final long Id) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateApiStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, Id);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateApiStatus.release(_stmt);
        }
      }
    });
  }

  @Override
  public Completable updateJourney(final int apiId) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateJourney.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, apiId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateJourney.release(_stmt);
        }
      }
    });
  }

  @Override
  public Maybe<List<BusJourneyEntity>> getPendingJourney() {
    final String _sql = "SELECT * FROM busTracker WHERE api_status = 0";
    // The query object is acquired eagerly, outside the callable, and is released only by finalize
    // below, so it lives as long as the returned Maybe's callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The callable never returns null, so the Maybe always succeeds with a list, which is empty
    // when no row has api_status 0, and never completes empty.
    return Maybe.fromCallable(new Callable<List<BusJourneyEntity>>() {
      @Override
      public List<BusJourneyEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, so the SELECT * column order does
          // not matter; a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
          final int _cursorIndexOfDiverRouteBusMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_route_bus_mapping_id");
          final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
          final int _cursorIndexOfJourneyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_date");
          final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_type");
          final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "address_line");
          final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "route_name");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "running_status");
          final int _cursorIndexOfJourneyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_time");
          final int _cursorIndexOfApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "api_status");
          // getCount presizes the list to the number of matching rows.
          final List<BusJourneyEntity> _result = new ArrayList<BusJourneyEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BusJourneyEntity _item;
            final Long _tmpRowId;
            // Nullable columns are checked with isNull first, because getLong or getInt alone
            // cannot yield null.
            if (_cursor.isNull(_cursorIndexOfRowId)) {
              _tmpRowId = null;
            } else {
              _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
            }
            final int _tmpDiverRouteBusMappingId;
            // Primitive fields are read directly with no null check.
            _tmpDiverRouteBusMappingId = _cursor.getInt(_cursorIndexOfDiverRouteBusMappingId);
            final Integer _tmpJourneyId;
            if (_cursor.isNull(_cursorIndexOfJourneyId)) {
              _tmpJourneyId = null;
            } else {
              _tmpJourneyId = _cursor.getInt(_cursorIndexOfJourneyId);
            }
            final String _tmpJourneyDate;
            if (_cursor.isNull(_cursorIndexOfJourneyDate)) {
              _tmpJourneyDate = null;
            } else {
              _tmpJourneyDate = _cursor.getString(_cursorIndexOfJourneyDate);
            }
            final String _tmpJourneyType;
            if (_cursor.isNull(_cursorIndexOfJourneyType)) {
              _tmpJourneyType = null;
            } else {
              _tmpJourneyType = _cursor.getString(_cursorIndexOfJourneyType);
            }
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
            }
            final String _tmpRouteName;
            if (_cursor.isNull(_cursorIndexOfRouteName)) {
              _tmpRouteName = null;
            } else {
              _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            }
            final String _tmpStatus;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            }
            final String _tmpJourneyTime;
            if (_cursor.isNull(_cursorIndexOfJourneyTime)) {
              _tmpJourneyTime = null;
            } else {
              _tmpJourneyTime = _cursor.getString(_cursorIndexOfJourneyTime);
            }
            final int _tmpApiStatus;
            _tmpApiStatus = _cursor.getInt(_cursorIndexOfApiStatus);
            // Constructor arguments follow the same column order as the insert statement.
            _item = new BusJourneyEntity(_tmpRowId,_tmpDiverRouteBusMappingId,_tmpJourneyId,_tmpJourneyDate,_tmpJourneyType,_tmpLocation,_tmpRouteName,_tmpStatus,_tmpJourneyTime,_tmpApiStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool when the callable is garbage collected, since a Maybe
        // may be subscribed more than once.
        _statement.release();
      }
    });
  }

  @Override
  public BusJourneyEntity getLastLocationDetails(final int ApiId) {
    // "IS ?" with DESC and LIMIT 0,1 returns only the row with the largest row_id for that
    // journey; for rows 3, 5 and 8 of journey 42, row 8 is returned.
    final String _sql = "SELECT * FROM busTracker where journey_id IS ? ORDER BY row_id DESC LIMIT 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // ApiId is a primitive int, so NULL is never bound and journey_id NULL rows cannot match here.
    _statement.bindLong(_argIndex, ApiId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "row_id");
      final int _cursorIndexOfDiverRouteBusMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_route_bus_mapping_id");
      final int _cursorIndexOfJourneyId = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_id");
      final int _cursorIndexOfJourneyDate = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_date");
      final int _cursorIndexOfJourneyType = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_type");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "address_line");
      final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "route_name");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "running_status");
      final int _cursorIndexOfJourneyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "journey_time");
      final int _cursorIndexOfApiStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "api_status");
      final BusJourneyEntity _result;
      // moveToFirst is false when no row matches, and the method then returns null instead of
      // throwing.
      if(_cursor.moveToFirst()) {
        final Long _tmpRowId;
        if (_cursor.isNull(_cursorIndexOfRowId)) {
          _tmpRowId = null;
        } else {
          _tmpRowId = _cursor.getLong(_cursorIndexOfRowId);
        }
        final int _tmpDiverRouteBusMappingId;
        _tmpDiverRouteBusMappingId = _cursor.getInt(_cursorIndexOfDiverRouteBusMappingId);
        final Integer _tmpJourneyId;
        if (_cursor.isNull(_cursorIndexOfJourneyId)) {
          _tmpJourneyId = null;
        } else {
          _tmpJourneyId = _cursor.getInt(_cursorIndexOfJourneyId);
        }
        final String _tmpJourneyDate;
        if (_cursor.isNull(_cursorIndexOfJourneyDate)) {
          _tmpJourneyDate = null;
        } else {
          _tmpJourneyDate = _cursor.getString(_cursorIndexOfJourneyDate);
        }
        final String _tmpJourneyType;
        if (_cursor.isNull(_cursorIndexOfJourneyType)) {
          _tmpJourneyType = null;
        } else {
          _tmpJourneyType = _cursor.getString(_cursorIndexOfJourneyType);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfLocation)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        }
        final String _tmpRouteName;
        if (_cursor.isNull(_cursorIndexOfRouteName)) {
          _tmpRouteName = null;
        } else {
          _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        }
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        }
        final String _tmpJourneyTime;
        if (_cursor.isNull(_cursorIndexOfJourneyTime)) {
          _tmpJourneyTime = null;
        } else {
          _tmpJourneyTime = _cursor.getString(_cursorIndexOfJourneyTime);
        }
        final int _tmpApiStatus;
        _tmpApiStatus = _cursor.getInt(_cursorIndexOfApiStatus);
        _result = new BusJourneyEntity(_tmpRowId,_tmpDiverRouteBusMappingId,_tmpJourneyId,_tmpJourneyDate,_tmpJourneyType,_tmpLocation,_tmpRouteName,_tmpStatus,_tmpJourneyTime,_tmpApiStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query runs synchronously, so it is released right after the cursor closes, unlike
      // getPendingJourney.
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column maps to a long, int or String.
    return Collections.emptyList();
  }
}
