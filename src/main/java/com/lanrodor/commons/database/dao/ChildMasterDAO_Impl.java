/*
 * Reads children from the child_master table through the Room database handed to the constructor,
 * with lookups by board and standard, by parent id, and by child id. Each method binds its
 * arguments into a pooled RoomSQLiteQuery, runs it through DBUtil.query, resolves every column
 * index once, and then copies each row field by field into a new ChildMasterEntity. The parentId
 * and childId columns are read as ints and turned into Strings by IntStringConverter, while the
 * other text columns keep SQL NULL as Java null. Every path closes the cursor and releases the
 * statement in a finally block, including paths that throw.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lanrodor.commons.database.typeconverters.IntStringConverter;
import com.lanrodor.entities.ChildMasterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state beyond the database reference, so the three queries can be called in any order on
 * one instance.
 */
public final class ChildMasterDAO_Impl implements ChildMasterDAO {
  /**
   * Database every query runs against; it is set once in the constructor and never replaced.
   */
  private final RoomDatabase __db;

  public ChildMasterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns all rows whose board and standardName both equal the arguments, in whatever order
   * SQLite yields them, since the query has no ORDER BY; returns an empty list, never null, when
   * nothing matches.
   */
  @Override
  public List<ChildMasterEntity> getChildByBoardAndStd(String board, String standard) {
    final String _sql = "SELECT * FROM child_master WHERE board = ? AND standardName = ?";
    // The second argument is the number of ? placeholders; acquire hands back a statement from
    // Room's shared pool, which is why it is released in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholders are 1-based. A null argument is bound as SQL NULL, and because board = NULL is
    // never true in SQL, a null board or standard gives an empty list rather than matching rows
    // whose column is null.
    if (board == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, board);
    }
    _argIndex = 2;
    if (standard == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, standard);
    }
    // Room check made before any database work; it throws if this blocking call is made while a
    // suspending transaction is active.
    __db.assertNotSuspendingTransaction();
    // The false argument tells DBUtil not to copy the cursor into memory, and null supplies no
    // cancellation signal, so the cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up once, before the loop. Each lookup throws IllegalArgumentException
      // if the result set lacks that column, and that failure still passes through the finally
      // block.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfBoard = CursorUtil.getColumnIndexOrThrow(_cursor, "board");
      final int _cursorIndexOfStandardId = CursorUtil.getColumnIndexOrThrow(_cursor, "standardId");
      final int _cursorIndexOfStandardName = CursorUtil.getColumnIndexOrThrow(_cursor, "standardName");
      final int _cursorIndexOfDivisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionId");
      final int _cursorIndexOfDivisionName = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionName");
      // These column names differ from the entity fields: rollNumber fills rollNo and birthDate
      // fills dob, so renaming either side means updating these strings.
      final int _cursorIndexOfRollNo = CursorUtil.getColumnIndexOrThrow(_cursor, "rollNumber");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentId");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfAnnualFees = CursorUtil.getColumnIndexOrThrow(_cursor, "annualFees");
      // Presized to the row count; for example, 3 matching rows give a capacity of 3, so the list
      // never has to grow.
      final List<ChildMasterEntity> _result = new ArrayList<ChildMasterEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChildMasterEntity _item;
        _item = new ChildMasterEntity();
        // id is the only numeric column checked for NULL, so it can stay null on the entity.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpParentId;
        final int _tmp;
        // parentId is read as an int with no NULL check, then converted to the String the entity
        // field holds through IntStringConverter.intToString.
        _tmp = _cursor.getInt(_cursorIndexOfParentId);
        _tmpParentId = IntStringConverter.intToString(_tmp);
        _item.parentId = _tmpParentId;
        final String _tmpChildId;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildId);
        _tmpChildId = IntStringConverter.intToString(_tmp_1);
        _item.childId = _tmpChildId;
        // Every text column follows one pattern: SQL NULL becomes Java null, and any other value
        // is copied as stored.
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfBoard)) {
          _item.board = null;
        } else {
          _item.board = _cursor.getString(_cursorIndexOfBoard);
        }
        if (_cursor.isNull(_cursorIndexOfStandardId)) {
          _item.standardId = null;
        } else {
          _item.standardId = _cursor.getString(_cursorIndexOfStandardId);
        }
        if (_cursor.isNull(_cursorIndexOfStandardName)) {
          _item.standardName = null;
        } else {
          _item.standardName = _cursor.getString(_cursorIndexOfStandardName);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionId)) {
          _item.divisionId = null;
        } else {
          _item.divisionId = _cursor.getString(_cursorIndexOfDivisionId);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionName)) {
          _item.divisionName = null;
        } else {
          _item.divisionName = _cursor.getString(_cursorIndexOfDivisionName);
        }
        if (_cursor.isNull(_cursorIndexOfRollNo)) {
          _item.rollNo = null;
        } else {
          _item.rollNo = _cursor.getString(_cursorIndexOfRollNo);
        }
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _item.enrollmentId = null;
        } else {
          _item.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        if (_cursor.isNull(_cursorIndexOfDob)) {
          _item.dob = null;
        } else {
          _item.dob = _cursor.getString(_cursorIndexOfDob);
        }
        if (_cursor.isNull(_cursorIndexOfAnnualFees)) {
          _item.annualFees = null;
        } else {
          _item.annualFees = _cursor.getString(_cursorIndexOfAnnualFees);
        }
        _result.add(_item);
      }
      // Returned only after every row is mapped; the finally block still runs before the caller
      // receives the list.
      return _result;
    } finally {
      // The cursor is closed before the statement is released. Release hands the statement back to
      // the pool for reuse, so it must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every child whose parentId equals the given string, or an empty list; the row mapping
   * is the same as in getChildByBoardAndStd.
   */
  @Override
  public List<ChildMasterEntity> getChildsByParentId(String parentId) {
    final String _sql = "SELECT * FROM child_master WHERE parentId = ?";
    // There is one placeholder, so the pooled statement is acquired with a count of 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null parentId binds SQL NULL, which matches no rows and yields an empty list.
    if (parentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, parentId);
    }
    __db.assertNotSuspendingTransaction();
    // The same uncopied cursor and lack of cancellation apply as in the board query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfBoard = CursorUtil.getColumnIndexOrThrow(_cursor, "board");
      final int _cursorIndexOfStandardId = CursorUtil.getColumnIndexOrThrow(_cursor, "standardId");
      final int _cursorIndexOfStandardName = CursorUtil.getColumnIndexOrThrow(_cursor, "standardName");
      final int _cursorIndexOfDivisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionId");
      final int _cursorIndexOfDivisionName = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionName");
      final int _cursorIndexOfRollNo = CursorUtil.getColumnIndexOrThrow(_cursor, "rollNumber");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentId");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfAnnualFees = CursorUtil.getColumnIndexOrThrow(_cursor, "annualFees");
      // When no rows match, getCount is 0, the loop never runs, and the empty list is returned.
      final List<ChildMasterEntity> _result = new ArrayList<ChildMasterEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChildMasterEntity _item;
        _item = new ChildMasterEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpParentId;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfParentId);
        _tmpParentId = IntStringConverter.intToString(_tmp);
        _item.parentId = _tmpParentId;
        final String _tmpChildId;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildId);
        _tmpChildId = IntStringConverter.intToString(_tmp_1);
        _item.childId = _tmpChildId;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfBoard)) {
          _item.board = null;
        } else {
          _item.board = _cursor.getString(_cursorIndexOfBoard);
        }
        if (_cursor.isNull(_cursorIndexOfStandardId)) {
          _item.standardId = null;
        } else {
          _item.standardId = _cursor.getString(_cursorIndexOfStandardId);
        }
        if (_cursor.isNull(_cursorIndexOfStandardName)) {
          _item.standardName = null;
        } else {
          _item.standardName = _cursor.getString(_cursorIndexOfStandardName);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionId)) {
          _item.divisionId = null;
        } else {
          _item.divisionId = _cursor.getString(_cursorIndexOfDivisionId);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionName)) {
          _item.divisionName = null;
        } else {
          _item.divisionName = _cursor.getString(_cursorIndexOfDivisionName);
        }
        if (_cursor.isNull(_cursorIndexOfRollNo)) {
          _item.rollNo = null;
        } else {
          _item.rollNo = _cursor.getString(_cursorIndexOfRollNo);
        }
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _item.enrollmentId = null;
        } else {
          _item.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        if (_cursor.isNull(_cursorIndexOfDob)) {
          _item.dob = null;
        } else {
          _item.dob = _cursor.getString(_cursorIndexOfDob);
        }
        if (_cursor.isNull(_cursorIndexOfAnnualFees)) {
          _item.annualFees = null;
        } else {
          _item.annualFees = _cursor.getString(_cursorIndexOfAnnualFees);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as above; it runs even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one child by childId and returns a single entity, or null when no row matches.
   */
  @Override
  public ChildMasterEntity getChildById(String childId) {
    final String _sql = "SELECT * FROM child_master WHERE childId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null childId binds SQL NULL, which matches nothing, so the method then returns null.
    if (childId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, childId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "childId");
      final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
      final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
      final int _cursorIndexOfBoard = CursorUtil.getColumnIndexOrThrow(_cursor, "board");
      final int _cursorIndexOfStandardId = CursorUtil.getColumnIndexOrThrow(_cursor, "standardId");
      final int _cursorIndexOfStandardName = CursorUtil.getColumnIndexOrThrow(_cursor, "standardName");
      final int _cursorIndexOfDivisionId = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionId");
      final int _cursorIndexOfDivisionName = CursorUtil.getColumnIndexOrThrow(_cursor, "divisionName");
      final int _cursorIndexOfRollNo = CursorUtil.getColumnIndexOrThrow(_cursor, "rollNumber");
      final int _cursorIndexOfEnrollmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "enrollmentId");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "birthDate");
      final int _cursorIndexOfAnnualFees = CursorUtil.getColumnIndexOrThrow(_cursor, "annualFees");
      final ChildMasterEntity _result;
      // moveToFirst maps only the first row. If several rows share the childId, the rest are
      // ignored, and which row comes first depends on SQLite's order.
      if(_cursor.moveToFirst()) {
        _result = new ChildMasterEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpParentId;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfParentId);
        _tmpParentId = IntStringConverter.intToString(_tmp);
        _result.parentId = _tmpParentId;
        final String _tmpChildId;
        final int _tmp_1;
        // childId is read as an int and turned into the entity's String through the converter, the
        // same way as in the list queries.
        _tmp_1 = _cursor.getInt(_cursorIndexOfChildId);
        _tmpChildId = IntStringConverter.intToString(_tmp_1);
        _result.childId = _tmpChildId;
        if (_cursor.isNull(_cursorIndexOfFirstName)) {
          _result.firstName = null;
        } else {
          _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        }
        if (_cursor.isNull(_cursorIndexOfLastName)) {
          _result.lastName = null;
        } else {
          _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        }
        if (_cursor.isNull(_cursorIndexOfBoard)) {
          _result.board = null;
        } else {
          _result.board = _cursor.getString(_cursorIndexOfBoard);
        }
        if (_cursor.isNull(_cursorIndexOfStandardId)) {
          _result.standardId = null;
        } else {
          _result.standardId = _cursor.getString(_cursorIndexOfStandardId);
        }
        if (_cursor.isNull(_cursorIndexOfStandardName)) {
          _result.standardName = null;
        } else {
          _result.standardName = _cursor.getString(_cursorIndexOfStandardName);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionId)) {
          _result.divisionId = null;
        } else {
          _result.divisionId = _cursor.getString(_cursorIndexOfDivisionId);
        }
        if (_cursor.isNull(_cursorIndexOfDivisionName)) {
          _result.divisionName = null;
        } else {
          _result.divisionName = _cursor.getString(_cursorIndexOfDivisionName);
        }
        if (_cursor.isNull(_cursorIndexOfRollNo)) {
          _result.rollNo = null;
        } else {
          _result.rollNo = _cursor.getString(_cursorIndexOfRollNo);
        }
        if (_cursor.isNull(_cursorIndexOfEnrollmentId)) {
          _result.enrollmentId = null;
        } else {
          _result.enrollmentId = _cursor.getString(_cursorIndexOfEnrollmentId);
        }
        if (_cursor.isNull(_cursorIndexOfDob)) {
          _result.dob = null;
        } else {
          _result.dob = _cursor.getString(_cursorIndexOfDob);
        }
        if (_cursor.isNull(_cursorIndexOfAnnualFees)) {
          _result.annualFees = null;
        } else {
          _result.annualFees = _cursor.getString(_cursorIndexOfAnnualFees);
        }
      } else {
        // An empty result is reported as null rather than as an exception, so callers must check
        // for it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether a row was found, no row was found, or an exception was thrown.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an immutable empty list of converter classes; IntStringConverter is called above only
   * through its class name, never through an instance.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
