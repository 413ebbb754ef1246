/*
 * Room's concrete implementation of TenoDatabase, holding a single table, TenoTips, and its DAO.
 * createOpenHelper wraps a delegate that creates, drops, opens and validates the schema at version
 * 2 and stores an identity hash in room_master_table, which Room checks on later opens. The
 * configured factory then builds the SQLite helper. On open, the database handle is saved, the
 * invalidation tracker that watches TenoTips is started, and registered callbacks are notified, as
 * they also are on create and destructive migration. The DAO is created lazily and shared.
 */
package com.lanrodor.commons.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lanrodor.commons.database.dao.TenoTipsDAO_;
import com.lanrodor.commons.database.dao.TenoTipsDAO__Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TenoDatabase_Impl extends TenoDatabase {
  /**
   * Volatile so that once getTenoTipDao publishes the DAO, other threads read the fully built
   * instance without taking the lock.
   */
  private volatile TenoTipsDAO_ _tenoTipsDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(2) fixes the schema version, and the two hashes passed after the delegate are what
    // Room compares with the row in room_master_table when the database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only Id (autoincrement primary key) and IsThisReply are NOT NULL, and every other column
        // is nullable; this must stay identical to the expected table in onValidateSchema, or
        // validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TenoTips` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TenoTipId` TEXT, `TenoTipSesionId` TEXT, `CreateDate` TEXT, `audience` TEXT, `SenderJid` TEXT, `IsThisReply` INTEGER NOT NULL, `NodeId` TEXT, `GroupId` TEXT, `MsgType` TEXT, `MimeType` TEXT, `Subject` TEXT, `Text` TEXT, `MsgExtraData` TEXT, `Attachments` TEXT, `MsgDeliveryStatus` INTEGER, `MsgReadStatus` INTEGER)");
        // A second row with the same TenoTipId violates this unique index; rows whose TenoTipId is
        // NULL do not collide, since SQLite treats NULLs as distinct in unique indexes.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_TenoTips_TenoTipId` ON `TenoTips` (`TenoTipId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that id, holding the identity hash checked on
        // later opens.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '47fa7d828c399ea44dfbfb55b0fc3999')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `TenoTips`");
        // Callbacks are notified after the table is dropped, so they can react to the loss of
        // local data.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The handle is stored before the tracker starts and callbacks run, so both can use the
        // database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers before migrations run; this schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column gives name, type, NOT NULL, primary-key position and default; for example,
        // Id is INTEGER, NOT NULL and at primary-key position 1, while nullable columns use
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsTenoTips = new HashMap<String, TableInfo.Column>(17);
        _columnsTenoTips.put("Id", new TableInfo.Column("Id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("TenoTipId", new TableInfo.Column("TenoTipId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("TenoTipSesionId", new TableInfo.Column("TenoTipSesionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("CreateDate", new TableInfo.Column("CreateDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("audience", new TableInfo.Column("audience", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("SenderJid", new TableInfo.Column("SenderJid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("IsThisReply", new TableInfo.Column("IsThisReply", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("NodeId", new TableInfo.Column("NodeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("GroupId", new TableInfo.Column("GroupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("MsgType", new TableInfo.Column("MsgType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("MimeType", new TableInfo.Column("MimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("Subject", new TableInfo.Column("Subject", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("Text", new TableInfo.Column("Text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("MsgExtraData", new TableInfo.Column("MsgExtraData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("Attachments", new TableInfo.Column("Attachments", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("MsgDeliveryStatus", new TableInfo.Column("MsgDeliveryStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenoTips.put("MsgReadStatus", new TableInfo.Column("MsgReadStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTenoTips = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTenoTips = new HashSet<TableInfo.Index>(1);
        // Unique ascending index on TenoTipId, matching the CREATE INDEX statement in
        // createAllTables.
        _indicesTenoTips.add(new TableInfo.Index("index_TenoTips_TenoTipId", true, Arrays.asList("TenoTipId"), Arrays.asList("ASC")));
        final TableInfo _infoTenoTips = new TableInfo("TenoTips", _columnsTenoTips, _foreignKeysTenoTips, _indicesTenoTips);
        // Reads the table as it exists on disk; equals then compares columns, foreign keys and
        // indices against the expected description.
        final TableInfo _existingTenoTips = TableInfo.read(db, "TenoTips");
        if (!_infoTenoTips.equals(_existingTenoTips)) {
          // An invalid result carries both descriptions, so the failure message shows the expected
          // and the actual table structure side by side.
          return new RoomOpenHelper.ValidationResult(false, "TenoTips(com.lanrodor.entities.TenoTipsEntity).\n"
                  + " Expected:\n" + _infoTenoTips + "\n"
                  + " Found:\n" + _existingTenoTips);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "47fa7d828c399ea44dfbfb55b0fc3999", "1d65d56d656f388b0c0e1b21ce3f66a2");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The SQLite backend is whatever factory the database builder was configured with.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only TenoTips is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TenoTips");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the delete and VACUUM below can take time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TenoTips`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when the delete fails; the checkpoint then moves WAL contents
      // into the main file so VACUUM can reclaim the freed pages.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so if the caller already holds one, the vacuum
      // is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes its implementation declares, so Room can check they
    // were supplied to the builder.
    _typeConvertersMap.put(TenoTipsDAO_.class, TenoTipsDAO__Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are registered, so upgrades depend on migrations supplied to the builder.
    final List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public TenoTipsDAO_ getTenoTipDao() {
    // Fast path without locking once the DAO exists; the synchronized block re-checks the field,
    // so two threads racing on the first call create only one instance.
    if (_tenoTipsDAO != null) {
      return _tenoTipsDAO;
    } else {
      synchronized(this) {
        if(_tenoTipsDAO == null) {
          _tenoTipsDAO = new TenoTipsDAO__Impl(this);
        }
        return _tenoTipsDAO;
      }
    }
  }
}
