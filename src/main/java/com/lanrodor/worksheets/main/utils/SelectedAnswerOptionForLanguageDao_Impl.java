/*
 * Stores and reads QuestionsAttemptDto rows, each an attempted-answer id paired with a question
 * id, in the questions_attempted table through Room. Both writes run one reusable statement in
 * their own transaction. readSelectedOption returns LiveData that queries the table again whenever
 * Room marks it changed, so an insert or delete made here reaches its observers without another
 * call.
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

import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SelectedAnswerOptionForLanguageDao_Impl implements SelectedAnswerOptionForLanguageDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter<QuestionsAttemptDto> insertionAdapterOfQuestionsAttemptDto;

  private final SharedSQLiteStatement preparedStmtOfDeleteLanguageTable;

  public SelectedAnswerOptionForLanguageDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfQuestionsAttemptDto = new EntityInsertionAdapter<QuestionsAttemptDto>(__db) {
      @Override
      public String createQuery() {
        // The column names contain hyphens, so they must stay backtick-quoted; OR REPLACE makes a
        // row that clashes on a unique key overwrite the old row instead of failing.
        return "INSERT OR REPLACE INTO `questions_attempted` (`attempted-answer-id`,`question-id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuestionsAttemptDto value) {
        // Placeholders are 1-based and follow the column list: 1 is the attempted-answer id, 2 the
        // question id; a null field is stored as SQL NULL.
        if (value.getMAttemptedAnswerId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMAttemptedAnswerId());
        }
        if (value.getMQuestionId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMQuestionId());
        }
      }
    };
    this.preparedStmtOfDeleteLanguageTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of questions_attempted is removed.
        final String _query = "DELETE FROM questions_attempted";
        return _query;
      }
    };
  }

  @Override
  public void insertSelectedOption(final QuestionsAttemptDto mQuestionsAttemptDto) {
    db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached; if the insert throws,
    // endTransaction rolls it back.
    db.beginTransaction();
    try {
      insertionAdapterOfQuestionsAttemptDto.insert(mQuestionsAttemptDto);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteLanguageTable() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteLanguageTable.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      preparedStmtOfDeleteLanguageTable.release(_stmt);
    }
  }

  @Override
  public LiveData<List<QuestionsAttemptDto>> readSelectedOption() {
    final String _sql = "SELECT * FROM questions_attempted";
    // There are no bind arguments, hence 0; the pooled query stays acquired until the callable
    // below is finalized, because the LiveData may run it again after each change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching questions_attempted means any insert or delete on that table makes Room run call()
    // again for active observers; false keeps the read outside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[] {"questions_attempted"}, false, new Callable<List<QuestionsAttemptDto>>() {
      @Override
      public List<QuestionsAttemptDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfMAttemptedAnswerId = CursorUtil.getColumnIndexOrThrow(_cursor, "attempted-answer-id");
          final int _cursorIndexOfMQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question-id");
          final List<QuestionsAttemptDto> _result = new ArrayList<QuestionsAttemptDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final QuestionsAttemptDto _item;
            final String _tmpMAttemptedAnswerId;
            if (_cursor.isNull(_cursorIndexOfMAttemptedAnswerId)) {
              _tmpMAttemptedAnswerId = null;
            } else {
              _tmpMAttemptedAnswerId = _cursor.getString(_cursorIndexOfMAttemptedAnswerId);
            }
            final String _tmpMQuestionId;
            if (_cursor.isNull(_cursorIndexOfMQuestionId)) {
              _tmpMQuestionId = null;
            } else {
              _tmpMQuestionId = _cursor.getString(_cursorIndexOfMQuestionId);
            }
            _item = new QuestionsAttemptDto(_tmpMAttemptedAnswerId,_tmpMQuestionId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the query back to Room's pool once this callable can no longer run it.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
