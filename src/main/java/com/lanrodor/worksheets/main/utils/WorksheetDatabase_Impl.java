/*
 * Defines the SQLite schema for three tables (attempted_question, selected_answer_options,
 * questions_attempted) at schema version 1 and wires it into Room's open, validation and
 * change-tracking machinery. createOpenHelper wraps a RoomOpenHelper delegate that creates, drops
 * and checks those tables against expected TableInfo descriptions, then hands that callback to the
 * configured SQLite open-helper factory. createInvalidationTracker lists the same three tables so
 * observers hear of writes to them, and clearAllTables empties them in one transaction. Each DAO
 * accessor builds its DAO lazily, once, and returns the same instance to every caller.
 */
package com.lanrodor.worksheets.main.utils;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WorksheetDatabase_Impl extends WorksheetDatabase {
  // Volatile so that a DAO assigned under the lock in one thread is seen fully built by another
  // thread's unlocked read in the accessor.
  private volatile SelectedAnswerOptionForLanguageDao _selectedAnswerOptionForLanguageDao;

  private volatile SelectedAnswerOptionsDao _selectedAnswerOptionsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version; the two hash strings passed after the
    // delegate are the identity hash and the legacy hash that RoomOpenHelper checks against
    // room_master_table when an existing database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // questionId is the primary key; marksObtained and timeTaken have no NOT NULL, so they may
        // hold null, matching notNull false for them in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attempted_question` (`attemptAnswers` TEXT NOT NULL, `marksObtained` INTEGER, `questionId` TEXT NOT NULL, `timeTaken` INTEGER, PRIMARY KEY(`questionId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `selected_answer_options` (`answerId` TEXT NOT NULL, `renderSequenceNo` INTEGER NOT NULL, `text` TEXT NOT NULL, `richText` TEXT NOT NULL, `imageURL` TEXT NOT NULL, `videoURL` TEXT NOT NULL, PRIMARY KEY(`answerId`))");
        // These column names contain hyphens, so every statement that names them must quote them
        // in backticks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `questions_attempted` (`attempted-answer-id` TEXT NOT NULL, `question-id` TEXT NOT NULL, PRIMARY KEY(`question-id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keys the single row, and INSERT OR REPLACE overwrites it instead of
        // adding a second one; the stored hash is what later opens compare with the identity hash
        // given to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6b51174daec76d5e9905acb683029c45')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `attempted_question`");
        _db.execSQL("DROP TABLE IF EXISTS `selected_answer_options`");
        _db.execSQL("DROP TABLE IF EXISTS `questions_attempted`");
        // mCallbacks can be null, hence the guard; each registered callback is told in list order,
        // after the tables are gone, that a destructive migration happened.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker set up on it before user callbacks
        // run, so those callbacks already see a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Empty: nothing needs restoring after a migration for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull, primary-key position (0 means not in the
        // key, 1 the first key column), default value and origin. Example: if marksObtained had
        // been created NOT NULL, the table read back would have notNull true against false here,
        // equals would fail and the open would be reported invalid.
        final HashMap<String, TableInfo.Column> _columnsAttemptedQuestion = new HashMap<String, TableInfo.Column>(4);
        _columnsAttemptedQuestion.put("attemptAnswers", new TableInfo.Column("attemptAnswers", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttemptedQuestion.put("marksObtained", new TableInfo.Column("marksObtained", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttemptedQuestion.put("questionId", new TableInfo.Column("questionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttemptedQuestion.put("timeTaken", new TableInfo.Column("timeTaken", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Both sets are empty, so the table read from disk must also have no foreign keys and no
        // indices to match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttemptedQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAttemptedQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttemptedQuestion = new TableInfo("attempted_question", _columnsAttemptedQuestion, _foreignKeysAttemptedQuestion, _indicesAttemptedQuestion);
        final TableInfo _existingAttemptedQuestion = TableInfo.read(_db, "attempted_question");
        // Returns on the first table that differs; the tables after it are not checked in that
        // call.
        if (! _infoAttemptedQuestion.equals(_existingAttemptedQuestion)) {
          // The message names the table and its entity class and prints the expected and found
          // descriptions side by side.
          return new RoomOpenHelper.ValidationResult(false, "attempted_question(com.lanrodor.worksheets.main.dto.QueAttemptDto).\n"
                  + " Expected:\n" + _infoAttemptedQuestion + "\n"
                  + " Found:\n" + _existingAttemptedQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsSelectedAnswerOptions = new HashMap<String, TableInfo.Column>(6);
        _columnsSelectedAnswerOptions.put("answerId", new TableInfo.Column("answerId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedAnswerOptions.put("renderSequenceNo", new TableInfo.Column("renderSequenceNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedAnswerOptions.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedAnswerOptions.put("richText", new TableInfo.Column("richText", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedAnswerOptions.put("imageURL", new TableInfo.Column("imageURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSelectedAnswerOptions.put("videoURL", new TableInfo.Column("videoURL", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSelectedAnswerOptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSelectedAnswerOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSelectedAnswerOptions = new TableInfo("selected_answer_options", _columnsSelectedAnswerOptions, _foreignKeysSelectedAnswerOptions, _indicesSelectedAnswerOptions);
        final TableInfo _existingSelectedAnswerOptions = TableInfo.read(_db, "selected_answer_options");
        if (! _infoSelectedAnswerOptions.equals(_existingSelectedAnswerOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "selected_answer_options(com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto).\n"
                  + " Expected:\n" + _infoSelectedAnswerOptions + "\n"
                  + " Found:\n" + _existingSelectedAnswerOptions);
        }
        final HashMap<String, TableInfo.Column> _columnsQuestionsAttempted = new HashMap<String, TableInfo.Column>(2);
        _columnsQuestionsAttempted.put("attempted-answer-id", new TableInfo.Column("attempted-answer-id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestionsAttempted.put("question-id", new TableInfo.Column("question-id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestionsAttempted = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestionsAttempted = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestionsAttempted = new TableInfo("questions_attempted", _columnsQuestionsAttempted, _foreignKeysQuestionsAttempted, _indicesQuestionsAttempted);
        final TableInfo _existingQuestionsAttempted = TableInfo.read(_db, "questions_attempted");
        if (! _infoQuestionsAttempted.equals(_existingQuestionsAttempted)) {
          return new RoomOpenHelper.ValidationResult(false, "questions_attempted(com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto).\n"
                  + " Expected:\n" + _infoQuestionsAttempted + "\n"
                  + " Found:\n" + _existingQuestionsAttempted);
        }
        // Reached only after all three tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6b51174daec76d5e9905acb683029c45", "f90b254c5b7ccebccb1428f4f3b6b705");
    // The database name and the RoomOpenHelper callback go to the factory from the configuration;
    // that callback is what runs table creation, migration and validation when the database is
    // opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must equal those in the CREATE statements; both maps are empty because the schema
    // has no FTS shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "attempted_question","selected_answer_options","questions_attempted");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so either every table is emptied or, if one
      // fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `attempted_question`");
      _db.execSQL("DELETE FROM `selected_answer_options`");
      _db.execSQL("DELETE FROM `questions_attempted`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction is in finally so the transaction closes even when a DELETE throws; the full
      // WAL checkpoint then writes logged pages back to the main file, and VACUUM runs only when
      // no outer transaction is still open, because SQLite does not allow VACUUM inside a
      // transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each of the two DAO interfaces to the type converters its implementation reports it
    // needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SelectedAnswerOptionsDao.class, SelectedAnswerOptionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SelectedAnswerOptionForLanguageDao.class, SelectedAnswerOptionForLanguageDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set: this database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations; an empty list is returned.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public SelectedAnswerOptionsDao selectedAnswerOptionsDao() {
    // Double-checked locking: the common path reads the volatile field without a lock, and the
    // second check inside the lock stops two threads racing on the first call from building two
    // DAOs.
    if (_selectedAnswerOptionsDao != null) {
      return _selectedAnswerOptionsDao;
    } else {
      synchronized(this) {
        if(_selectedAnswerOptionsDao == null) {
          _selectedAnswerOptionsDao = new SelectedAnswerOptionsDao_Impl(this);
        }
        return _selectedAnswerOptionsDao;
      }
    }
  }

  @Override
  public SelectedAnswerOptionForLanguageDao selectedAnswerOptionForLanguageDao() {
    // Same double-checked pattern as selectedAnswerOptionsDao, on its own field but the same lock.
    if (_selectedAnswerOptionForLanguageDao != null) {
      return _selectedAnswerOptionForLanguageDao;
    } else {
      synchronized(this) {
        if(_selectedAnswerOptionForLanguageDao == null) {
          _selectedAnswerOptionForLanguageDao = new SelectedAnswerOptionForLanguageDao_Impl(this);
        }
        return _selectedAnswerOptionForLanguageDao;
      }
    }
  }
}
