/*
 * Maps QueAttemptDto rows to and from the attempted_question table through Room, keeping the list
 * of chosen answer options as a JSON string in the attemptAnswers column. One
 * SelectedAnswerOptionsTypeConverter turns that list into text on every insert and update, and
 * back into a list on every read. Each write runs one reusable statement inside its own
 * transaction. The two read methods return LiveData that queries again whenever Room marks
 * attempted_question changed, so writes here reach observers of both. Single rows are matched by
 * questionId, and marks and time taken are stored as integers.
 */
package com.lanrodor.worksheets.main.utils;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.worksheets.main.dto.QueAttemptDto;
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SelectedAnswerOptionsDao_Impl implements SelectedAnswerOptionsDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<QueAttemptDto> insertionAdapterOfQueAttemptDto;

  // A single converter instance serves the insert binding, the update and every read, so stored
  // JSON and parsed lists share one format.
  private final SelectedAnswerOptionsTypeConverter selectedAnswerOptionsTypeConverter = new SelectedAnswerOptionsTypeConverter();

  private final SharedSQLiteStatement preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement preparedStmtOfDeleteQuestionById;

  private final SharedSQLiteStatement preparedStmtOfUpdateQuestionById;

  public SelectedAnswerOptionsDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfQueAttemptDto = new EntityInsertionAdapter<QueAttemptDto>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order follows this column list: 1 is the answers JSON, 2 marks, 3 question
        // id, 4 time taken; OR REPLACE overwrites a row that clashes on a unique key instead of
        // failing.
        return "INSERT OR REPLACE INTO `attempted_question` (`attemptAnswers`,`marksObtained`,`questionId`,`timeTaken`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QueAttemptDto value) {
        final String _tmp;
        // The answer list becomes JSON before binding, and a null result from the converter is
        // stored as SQL NULL.
        _tmp = selectedAnswerOptionsTypeConverter.arrayListToJson(value.getMAttemptAnswers());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        if (value.getMMarksObtained() == null) {
          stmt.bindNull(2);
        } else {
          // Integer marks are widened to long for SQLite's integer binding and are read back with
          // getInt.
          stmt.bindLong(2, value.getMMarksObtained());
        }
        if (value.getMQuestionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMQuestionId());
        }
        if (value.getMTimeTaken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getMTimeTaken());
        }
      }
    };
    this.preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause and no user column, so deleteByUserId clears every row of the table.
        final String _query = "DELETE FROM attempted_question";
        return _query;
      }
    };
    this.preparedStmtOfDeleteQuestionById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM attempted_question WHERE questionId = ?";
        return _query;
      }
    };
    this.preparedStmtOfUpdateQuestionById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only attemptAnswers changes; marks and time taken keep their stored values for the
        // matching question.
        final String _query = "UPDATE attempted_question SET attemptAnswers = ? WHERE questionId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertSelectedAnswerOptions(final QueAttemptDto mQueAttemptDto) {
    db.assertNotSuspendingTransaction();
    // The insert commits only when setTransactionSuccessful runs; if the insert throws,
    // endTransaction rolls it back.
    db.beginTransaction();
    try {
      insertionAdapterOfQueAttemptDto.insert(mQueAttemptDto);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteByUserId() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction and released in finally after
    // endTransaction, so it goes back for reuse even on failure.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteByUserId.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public void deleteQuestionById(final String mId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteQuestionById.acquire();
    int _argIndex = 1;
    // A null id binds NULL, and questionId = NULL is never true in SQL, so nothing is deleted.
    if (mId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mId);
    }
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteQuestionById.release(_stmt);
    }
  }

  @Override
  public void updateQuestionById(final List<SelectedAnswerOptionsDto> mAttemptedAnswer,
      final String mId) {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = preparedStmtOfUpdateQuestionById.acquire();
    int _argIndex = 1;
    final String _tmp;
    // The new list uses the same converter as inserts, so reads parse it the same way; a null
    // result sets the column to NULL.
    _tmp = selectedAnswerOptionsTypeConverter.arrayListToJson(mAttemptedAnswer);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    // The second placeholder is the WHERE value; a null id matches no row, so the update changes
    // nothing.
    _argIndex = 2;
    if (mId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mId);
    }
    db.beginTransaction();
    try {
      // The affected-row count is ignored, so an id with no stored row is a silent no-op.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfUpdateQuestionById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<QueAttemptDto>> readSelectedAnswerOptions() {
    final String _sql = "SELECT * FROM attempted_question";
    // There are no bind arguments; the query stays acquired until the callable below is finalized,
    // because the LiveData may run it again after each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching attempted_question means any insert, update or delete made through this class runs
    // call() again for active observers; false keeps the read outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[] {"attempted_question"}, false, new Callable<List<QueAttemptDto>>() {
      @Override
      public List<QueAttemptDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column indexes are looked up by name, which throws if the table lacks a column,
          // instead of relying on the order of SELECT *.
          final int _cursorIndexOfAttemptAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptAnswers");
          final int _cursorIndexOfMarksObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "marksObtained");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTaken");
          final List<QueAttemptDto> _result = new ArrayList<QueAttemptDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueAttemptDto _item;
            final List<SelectedAnswerOptionsDto> _tmpAttemptAnswers;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAttemptAnswers)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAttemptAnswers);
            }
            // This is called even when the column is NULL, so what a stored NULL becomes is left
            // to the converter.
            _tmpAttemptAnswers = selectedAnswerOptionsTypeConverter.jsonToArrayList(_tmp);
            final Integer _tmpMMarksObtained;
            // getInt cannot express NULL, so isNull is checked first to keep a missing mark as
            // null instead of a number.
            if (_cursor.isNull(_cursorIndexOfMarksObtained)) {
              _tmpMMarksObtained = null;
            } else {
              _tmpMMarksObtained = _cursor.getInt(_cursorIndexOfMarksObtained);
            }
            final String _tmpMQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpMQuestionId = null;
            } else {
              _tmpMQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
            }
            final Integer _tmpMTimeTaken;
            if (_cursor.isNull(_cursorIndexOfTimeTaken)) {
              _tmpMTimeTaken = null;
            } else {
              _tmpMTimeTaken = _cursor.getInt(_cursorIndexOfTimeTaken);
            }
            // Constructor order is answers, marks, question id, time taken, the same order the
            // insert binds.
            _item = new QueAttemptDto(_tmpAttemptAnswers,_tmpMMarksObtained,_tmpMQuestionId,_tmpMTimeTaken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<QueAttemptDto>> findQuestionById(final String mId) {
    final String _sql = "SELECT * FROM attempted_question WHERE questionId = ?";
    // One bind argument, filled before the LiveData is created, so the same id is used for every
    // later run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so observers get an empty list.
    if (mId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mId);
    }
    // Observers receive a list that is empty when no row has this questionId; it runs again after
    // any change to attempted_question, not only to this question's row.
    return db.getInvalidationTracker().createLiveData(new String[] {"attempted_question"}, false, new Callable<List<QueAttemptDto>>() {
      @Override
      public List<QueAttemptDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAttemptAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "attemptAnswers");
          final int _cursorIndexOfMarksObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "marksObtained");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "questionId");
          final int _cursorIndexOfTimeTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTaken");
          final List<QueAttemptDto> _result = new ArrayList<QueAttemptDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QueAttemptDto _item;
            final List<SelectedAnswerOptionsDto> _tmpAttemptAnswers;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfAttemptAnswers)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfAttemptAnswers);
            }
            _tmpAttemptAnswers = selectedAnswerOptionsTypeConverter.jsonToArrayList(_tmp);
            final Integer _tmpMMarksObtained;
            if (_cursor.isNull(_cursorIndexOfMarksObtained)) {
              _tmpMMarksObtained = null;
            } else {
              _tmpMMarksObtained = _cursor.getInt(_cursorIndexOfMarksObtained);
            }
            final String _tmpMQuestionId;
            if (_cursor.isNull(_cursorIndexOfQuestionId)) {
              _tmpMQuestionId = null;
            } else {
              _tmpMQuestionId = _cursor.getString(_cursorIndexOfQuestionId);
            }
            final Integer _tmpMTimeTaken;
            if (_cursor.isNull(_cursorIndexOfTimeTaken)) {
              _tmpMTimeTaken = null;
            } else {
              _tmpMTimeTaken = _cursor.getInt(_cursorIndexOfTimeTaken);
            }
            _item = new QueAttemptDto(_tmpAttemptAnswers,_tmpMMarksObtained,_tmpMQuestionId,_tmpMTimeTaken);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query back to the pool once the callable can no longer run.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list; the only converter this class uses is the field created here.
    return Collections.emptyList();
  }
}
