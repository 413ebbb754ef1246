/*
 * Maps SubscriptionEntity objects to and from rows of the primeSubscriptionMaster SQLite table
 * through Room, implementing PrimeSubscriptionDAO_. The constructor builds three reusable
 * statements on the one RoomDatabase it is given: an entity insert, a delete of every row, and an
 * update that sets isRecurring on every row. Each write method acquires its statement, runs it
 * inside a database transaction and releases it afterwards. The three read methods share one
 * row-to-entity mapping. It resolves each column index by name, copies the first cursor row field
 * by field, keeps SQL NULL as Java null, turns the renewEnabled and isRecurring integers into
 * booleans through Converters, and returns null when no row matches; getSubscriptionAsync wraps
 * that mapping in LiveData that re-queries after the table changes.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.database.typeconverters.Converters;
import com.lanrodor.entities.SubscriptionStatusConverter;
import com.lanrodor.tenoprime.entity.SubscriptionEntity;
import com.lanrodor.tenoprime.enums.SubscriptionStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds no mutable state beyond the statement holders built in the constructor, so an instance is
 * bound to the single RoomDatabase passed in and every query and transaction goes through it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PrimeSubscriptionDAO__Impl implements PrimeSubscriptionDAO_ {
  // Database every statement and query runs against; it also supplies the transactions and the
  // invalidation tracker behind getSubscriptionAsync.
  private final RoomDatabase __db;

  // Binds a SubscriptionEntity into the cached INSERT on each insertSubscription call; no other
  // method writes through it.
  private final EntityInsertionAdapter<SubscriptionEntity> __insertionAdapterOfSubscriptionEntity;

  // Shared compiled DELETE; acquire hands back the cached statement only while no one else holds
  // it, so every acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSubscriptions;

  // Shared compiled UPDATE whose single parameter is the new isRecurring value.
  private final SharedSQLiteStatement __preparedStmtOfUpdatePaymentAutoRenewStatus;

  // Only creates the statement holders; no SQL is compiled or run here, because each holder calls
  // its createQuery when its statement is first acquired.
  public PrimeSubscriptionDAO__Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionEntity = new EntityInsertionAdapter<SubscriptionEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders follow the column list, so bind below must use index 1 for
        // planCode through 15 for latestEvent. OR ABORT makes a constraint failure throw, which
        // skips setTransactionSuccessful in insertSubscription and so rolls the insert back.
        return "INSERT OR ABORT INTO `primeSubscriptionMaster` (`planCode`,`planAmount`,`status`,`primeTxIntentDate`,`primeTxIntentId`,`renewEnabled`,`currentDate`,`subEndDate`,`subId`,`subStartDate`,`primeDigest`,`planIntervalUnit`,`isRecurring`,`latestPrimeTransactionId`,`latestEvent`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubscriptionEntity value) {
        // Every field follows this pattern: a null reference binds SQL NULL and anything else
        // binds its value, since the typed bind calls take no null.
        if (value.planCode == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.planCode);
        }
        if (value.planAmount == null) {
          stmt.bindNull(2);
        } else {
          // planAmount is unboxed and widened to long, the only integer bind the statement offers;
          // reads use getInt, so the stored value comes back as an int.
          stmt.bindLong(2, value.planAmount);
        }
        if (value.status == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.status);
        }
        if (value.primeTxIntentDate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.primeTxIntentDate);
        }
        if (value.primeTxIntentId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.primeTxIntentId);
        }
        // Booleans are stored as integers. Converters.booleanToInt supplies the stored value, a
        // null result from it binds NULL, and intToBoolean reverses the step on read.
        final Integer _tmp = Converters.booleanToInt(value.renewEnabled);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        if (value.currentDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.currentDate);
        }
        if (value.subEndDate == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.subEndDate);
        }
        if (value.subId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.subId);
        }
        if (value.subStartDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subStartDate);
        }
        if (value.primeDigest == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.primeDigest);
        }
        if (value.planIntervalUnit == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.planIntervalUnit);
        }
        // Same boolean-to-integer step as renewEnabled, here for column 13.
        final Integer _tmp_1 = Converters.booleanToInt(value.isRecurring);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_1);
        }
        if (value.latestPrimeTransactionId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.latestPrimeTransactionId);
        }
        if (value.latestEvent == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.latestEvent);
        }
      }
    };
    this.__preparedStmtOfDeleteAllSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE FROM primeSubscriptionMaster";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePaymentAutoRenewStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: the one bound value is written to the isRecurring column of every row,
        // not to a single subscription.
        final String _query = "UPDATE primeSubscriptionMaster SET isRecurring = ?";
        return _query;
      }
    };
  }

  // Inserts one row in its own transaction; if the adapter throws, setTransactionSuccessful is
  // skipped and endTransaction rolls the insert back before the exception reaches the caller.
  @Override
  public void insertSubscription(final SubscriptionEntity subscriptionEntity) {
    // Throws if the database is inside a suspending transaction that this blocking call cannot
    // join, before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubscriptionEntity.insert(subscriptionEntity);
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not the insert succeeded, and commits only if setTransactionSuccessful was
      // reached.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllSubscriptions() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens and released only after it ends, so the shared
    // statement is never handed to a second caller while still running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubscriptions.acquire();
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is discarded; deleting from an already empty table is
      // not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to its holder; without this, every later acquire would have to
      // compile a fresh DELETE.
      __preparedStmtOfDeleteAllSubscriptions.release(_stmt);
    }
  }

  // Sets isRecurring on all rows to the given integer, for example 1 or 0. When read back, the
  // value passes through Converters.intToBoolean, so how a number maps to true depends on that
  // converter.
  @Override
  public void updatePaymentAutoRenewStatus(final int isRecurring) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePaymentAutoRenewStatus.acquire();
    int _argIndex = 1;
    // Binding ahead of the transaction is fine because the statement stays held by this call until
    // the release in the finally block.
    _stmt.bindLong(_argIndex, isRecurring);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePaymentAutoRenewStatus.release(_stmt);
    }
  }

  // Returns the first row whose status column equals the converted status, or null when none
  // matches. With no ORDER BY, SQLite decides which of several matching rows comes first.
  @Override
  public SubscriptionEntity getSubscriptionByStatus(final SubscriptionStatus subscriptionStatus) {
    final String _sql = "SELECT * FROM primeSubscriptionMaster WHERE status = ?";
    // Takes a pooled query object sized for one argument; the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The enum is stored as text and is converted before the comparison. If the converter yields
    // null, NULL is bound, status = NULL matches no row in SQL, and the method returns null.
    final String _tmp = SubscriptionStatusConverter.subscriptionStatusToString(subscriptionStatus);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied into memory first, and null means
    // no cancellation signal, so the cursor must be closed here once read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read; a renamed or dropped
      // column throws here rather than loading data into the wrong field.
      final int _cursorIndexOfPlanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "planCode");
      final int _cursorIndexOfPlanAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "planAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPrimeTxIntentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentDate");
      final int _cursorIndexOfPrimeTxIntentId = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentId");
      final int _cursorIndexOfRenewEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "renewEnabled");
      final int _cursorIndexOfCurrentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDate");
      final int _cursorIndexOfSubEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subEndDate");
      final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "subId");
      final int _cursorIndexOfSubStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subStartDate");
      final int _cursorIndexOfPrimeDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "primeDigest");
      final int _cursorIndexOfPlanIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "planIntervalUnit");
      final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
      final int _cursorIndexOfLatestPrimeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestPrimeTransactionId");
      final int _cursorIndexOfLatestEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestEvent");
      final SubscriptionEntity _result;
      // Only the first row is mapped. An empty result leaves _result null, and any further rows
      // are ignored.
      if(_cursor.moveToFirst()) {
        _result = new SubscriptionEntity();
        if (_cursor.isNull(_cursorIndexOfPlanCode)) {
          _result.planCode = null;
        } else {
          _result.planCode = _cursor.getString(_cursorIndexOfPlanCode);
        }
        if (_cursor.isNull(_cursorIndexOfPlanAmount)) {
          _result.planAmount = null;
        } else {
          // Read with getInt, so planAmount returns as an int even though insertSubscription binds
          // it as a long.
          _result.planAmount = _cursor.getInt(_cursorIndexOfPlanAmount);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeTxIntentDate)) {
          _result.primeTxIntentDate = null;
        } else {
          _result.primeTxIntentDate = _cursor.getString(_cursorIndexOfPrimeTxIntentDate);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeTxIntentId)) {
          _result.primeTxIntentId = null;
        } else {
          _result.primeTxIntentId = _cursor.getString(_cursorIndexOfPrimeTxIntentId);
        }
        // Read first into a nullable Integer so that SQL NULL reaches intToBoolean as null rather
        // than as 0.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRenewEnabled)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfRenewEnabled);
        }
        _result.renewEnabled = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
          _result.currentDate = null;
        } else {
          _result.currentDate = _cursor.getString(_cursorIndexOfCurrentDate);
        }
        if (_cursor.isNull(_cursorIndexOfSubEndDate)) {
          _result.subEndDate = null;
        } else {
          _result.subEndDate = _cursor.getString(_cursorIndexOfSubEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfSubId)) {
          _result.subId = null;
        } else {
          _result.subId = _cursor.getString(_cursorIndexOfSubId);
        }
        if (_cursor.isNull(_cursorIndexOfSubStartDate)) {
          _result.subStartDate = null;
        } else {
          _result.subStartDate = _cursor.getString(_cursorIndexOfSubStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeDigest)) {
          _result.primeDigest = null;
        } else {
          _result.primeDigest = _cursor.getString(_cursorIndexOfPrimeDigest);
        }
        if (_cursor.isNull(_cursorIndexOfPlanIntervalUnit)) {
          _result.planIntervalUnit = null;
        } else {
          _result.planIntervalUnit = _cursor.getString(_cursorIndexOfPlanIntervalUnit);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsRecurring)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsRecurring);
        }
        // Same nullable conversion for isRecurring, the column that updatePaymentAutoRenewStatus
        // overwrites.
        _result.isRecurring = Converters.intToBoolean(_tmp_2);
        if (_cursor.isNull(_cursorIndexOfLatestPrimeTransactionId)) {
          _result.latestPrimeTransactionId = null;
        } else {
          _result.latestPrimeTransactionId = _cursor.getString(_cursorIndexOfLatestPrimeTransactionId);
        }
        if (_cursor.isNull(_cursorIndexOfLatestEvent)) {
          _result.latestEvent = null;
        } else {
          _result.latestEvent = _cursor.getString(_cursorIndexOfLatestEvent);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool, and both steps run
      // even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getSubscriptionByStatus, but with no filter and a zero-argument pooled query.
  // It returns null on an empty table, and when several rows exist, SQLite decides which one is
  // first.
  @Override
  public SubscriptionEntity getSubscription() {
    final String _sql = "SELECT * FROM primeSubscriptionMaster";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPlanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "planCode");
      final int _cursorIndexOfPlanAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "planAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPrimeTxIntentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentDate");
      final int _cursorIndexOfPrimeTxIntentId = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentId");
      final int _cursorIndexOfRenewEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "renewEnabled");
      final int _cursorIndexOfCurrentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDate");
      final int _cursorIndexOfSubEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subEndDate");
      final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "subId");
      final int _cursorIndexOfSubStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subStartDate");
      final int _cursorIndexOfPrimeDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "primeDigest");
      final int _cursorIndexOfPlanIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "planIntervalUnit");
      final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
      final int _cursorIndexOfLatestPrimeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestPrimeTransactionId");
      final int _cursorIndexOfLatestEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestEvent");
      final SubscriptionEntity _result;
      // Even with several rows in the table, only one entity is built.
      if(_cursor.moveToFirst()) {
        _result = new SubscriptionEntity();
        if (_cursor.isNull(_cursorIndexOfPlanCode)) {
          _result.planCode = null;
        } else {
          _result.planCode = _cursor.getString(_cursorIndexOfPlanCode);
        }
        if (_cursor.isNull(_cursorIndexOfPlanAmount)) {
          _result.planAmount = null;
        } else {
          _result.planAmount = _cursor.getInt(_cursorIndexOfPlanAmount);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeTxIntentDate)) {
          _result.primeTxIntentDate = null;
        } else {
          _result.primeTxIntentDate = _cursor.getString(_cursorIndexOfPrimeTxIntentDate);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeTxIntentId)) {
          _result.primeTxIntentId = null;
        } else {
          _result.primeTxIntentId = _cursor.getString(_cursorIndexOfPrimeTxIntentId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfRenewEnabled)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfRenewEnabled);
        }
        _result.renewEnabled = Converters.intToBoolean(_tmp);
        if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
          _result.currentDate = null;
        } else {
          _result.currentDate = _cursor.getString(_cursorIndexOfCurrentDate);
        }
        if (_cursor.isNull(_cursorIndexOfSubEndDate)) {
          _result.subEndDate = null;
        } else {
          _result.subEndDate = _cursor.getString(_cursorIndexOfSubEndDate);
        }
        if (_cursor.isNull(_cursorIndexOfSubId)) {
          _result.subId = null;
        } else {
          _result.subId = _cursor.getString(_cursorIndexOfSubId);
        }
        if (_cursor.isNull(_cursorIndexOfSubStartDate)) {
          _result.subStartDate = null;
        } else {
          _result.subStartDate = _cursor.getString(_cursorIndexOfSubStartDate);
        }
        if (_cursor.isNull(_cursorIndexOfPrimeDigest)) {
          _result.primeDigest = null;
        } else {
          _result.primeDigest = _cursor.getString(_cursorIndexOfPrimeDigest);
        }
        if (_cursor.isNull(_cursorIndexOfPlanIntervalUnit)) {
          _result.planIntervalUnit = null;
        } else {
          _result.planIntervalUnit = _cursor.getString(_cursorIndexOfPlanIntervalUnit);
        }
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsRecurring)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecurring);
        }
        _result.isRecurring = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfLatestPrimeTransactionId)) {
          _result.latestPrimeTransactionId = null;
        } else {
          _result.latestPrimeTransactionId = _cursor.getString(_cursorIndexOfLatestPrimeTransactionId);
        }
        if (_cursor.isNull(_cursorIndexOfLatestEvent)) {
          _result.latestEvent = null;
        } else {
          _result.latestEvent = _cursor.getString(_cursorIndexOfLatestEvent);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData that runs the unfiltered query on Room's query executor while it has active
  // observers. It runs the query again each time the invalidation tracker reports a write to
  // primeSubscriptionMaster, such as the insert, delete-all or isRecurring update above.
  @Override
  public LiveData<SubscriptionEntity> getSubscriptionAsync() {
    final String _sql = "SELECT * FROM primeSubscriptionMaster";
    // Acquired once and shared by every re-run of the callable below, so it cannot be released
    // after a single query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the tables to watch for changes; false means each run of the callable is not
    // wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"primeSubscriptionMaster"}, false, new Callable<SubscriptionEntity>() {
      @Override
      public SubscriptionEntity call() throws Exception {
        // No suspending-transaction assertion here, since this runs on the executor thread and not
        // on the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPlanCode = CursorUtil.getColumnIndexOrThrow(_cursor, "planCode");
          final int _cursorIndexOfPlanAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "planAmount");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfPrimeTxIntentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentDate");
          final int _cursorIndexOfPrimeTxIntentId = CursorUtil.getColumnIndexOrThrow(_cursor, "primeTxIntentId");
          final int _cursorIndexOfRenewEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "renewEnabled");
          final int _cursorIndexOfCurrentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDate");
          final int _cursorIndexOfSubEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subEndDate");
          final int _cursorIndexOfSubId = CursorUtil.getColumnIndexOrThrow(_cursor, "subId");
          final int _cursorIndexOfSubStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "subStartDate");
          final int _cursorIndexOfPrimeDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "primeDigest");
          final int _cursorIndexOfPlanIntervalUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "planIntervalUnit");
          final int _cursorIndexOfIsRecurring = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecurring");
          final int _cursorIndexOfLatestPrimeTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "latestPrimeTransactionId");
          final int _cursorIndexOfLatestEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "latestEvent");
          final SubscriptionEntity _result;
          // Emits null to observers while the table is empty, for example right after
          // deleteAllSubscriptions.
          if(_cursor.moveToFirst()) {
            _result = new SubscriptionEntity();
            if (_cursor.isNull(_cursorIndexOfPlanCode)) {
              _result.planCode = null;
            } else {
              _result.planCode = _cursor.getString(_cursorIndexOfPlanCode);
            }
            if (_cursor.isNull(_cursorIndexOfPlanAmount)) {
              _result.planAmount = null;
            } else {
              _result.planAmount = _cursor.getInt(_cursorIndexOfPlanAmount);
            }
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _result.status = null;
            } else {
              _result.status = _cursor.getString(_cursorIndexOfStatus);
            }
            if (_cursor.isNull(_cursorIndexOfPrimeTxIntentDate)) {
              _result.primeTxIntentDate = null;
            } else {
              _result.primeTxIntentDate = _cursor.getString(_cursorIndexOfPrimeTxIntentDate);
            }
            if (_cursor.isNull(_cursorIndexOfPrimeTxIntentId)) {
              _result.primeTxIntentId = null;
            } else {
              _result.primeTxIntentId = _cursor.getString(_cursorIndexOfPrimeTxIntentId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfRenewEnabled)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfRenewEnabled);
            }
            _result.renewEnabled = Converters.intToBoolean(_tmp);
            if (_cursor.isNull(_cursorIndexOfCurrentDate)) {
              _result.currentDate = null;
            } else {
              _result.currentDate = _cursor.getString(_cursorIndexOfCurrentDate);
            }
            if (_cursor.isNull(_cursorIndexOfSubEndDate)) {
              _result.subEndDate = null;
            } else {
              _result.subEndDate = _cursor.getString(_cursorIndexOfSubEndDate);
            }
            if (_cursor.isNull(_cursorIndexOfSubId)) {
              _result.subId = null;
            } else {
              _result.subId = _cursor.getString(_cursorIndexOfSubId);
            }
            if (_cursor.isNull(_cursorIndexOfSubStartDate)) {
              _result.subStartDate = null;
            } else {
              _result.subStartDate = _cursor.getString(_cursorIndexOfSubStartDate);
            }
            if (_cursor.isNull(_cursorIndexOfPrimeDigest)) {
              _result.primeDigest = null;
            } else {
              _result.primeDigest = _cursor.getString(_cursorIndexOfPrimeDigest);
            }
            if (_cursor.isNull(_cursorIndexOfPlanIntervalUnit)) {
              _result.planIntervalUnit = null;
            } else {
              _result.planIntervalUnit = _cursor.getString(_cursorIndexOfPlanIntervalUnit);
            }
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsRecurring)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsRecurring);
            }
            _result.isRecurring = Converters.intToBoolean(_tmp_1);
            if (_cursor.isNull(_cursorIndexOfLatestPrimeTransactionId)) {
              _result.latestPrimeTransactionId = null;
            } else {
              _result.latestPrimeTransactionId = _cursor.getString(_cursorIndexOfLatestPrimeTransactionId);
            }
            if (_cursor.isNull(_cursorIndexOfLatestEvent)) {
              _result.latestEvent = null;
            } else {
              _result.latestEvent = _cursor.getString(_cursorIndexOfLatestEvent);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed on each run; the query object must stay alive for later
          // re-runs.
          _cursor.close();
        }
      }

      // Runs when the garbage collector finalizes this callable, the only place where the shared
      // _statement is returned to the pool.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lists the converter instances Room must provide to this DAO. The list is empty, and every
  // converter used above is called as a static method, so no instance is needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
