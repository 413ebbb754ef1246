/*
 * Implements the abstract TenoAppDatabase on SQLite through Room: it creates, validates, clears
 * and observes fifteen tables, and hands out one lazily built DAO per accessor. Room calls
 * createOpenHelper while building the database, and the RoomOpenHelper wired up there drives the
 * lifecycle. On a new file it runs createAllTables. On an older file it runs migrations, including
 * the single auto-migration from getAutoMigrations. It then checks each table against the expected
 * shape in onValidateSchema, and onOpen publishes the connection. createAllTables, dropAllTables,
 * onValidateSchema, createInvalidationTracker and clearAllTables each list the same fifteen table
 * names, so a table added to one must be added to the others. The DAO getters share this
 * instance's monitor as their lock.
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

import com.lanrodor.bustracking.dto.BusTrackerDao;
import com.lanrodor.bustracking.dto.BusTrackerDao_Impl;
import com.lanrodor.commons.database.dao.AttachmentsDAO;
import com.lanrodor.commons.database.dao.AttachmentsDAO_Impl;
import com.lanrodor.commons.database.dao.ChatMasterDAO;
import com.lanrodor.commons.database.dao.ChatMasterDAO_Impl;
import com.lanrodor.commons.database.dao.ChildMasterDAO;
import com.lanrodor.commons.database.dao.ChildMasterDAO_Impl;
import com.lanrodor.commons.database.dao.DiaryAttachmentsDAO;
import com.lanrodor.commons.database.dao.DiaryAttachmentsDAO_Impl;
import com.lanrodor.commons.database.dao.DiaryDAO;
import com.lanrodor.commons.database.dao.DiaryDAO_Impl;
import com.lanrodor.commons.database.dao.GroupChatDAO_;
import com.lanrodor.commons.database.dao.GroupChatDAO__Impl;
import com.lanrodor.commons.database.dao.GroupsDAO;
import com.lanrodor.commons.database.dao.GroupsDAO_Impl;
import com.lanrodor.commons.database.dao.MediaStoreDAO;
import com.lanrodor.commons.database.dao.MediaStoreDAO_Impl;
import com.lanrodor.commons.database.dao.MessagesDAO;
import com.lanrodor.commons.database.dao.MessagesDAO_Impl;
import com.lanrodor.commons.database.dao.PaymentTransactionMasterDAO;
import com.lanrodor.commons.database.dao.PaymentTransactionMasterDAO_Impl;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO_;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO__Impl;
import com.lanrodor.commons.database.dao.TinyAppDetailsDAO;
import com.lanrodor.commons.database.dao.TinyAppDetailsDAO_Impl;
import com.lanrodor.commons.database.dao.UserGroupDAO;
import com.lanrodor.commons.database.dao.UserGroupDAO_Impl;
import com.lanrodor.commons.database.dao.UserMasterDAO;
import com.lanrodor.commons.database.dao.UserMasterDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room instantiates this subclass in place of TenoAppDatabase. The abstract DAO accessors of the
 * parent are met by the lazy getters at the bottom, and the schema hooks are met by
 * createOpenHelper and createInvalidationTracker. The suppression silences unchecked generic casts
 * and deprecated library calls made throughout the class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TenoAppDatabase_Impl extends TenoAppDatabase {
  // Cache for userMasterDAO(), null until its first call. It is volatile so a reference written
  // inside the synchronized block is visible to threads reading it on the unlocked fast path, and
  // those threads never observe a partly constructed DAO.
  private volatile UserMasterDAO _userMasterDAO;

  // Filled once by userGroupDAO(); volatile for the same double-checked publication reason as
  // _userMasterDAO.
  private volatile UserGroupDAO _userGroupDAO;

  // Filled once by groupsDAO(); stays null if that accessor is never called, so no DAO object is
  // built for unused accessors.
  private volatile GroupsDAO _groupsDAO;

  // Filled once by messagesDAO(); written only under the instance lock.
  private volatile MessagesDAO _messagesDAO;

  // Filled once by groupChatDAO(), holding a GroupChatDAO__Impl behind the GroupChatDAO_
  // interface.
  private volatile GroupChatDAO_ _groupChatDAO;

  // Filled once by childMasterDAO(); written only under the instance lock.
  private volatile ChildMasterDAO _childMasterDAO;

  // Filled once by chatMasterDAO(); written only under the instance lock.
  private volatile ChatMasterDAO _chatMasterDAO;

  // Filled once by tinyAppDetailsDAO(); written only under the instance lock.
  private volatile TinyAppDetailsDAO _tinyAppDetailsDAO;

  // Filled once by attachmentsDAO(); written only under the instance lock.
  private volatile AttachmentsDAO _attachmentsDAO;

  // Filled once by diaryDAO(); written only under the instance lock.
  private volatile DiaryDAO _diaryDAO;

  // Filled once by diaryAttachmentsDAO(); written only under the instance lock.
  private volatile DiaryAttachmentsDAO _diaryAttachmentsDAO;

  // Filled once by paymentTransactionMasterDAO(); written only under the instance lock.
  private volatile PaymentTransactionMasterDAO _paymentTransactionMasterDAO;

  // Filled once by primeSubscriptionDAO(), holding a PrimeSubscriptionDAO__Impl behind the
  // PrimeSubscriptionDAO_ interface.
  private volatile PrimeSubscriptionDAO_ _primeSubscriptionDAO;

  // Filled once by mediaStoreDAO(); written only under the instance lock.
  private volatile MediaStoreDAO _mediaStoreDAO;

  // Filled once by getBusTrackerDao(), which uses a get-prefixed name unlike the other accessors
  // but the same lazy pattern.
  private volatile BusTrackerDao _busTrackerDao;

  // Builds the helper Room uses for every connection. The RoomOpenHelper callback carries the
  // schema version and the creation, migration and validation hooks, and the factory taken from
  // the configuration turns it into the concrete helper. No file is opened here: the hooks run
  // when a readable or writable database is first requested.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // 43 is the schema version handed to the delegate, and a file at a lower version goes through
    // migrations. RoomOpenHelper compares the two hash strings passed at the end of this call with
    // the value stored in room_master_table. A schema change made without a version bump is then
    // reported instead of silently running against the wrong layout.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(43) {
      // Runs when the file has no schema yet, and again after dropAllTables during a destructive
      // migration. Each statement uses IF NOT EXISTS, so a table that already exists is left as is
      // rather than failing. Each index is created after its table because CREATE INDEX needs the
      // table to exist.
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when the insert leaves it
        // null and never reuses a value after deletes. Every other column accepts NULL.
        // onValidateSchema matches columns by name, not by position, so reordering columns here
        // does not by itself break validation, but renaming or retyping one does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `group_id` INTEGER, `name` TEXT, `member_count` INTEGER, `is_subscribed` INTEGER, `is_visible` INTEGER, `can_subscribe` INTEGER, `can_unsubscribe` INTEGER, `can_view_message` INTEGER, `created_time` TEXT, `latest_msg_time` INTEGER, `subscription_time` TEXT, `entry_time` TEXT, `subscriber_sync_time` TEXT, `is_pin_protected` INTEGER, `group_pin` TEXT, `created_by` INTEGER, `authorizedSenders` TEXT, `can_post_message` INTEGER, `latest_message_id` INTEGER, `read_message_ids` TEXT, `allow_reply` INTEGER, `group_type_id` INTEGER, `list_priority` INTEGER, `show_notification` INTEGER, `is_subscriber_synced` INTEGER, `nodeId` TEXT, `xmppType` INTEGER)");
        // Makes group_id a second unique key: a second row with the same non-null group_id
        // violates the constraint. SQLite treats NULLs as distinct, so any number of rows may have
        // group_id NULL.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_groups_group_id` ON `groups` (`group_id`)");
        // messages has 21 columns and three unique indexes below; the column set and types must
        // stay in step with _columnsMessages in onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `message_id` TEXT, `group_id` INTEGER, `message_receiver_id` INTEGER, `is_deleted_for_all` INTEGER, `description` TEXT, `created_by` INTEGER, `status` TEXT, `xmppStatus` INTEGER, `hasAttachment` INTEGER, `type` TEXT, `mtype` TEXT, `created_time` TEXT, `token` TEXT, `chat_id` INTEGER, `message_content_type` TEXT, `receiver_id` INTEGER, `content_json` TEXT, `child_id` INTEGER, `sticker_id` INTEGER, `messageUid` TEXT)");
        // A given non-null message_id may appear in only one row of messages.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_message_id` ON `messages` (`message_id`)");
        // token is unique on its own as well, so two rows with different message_id but the same
        // non-null token still conflict.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_token` ON `messages` (`token`)");
        // Validation expects this two-column index with both columns ascending; removing it here
        // without removing it there makes onValidateSchema fail on every open.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_messages_message_id_group_id` ON `messages` (`message_id`, `group_id`)");
        // userId is a TEXT primary key declared NOT NULL, so there is no auto-assigned key. The
        // caller must supply userId, and inserting the same userId twice conflicts on the primary
        // key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_master` (`userId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `roleId` INTEGER, `email` TEXT, `phone` TEXT, `allowReply` INTEGER, `allowBlockTime` TEXT, `isActive` INTEGER, `isDeleted` INTEGER, `jabberedId` TEXT, PRIMARY KEY(`userId`))");
        // Of the columns, only id is assigned by SQLite; userId, groupId and childId are all
        // nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` TEXT, `groupId` TEXT, `childId` TEXT)");
        // The pair (userId, groupId) is unique. For example ("u1", "g1") can be stored once and
        // ("u1", "g2") alongside it. A second ("u1", "g1") row conflicts even when its childId
        // differs, because childId is not part of the index.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_group_userId_groupId` ON `user_group` (`userId`, `groupId`)");
        // chat_master stores chatId and userId as INTEGER, unlike the TEXT ids in user_group.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chat_master` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `chatId` INTEGER, `userId` INTEGER, `entryTime` TEXT, `isHistoryFetched` INTEGER, `errorCode` INTEGER, `block_time` TEXT, `last_activity_time` TEXT)");
        // The pair (chatId, userId) identifies at most one row; either column alone may repeat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_master_chatId_userId` ON `chat_master` (`chatId`, `userId`)");
        // child_master has 14 columns, all nullable apart from the auto-assigned id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `child_master` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `parentId` INTEGER, `childId` INTEGER, `firstName` TEXT, `lastName` TEXT, `board` TEXT, `standardId` TEXT, `standardName` TEXT, `divisionId` TEXT, `divisionName` TEXT, `rollNumber` TEXT, `enrollmentId` TEXT, `birthDate` TEXT, `annualFees` TEXT)");
        // childId is unique across the table, so one child appears once even if parentId values
        // differ.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_child_master_childId` ON `child_master` (`childId`)");
        // tiny_app_details keeps build and minAppVersion as INTEGER and the remaining descriptive
        // fields as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tiny_app_details` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `appId` TEXT, `appName` TEXT, `bundleAssetName` TEXT, `jsModuleName` TEXT, `bundleLocation` TEXT, `build` INTEGER, `appUrlKey` TEXT, `identifier` TEXT, `minAppVersion` INTEGER)");
        // appId is unique, so a given appId has at most one row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tiny_app_details_appId` ON `tiny_app_details` (`appId`)");
        // uuid is the TEXT primary key and must not be NULL. id here is a plain nullable INTEGER
        // outside the key, so SQLite does not assign it and it may repeat or stay NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `diary` (`id` INTEGER, `uuid` TEXT NOT NULL, `title` TEXT, `description` TEXT, `type` INTEGER, `contentType` INTEGER, `senderId` INTEGER, `isDeleted` INTEGER, `status` TEXT, `groupReceiverIds` TEXT, `createdDate` INTEGER, `scheduledDate` INTEGER, `dueDate` INTEGER, `modifiedDate` INTEGER, `messageDetails` TEXT, `eventStatus` INTEGER, `contentJson` TEXT, PRIMARY KEY(`uuid`))");
        // attachments has no index besides its key; blurThumbnail is a BLOB column holding raw
        // bytes, while thumbnailUrl is text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `s3Key` TEXT, `messageId` INTEGER, `fileName` TEXT, `contentType` TEXT, `progressInBytes` INTEGER, `size` INTEGER, `displayFileName` TEXT, `blurThumbnail` BLOB, `thumbnailUrl` TEXT)");
        // The table name GroupChat is mixed-case; the same spelling is used in every later list of
        // table names and must stay identical there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GroupChat` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `messageId` TEXT, `messageUid` TEXT, `groupId` TEXT, `isDeleted` INTEGER, `isDeletedForAll` INTEGER, `description` TEXT, `createdBy` TEXT, `messageTimestamp` INTEGER, `tenoStatus` INTEGER, `xmppStatus` INTEGER, `statusOnServer` INTEGER, `token` TEXT, `contentJson` TEXT, `messageType` TEXT, `messageContentSubtype` TEXT, `attachmentContentType` TEXT, `progress` INTEGER, `size` INTEGER, `fileName` TEXT, `s3Key` TEXT, `blurThumbnail` BLOB, `thumbnailUrl` TEXT)");
        // messageId is unique within GroupChat.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GroupChat_messageId` ON `GroupChat` (`messageId`)");
        // token is independently unique within GroupChat, mirroring the token index on messages.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_GroupChat_token` ON `GroupChat` (`token`)");
        // uuid alone is the primary key of diary_attachment_map, so the table holds one row per
        // uuid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `diary_attachment_map` (`uuid` TEXT NOT NULL, `s3Key` TEXT, PRIMARY KEY(`uuid`))");
        // Validation also expects this unique index on (uuid, s3Key) with both columns ascending.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_diary_attachment_map_uuid_s3Key` ON `diary_attachment_map` (`uuid`, `s3Key`)");
        // paymentTxMaster assigns id itself; purchaseJson, txId and txStatus are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `paymentTxMaster` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `purchaseJson` TEXT, `txId` TEXT, `txStatus` TEXT)");
        // txId is unique, so a given non-null txId is stored once.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_paymentTxMaster_txId` ON `paymentTxMaster` (`txId`)");
        // planCode is the TEXT primary key and NOT NULL, so the table holds at most one row per
        // planCode and an insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `primeSubscriptionMaster` (`planCode` TEXT NOT NULL, `planAmount` INTEGER, `status` TEXT, `primeTxIntentDate` TEXT, `primeTxIntentId` TEXT, `renewEnabled` INTEGER, `currentDate` TEXT, `subEndDate` TEXT, `subId` TEXT, `subStartDate` TEXT, `primeDigest` TEXT, `planIntervalUnit` TEXT, `isRecurring` INTEGER, `latestPrimeTransactionId` TEXT, `latestEvent` TEXT, PRIMARY KEY(`planCode`))");
        // mediaStore holds both a thumbnailUrl string and a raw thumbnail BLOB per row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mediaStore` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `filePath` TEXT, `mimeType` TEXT, `s3Key` TEXT, `fileSize` INTEGER, `thumbnailUrl` TEXT, `thumbnail` BLOB)");
        // s3Key is unique here, so a given non-null key maps to one stored media row.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_mediaStore_s3Key` ON `mediaStore` (`s3Key`)");
        // row_id is the auto-assigned key, and every other column except journey_id is NOT NULL,
        // so an insert that leaves one of them null fails. api_status defaults to 0: an INSERT
        // that omits it stores 0, and that default must match the "0" expected in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `busTracker` (`row_id` INTEGER PRIMARY KEY AUTOINCREMENT, `driver_route_bus_mapping_id` INTEGER NOT NULL, `journey_id` INTEGER, `journey_date` TEXT NOT NULL, `journey_type` TEXT NOT NULL, `address_line` TEXT NOT NULL, `route_name` TEXT NOT NULL, `running_status` TEXT NOT NULL, `journey_time` TEXT NOT NULL, `api_status` INTEGER NOT NULL DEFAULT 0)");
        // Room's bookkeeping table, created alongside the entity tables and left alone by
        // dropAllTables and clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed key 42 keeps exactly one row, so repeated runs overwrite
        // it instead of adding rows. The stored hash is the same string passed as the first hash
        // to RoomOpenHelper, so a later open of this file passes the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73eb242b2913695128bf41d0204e93f0')");
      }

      // Used for destructive migration. It drops the fifteen entity tables listed here and then
      // notifies the registered callbacks. room_master_table is not dropped, and a table not named
      // in this list survives the drop.
      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // DROP TABLE also removes that table's indexes, so no separate DROP INDEX statements are
        // needed.
        _db.execSQL("DROP TABLE IF EXISTS `groups`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `user_master`");
        _db.execSQL("DROP TABLE IF EXISTS `user_group`");
        _db.execSQL("DROP TABLE IF EXISTS `chat_master`");
        _db.execSQL("DROP TABLE IF EXISTS `child_master`");
        _db.execSQL("DROP TABLE IF EXISTS `tiny_app_details`");
        _db.execSQL("DROP TABLE IF EXISTS `diary`");
        _db.execSQL("DROP TABLE IF EXISTS `attachments`");
        _db.execSQL("DROP TABLE IF EXISTS `GroupChat`");
        _db.execSQL("DROP TABLE IF EXISTS `diary_attachment_map`");
        _db.execSQL("DROP TABLE IF EXISTS `paymentTxMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `primeSubscriptionMaster`");
        _db.execSQL("DROP TABLE IF EXISTS `mediaStore`");
        _db.execSQL("DROP TABLE IF EXISTS `busTracker`");
        // mCallbacks can be null when no callbacks were registered, so every notification loop is
        // guarded.
        if (mCallbacks != null) {
          // The size is read once before looping, so the count is fixed at the value
          // mCallbacks.size() had when the loop began.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Callbacks are told only after every drop has run, so they see a database without the
            // entity tables.
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Invoked after createAllTables on a new file, so callbacks that insert seed rows find every
      // table in place.
      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Each callback receives the same connection that created the schema.
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Final step of opening: it publishes the connection, starts change tracking, and then lets
      // the callbacks run.
      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // mDatabase is assigned first because internalInitInvalidationTracker and any query issued
        // from a callback rely on the database field already pointing at this connection.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection before callbacks run, so writes made
        // from an onOpen callback are observed too.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            // Runs last, after schema validation and tracker setup, so callbacks see a fully
            // usable database.
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations are applied to an existing file.
      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // Removes any full-text-search content-sync triggers Room may have installed, so
        // migrations can alter tables without those triggers firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the on-disk schema table by table in the same order as createAllTables. For each
      // table it builds the expected TableInfo from literal column, foreign-key and index
      // descriptions, reads the real one, and returns a failed result at the first difference.
      // RoomOpenHelper turns that failure into an error, and the database does not open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        // The initial capacity of 28 equals the number of groups columns put below; every later
        // map is also sized to its table's column count.
        final HashMap<String, TableInfo.Column> _columnsGroups = new HashMap<String, TableInfo.Column>(28);
        // The Column arguments are: name, declared type, not-null flag, primary-key position,
        // default value, and origin. Position 1 marks the first primary-key column and 0 marks a
        // column outside the key, so id is the sole key here and nullable, matching INTEGER
        // PRIMARY KEY in the DDL.
        _columnsGroups.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("member_count", new TableInfo.Column("member_count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("is_subscribed", new TableInfo.Column("is_subscribed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("is_visible", new TableInfo.Column("is_visible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("can_subscribe", new TableInfo.Column("can_subscribe", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("can_unsubscribe", new TableInfo.Column("can_unsubscribe", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("can_view_message", new TableInfo.Column("can_view_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("created_time", new TableInfo.Column("created_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("latest_msg_time", new TableInfo.Column("latest_msg_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("subscription_time", new TableInfo.Column("subscription_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("entry_time", new TableInfo.Column("entry_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("subscriber_sync_time", new TableInfo.Column("subscriber_sync_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("is_pin_protected", new TableInfo.Column("is_pin_protected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_pin", new TableInfo.Column("group_pin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("created_by", new TableInfo.Column("created_by", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("authorizedSenders", new TableInfo.Column("authorizedSenders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("can_post_message", new TableInfo.Column("can_post_message", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("latest_message_id", new TableInfo.Column("latest_message_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("read_message_ids", new TableInfo.Column("read_message_ids", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("allow_reply", new TableInfo.Column("allow_reply", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("group_type_id", new TableInfo.Column("group_type_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("list_priority", new TableInfo.Column("list_priority", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("show_notification", new TableInfo.Column("show_notification", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("is_subscriber_synced", new TableInfo.Column("is_subscriber_synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("nodeId", new TableInfo.Column("nodeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroups.put("xmppType", new TableInfo.Column("xmppType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table in this schema declares a foreign key, so every foreign-key set is empty; a
        // live table carrying one would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroups = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroups = new HashSet<TableInfo.Index>(1);
        // The Index arguments are: name, unique flag, indexed columns, and their sort orders. The
        // name must match the one used in CREATE UNIQUE INDEX.
        _indicesGroups.add(new TableInfo.Index("index_groups_group_id", true, Arrays.asList("group_id"), Arrays.asList("ASC")));
        final TableInfo _infoGroups = new TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups);
        final TableInfo _existingGroups = TableInfo.read(_db, "groups");
        // When the table is missing or differs in any column, key or index, equals is false and
        // the method stops here, so later tables are not checked.
        if (!_infoGroups.equals(_existingGroups)) {
          // The message names the table and its entity class, then prints both descriptions so a
          // maintainer can diff Expected against Found to see which column or index drifted.
          return new RoomOpenHelper.ValidationResult(false, "groups(com.lanrodor.entities.GroupEntity).\n"
                  + " Expected:\n" + _infoGroups + "\n"
                  + " Found:\n" + _existingGroups);
        }
        // Sized for the 21 messages columns.
        final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(21);
        _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message_id", new TableInfo.Column("message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message_receiver_id", new TableInfo.Column("message_receiver_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("is_deleted_for_all", new TableInfo.Column("is_deleted_for_all", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("created_by", new TableInfo.Column("created_by", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("xmppStatus", new TableInfo.Column("xmppStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("hasAttachment", new TableInfo.Column("hasAttachment", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("mtype", new TableInfo.Column("mtype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("created_time", new TableInfo.Column("created_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("chat_id", new TableInfo.Column("chat_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("message_content_type", new TableInfo.Column("message_content_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("receiver_id", new TableInfo.Column("receiver_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("content_json", new TableInfo.Column("content_json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("child_id", new TableInfo.Column("child_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("sticker_id", new TableInfo.Column("sticker_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMessages.put("messageUid", new TableInfo.Column("messageUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
        // Three entries, matching the three CREATE UNIQUE INDEX statements issued for messages.
        final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(3);
        _indicesMessages.add(new TableInfo.Index("index_messages_message_id", true, Arrays.asList("message_id"), Arrays.asList("ASC")));
        _indicesMessages.add(new TableInfo.Index("index_messages_token", true, Arrays.asList("token"), Arrays.asList("ASC")));
        _indicesMessages.add(new TableInfo.Index("index_messages_message_id_group_id", true, Arrays.asList("message_id", "group_id"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final TableInfo _existingMessages = TableInfo.read(_db, "messages");
        // A mismatch in messages halts validation before user_master is read.
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(com.lanrodor.entities.MessageEntity).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        // Sized for the 11 user_master columns.
        final HashMap<String, TableInfo.Column> _columnsUserMaster = new HashMap<String, TableInfo.Column>(11);
        // Not-null true with primary-key position 1 matches userId TEXT NOT NULL PRIMARY KEY.
        // Dropping NOT NULL from the DDL alone would make this entry disagree and fail validation.
        _columnsUserMaster.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("roleId", new TableInfo.Column("roleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("allowReply", new TableInfo.Column("allowReply", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("allowBlockTime", new TableInfo.Column("allowBlockTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserMaster.put("jabberedId", new TableInfo.Column("jabberedId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserMaster = new HashSet<TableInfo.ForeignKey>(0);
        // user_master expects no indexes at all.
        final HashSet<TableInfo.Index> _indicesUserMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserMaster = new TableInfo("user_master", _columnsUserMaster, _foreignKeysUserMaster, _indicesUserMaster);
        final TableInfo _existingUserMaster = TableInfo.read(_db, "user_master");
        // A mismatch in user_master halts validation before user_group is read.
        if (!_infoUserMaster.equals(_existingUserMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "user_master(com.lanrodor.entities.UserEntity).\n"
                  + " Expected:\n" + _infoUserMaster + "\n"
                  + " Found:\n" + _existingUserMaster);
        }
        // Sized for the four user_group columns.
        final HashMap<String, TableInfo.Column> _columnsUserGroup = new HashMap<String, TableInfo.Column>(4);
        _columnsUserGroup.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroup.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroup.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserGroup.put("childId", new TableInfo.Column("childId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserGroup = new HashSet<TableInfo.Index>(1);
        // Column order in the list matters: (userId, groupId) is the expected order, matching the
        // DDL.
        _indicesUserGroup.add(new TableInfo.Index("index_user_group_userId_groupId", true, Arrays.asList("userId", "groupId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoUserGroup = new TableInfo("user_group", _columnsUserGroup, _foreignKeysUserGroup, _indicesUserGroup);
        final TableInfo _existingUserGroup = TableInfo.read(_db, "user_group");
        // A mismatch in user_group halts validation before chat_master is read.
        if (!_infoUserGroup.equals(_existingUserGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "user_group(com.lanrodor.entities.UserGroupEntity).\n"
                  + " Expected:\n" + _infoUserGroup + "\n"
                  + " Found:\n" + _existingUserGroup);
        }
        // Sized for the eight chat_master columns.
        final HashMap<String, TableInfo.Column> _columnsChatMaster = new HashMap<String, TableInfo.Column>(8);
        _columnsChatMaster.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("chatId", new TableInfo.Column("chatId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("entryTime", new TableInfo.Column("entryTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("isHistoryFetched", new TableInfo.Column("isHistoryFetched", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("block_time", new TableInfo.Column("block_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMaster.put("last_activity_time", new TableInfo.Column("last_activity_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMaster = new HashSet<TableInfo.Index>(1);
        // Expected two-column unique index, chatId first, both ascending.
        _indicesChatMaster.add(new TableInfo.Index("index_chat_master_chatId_userId", true, Arrays.asList("chatId", "userId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoChatMaster = new TableInfo("chat_master", _columnsChatMaster, _foreignKeysChatMaster, _indicesChatMaster);
        final TableInfo _existingChatMaster = TableInfo.read(_db, "chat_master");
        // A mismatch in chat_master halts validation before child_master is read.
        if (!_infoChatMaster.equals(_existingChatMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "chat_master(com.lanrodor.entities.ChatMasterEntity).\n"
                  + " Expected:\n" + _infoChatMaster + "\n"
                  + " Found:\n" + _existingChatMaster);
        }
        // Sized for the 14 child_master columns.
        final HashMap<String, TableInfo.Column> _columnsChildMaster = new HashMap<String, TableInfo.Column>(14);
        _columnsChildMaster.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("childId", new TableInfo.Column("childId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("board", new TableInfo.Column("board", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("standardId", new TableInfo.Column("standardId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("standardName", new TableInfo.Column("standardName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("divisionId", new TableInfo.Column("divisionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("divisionName", new TableInfo.Column("divisionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("rollNumber", new TableInfo.Column("rollNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("enrollmentId", new TableInfo.Column("enrollmentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("birthDate", new TableInfo.Column("birthDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildMaster.put("annualFees", new TableInfo.Column("annualFees", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildMaster = new HashSet<TableInfo.Index>(1);
        // Single-column unique index on childId, as created in createAllTables.
        _indicesChildMaster.add(new TableInfo.Index("index_child_master_childId", true, Arrays.asList("childId"), Arrays.asList("ASC")));
        final TableInfo _infoChildMaster = new TableInfo("child_master", _columnsChildMaster, _foreignKeysChildMaster, _indicesChildMaster);
        final TableInfo _existingChildMaster = TableInfo.read(_db, "child_master");
        // A mismatch in child_master halts validation before tiny_app_details is read.
        if (!_infoChildMaster.equals(_existingChildMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "child_master(com.lanrodor.entities.ChildMasterEntity).\n"
                  + " Expected:\n" + _infoChildMaster + "\n"
                  + " Found:\n" + _existingChildMaster);
        }
        // Sized for the ten tiny_app_details columns.
        final HashMap<String, TableInfo.Column> _columnsTinyAppDetails = new HashMap<String, TableInfo.Column>(10);
        _columnsTinyAppDetails.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("bundleAssetName", new TableInfo.Column("bundleAssetName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("jsModuleName", new TableInfo.Column("jsModuleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("bundleLocation", new TableInfo.Column("bundleLocation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("build", new TableInfo.Column("build", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("appUrlKey", new TableInfo.Column("appUrlKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("identifier", new TableInfo.Column("identifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTinyAppDetails.put("minAppVersion", new TableInfo.Column("minAppVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTinyAppDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTinyAppDetails = new HashSet<TableInfo.Index>(1);
        // Single-column unique index on appId.
        _indicesTinyAppDetails.add(new TableInfo.Index("index_tiny_app_details_appId", true, Arrays.asList("appId"), Arrays.asList("ASC")));
        final TableInfo _infoTinyAppDetails = new TableInfo("tiny_app_details", _columnsTinyAppDetails, _foreignKeysTinyAppDetails, _indicesTinyAppDetails);
        final TableInfo _existingTinyAppDetails = TableInfo.read(_db, "tiny_app_details");
        // A mismatch in tiny_app_details halts validation before diary is read.
        if (!_infoTinyAppDetails.equals(_existingTinyAppDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "tiny_app_details(com.lanrodor.entities.TinyAppEntity).\n"
                  + " Expected:\n" + _infoTinyAppDetails + "\n"
                  + " Found:\n" + _existingTinyAppDetails);
        }
        // Sized for the 17 diary columns.
        final HashMap<String, TableInfo.Column> _columnsDiary = new HashMap<String, TableInfo.Column>(17);
        // Position 0 for id and 1 for uuid encode that uuid alone is the primary key while id is
        // an ordinary nullable column.
        _columnsDiary.put("id", new TableInfo.Column("id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not-null true here mirrors uuid TEXT NOT NULL in the DDL.
        _columnsDiary.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("contentType", new TableInfo.Column("contentType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("senderId", new TableInfo.Column("senderId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("groupReceiverIds", new TableInfo.Column("groupReceiverIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("createdDate", new TableInfo.Column("createdDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("scheduledDate", new TableInfo.Column("scheduledDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("dueDate", new TableInfo.Column("dueDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("modifiedDate", new TableInfo.Column("modifiedDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("messageDetails", new TableInfo.Column("messageDetails", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("eventStatus", new TableInfo.Column("eventStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiary.put("contentJson", new TableInfo.Column("contentJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiary = new HashSet<TableInfo.ForeignKey>(0);
        // diary expects no indexes.
        final HashSet<TableInfo.Index> _indicesDiary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiary = new TableInfo("diary", _columnsDiary, _foreignKeysDiary, _indicesDiary);
        final TableInfo _existingDiary = TableInfo.read(_db, "diary");
        // A mismatch in diary halts validation before attachments is read.
        if (!_infoDiary.equals(_existingDiary)) {
          return new RoomOpenHelper.ValidationResult(false, "diary(com.lanrodor.diary.entities.data.DiaryObject).\n"
                  + " Expected:\n" + _infoDiary + "\n"
                  + " Found:\n" + _existingDiary);
        }
        // Sized for the ten attachments columns.
        final HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<String, TableInfo.Column>(10);
        _columnsAttachments.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("s3Key", new TableInfo.Column("s3Key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("messageId", new TableInfo.Column("messageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("progressInBytes", new TableInfo.Column("progressInBytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("displayFileName", new TableInfo.Column("displayFileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // BLOB type must match the DDL exactly; declaring it TEXT on one side only fails the
        // comparison.
        _columnsAttachments.put("blurThumbnail", new TableInfo.Column("blurThumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAttachments.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<TableInfo.ForeignKey>(0);
        // attachments expects no indexes.
        final HashSet<TableInfo.Index> _indicesAttachments = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAttachments = new TableInfo("attachments", _columnsAttachments, _foreignKeysAttachments, _indicesAttachments);
        final TableInfo _existingAttachments = TableInfo.read(_db, "attachments");
        // A mismatch in attachments halts validation before GroupChat is read.
        if (!_infoAttachments.equals(_existingAttachments)) {
          return new RoomOpenHelper.ValidationResult(false, "attachments(com.lanrodor.entities.AttachmentEntity).\n"
                  + " Expected:\n" + _infoAttachments + "\n"
                  + " Found:\n" + _existingAttachments);
        }
        // Sized for the 23 GroupChat columns.
        final HashMap<String, TableInfo.Column> _columnsGroupChat = new HashMap<String, TableInfo.Column>(23);
        _columnsGroupChat.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("messageId", new TableInfo.Column("messageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("messageUid", new TableInfo.Column("messageUid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("groupId", new TableInfo.Column("groupId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("isDeletedForAll", new TableInfo.Column("isDeletedForAll", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("createdBy", new TableInfo.Column("createdBy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("messageTimestamp", new TableInfo.Column("messageTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("tenoStatus", new TableInfo.Column("tenoStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("xmppStatus", new TableInfo.Column("xmppStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("statusOnServer", new TableInfo.Column("statusOnServer", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("contentJson", new TableInfo.Column("contentJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("messageType", new TableInfo.Column("messageType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("messageContentSubtype", new TableInfo.Column("messageContentSubtype", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("attachmentContentType", new TableInfo.Column("attachmentContentType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("progress", new TableInfo.Column("progress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("s3Key", new TableInfo.Column("s3Key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("blurThumbnail", new TableInfo.Column("blurThumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChat.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupChat = new HashSet<TableInfo.ForeignKey>(0);
        // Two entries, matching the two unique indexes on messageId and token.
        final HashSet<TableInfo.Index> _indicesGroupChat = new HashSet<TableInfo.Index>(2);
        _indicesGroupChat.add(new TableInfo.Index("index_GroupChat_messageId", true, Arrays.asList("messageId"), Arrays.asList("ASC")));
        _indicesGroupChat.add(new TableInfo.Index("index_GroupChat_token", true, Arrays.asList("token"), Arrays.asList("ASC")));
        // The expected table name uses the same mixed-case spelling as the CREATE statement.
        final TableInfo _infoGroupChat = new TableInfo("GroupChat", _columnsGroupChat, _foreignKeysGroupChat, _indicesGroupChat);
        final TableInfo _existingGroupChat = TableInfo.read(_db, "GroupChat");
        // A mismatch in GroupChat halts validation before diary_attachment_map is read.
        if (!_infoGroupChat.equals(_existingGroupChat)) {
          return new RoomOpenHelper.ValidationResult(false, "GroupChat(com.lanrodor.entities.GroupChatEntity).\n"
                  + " Expected:\n" + _infoGroupChat + "\n"
                  + " Found:\n" + _existingGroupChat);
        }
        // Sized for the two diary_attachment_map columns.
        final HashMap<String, TableInfo.Column> _columnsDiaryAttachmentMap = new HashMap<String, TableInfo.Column>(2);
        // uuid is not null with primary-key position 1, so it alone forms the key; s3Key is
        // outside the key.
        _columnsDiaryAttachmentMap.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDiaryAttachmentMap.put("s3Key", new TableInfo.Column("s3Key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiaryAttachmentMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiaryAttachmentMap = new HashSet<TableInfo.Index>(1);
        // The two-column index is unique, listing uuid then s3Key, both ascending.
        _indicesDiaryAttachmentMap.add(new TableInfo.Index("index_diary_attachment_map_uuid_s3Key", true, Arrays.asList("uuid", "s3Key"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoDiaryAttachmentMap = new TableInfo("diary_attachment_map", _columnsDiaryAttachmentMap, _foreignKeysDiaryAttachmentMap, _indicesDiaryAttachmentMap);
        final TableInfo _existingDiaryAttachmentMap = TableInfo.read(_db, "diary_attachment_map");
        // A mismatch in diary_attachment_map halts validation before paymentTxMaster is read.
        if (!_infoDiaryAttachmentMap.equals(_existingDiaryAttachmentMap)) {
          return new RoomOpenHelper.ValidationResult(false, "diary_attachment_map(com.lanrodor.diary.entities.DiaryAttachmentMapEntity).\n"
                  + " Expected:\n" + _infoDiaryAttachmentMap + "\n"
                  + " Found:\n" + _existingDiaryAttachmentMap);
        }
        // Sized for the four paymentTxMaster columns.
        final HashMap<String, TableInfo.Column> _columnsPaymentTxMaster = new HashMap<String, TableInfo.Column>(4);
        _columnsPaymentTxMaster.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentTxMaster.put("purchaseJson", new TableInfo.Column("purchaseJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentTxMaster.put("txId", new TableInfo.Column("txId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentTxMaster.put("txStatus", new TableInfo.Column("txStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentTxMaster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentTxMaster = new HashSet<TableInfo.Index>(1);
        // Single-column unique index on txId.
        _indicesPaymentTxMaster.add(new TableInfo.Index("index_paymentTxMaster_txId", true, Arrays.asList("txId"), Arrays.asList("ASC")));
        final TableInfo _infoPaymentTxMaster = new TableInfo("paymentTxMaster", _columnsPaymentTxMaster, _foreignKeysPaymentTxMaster, _indicesPaymentTxMaster);
        final TableInfo _existingPaymentTxMaster = TableInfo.read(_db, "paymentTxMaster");
        // A mismatch in paymentTxMaster halts validation before primeSubscriptionMaster is read.
        if (!_infoPaymentTxMaster.equals(_existingPaymentTxMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "paymentTxMaster(com.lanrodor.tenoprime.entity.PrimeTxEntity).\n"
                  + " Expected:\n" + _infoPaymentTxMaster + "\n"
                  + " Found:\n" + _existingPaymentTxMaster);
        }
        // Sized for the 15 primeSubscriptionMaster columns.
        final HashMap<String, TableInfo.Column> _columnsPrimeSubscriptionMaster = new HashMap<String, TableInfo.Column>(15);
        // planCode is the not-null primary key, position 1.
        _columnsPrimeSubscriptionMaster.put("planCode", new TableInfo.Column("planCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("planAmount", new TableInfo.Column("planAmount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("primeTxIntentDate", new TableInfo.Column("primeTxIntentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("primeTxIntentId", new TableInfo.Column("primeTxIntentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("renewEnabled", new TableInfo.Column("renewEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("currentDate", new TableInfo.Column("currentDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("subEndDate", new TableInfo.Column("subEndDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("subId", new TableInfo.Column("subId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("subStartDate", new TableInfo.Column("subStartDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("primeDigest", new TableInfo.Column("primeDigest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("planIntervalUnit", new TableInfo.Column("planIntervalUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("isRecurring", new TableInfo.Column("isRecurring", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("latestPrimeTransactionId", new TableInfo.Column("latestPrimeTransactionId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrimeSubscriptionMaster.put("latestEvent", new TableInfo.Column("latestEvent", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrimeSubscriptionMaster = new HashSet<TableInfo.ForeignKey>(0);
        // primeSubscriptionMaster expects no indexes.
        final HashSet<TableInfo.Index> _indicesPrimeSubscriptionMaster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrimeSubscriptionMaster = new TableInfo("primeSubscriptionMaster", _columnsPrimeSubscriptionMaster, _foreignKeysPrimeSubscriptionMaster, _indicesPrimeSubscriptionMaster);
        final TableInfo _existingPrimeSubscriptionMaster = TableInfo.read(_db, "primeSubscriptionMaster");
        // A mismatch in primeSubscriptionMaster halts validation before mediaStore is read.
        if (!_infoPrimeSubscriptionMaster.equals(_existingPrimeSubscriptionMaster)) {
          return new RoomOpenHelper.ValidationResult(false, "primeSubscriptionMaster(com.lanrodor.tenoprime.entity.SubscriptionEntity).\n"
                  + " Expected:\n" + _infoPrimeSubscriptionMaster + "\n"
                  + " Found:\n" + _existingPrimeSubscriptionMaster);
        }
        // Sized for the eight mediaStore columns.
        final HashMap<String, TableInfo.Column> _columnsMediaStore = new HashMap<String, TableInfo.Column>(8);
        _columnsMediaStore.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("mimeType", new TableInfo.Column("mimeType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("s3Key", new TableInfo.Column("s3Key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMediaStore.put("thumbnail", new TableInfo.Column("thumbnail", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaStore = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaStore = new HashSet<TableInfo.Index>(1);
        // Single-column unique index on s3Key.
        _indicesMediaStore.add(new TableInfo.Index("index_mediaStore_s3Key", true, Arrays.asList("s3Key"), Arrays.asList("ASC")));
        final TableInfo _infoMediaStore = new TableInfo("mediaStore", _columnsMediaStore, _foreignKeysMediaStore, _indicesMediaStore);
        final TableInfo _existingMediaStore = TableInfo.read(_db, "mediaStore");
        // A mismatch in mediaStore halts validation before busTracker is read.
        if (!_infoMediaStore.equals(_existingMediaStore)) {
          return new RoomOpenHelper.ValidationResult(false, "mediaStore(com.lanrodor.diary.entities.data.AttachmentData).\n"
                  + " Expected:\n" + _infoMediaStore + "\n"
                  + " Found:\n" + _existingMediaStore);
        }
        // Sized for the ten busTracker columns, the last table checked.
        final HashMap<String, TableInfo.Column> _columnsBusTracker = new HashMap<String, TableInfo.Column>(10);
        _columnsBusTracker.put("row_id", new TableInfo.Column("row_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Not-null true mirrors the NOT NULL clause in the DDL; the same holds for every
        // busTracker column marked true below.
        _columnsBusTracker.put("driver_route_bus_mapping_id", new TableInfo.Column("driver_route_bus_mapping_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("journey_id", new TableInfo.Column("journey_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("journey_date", new TableInfo.Column("journey_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("journey_type", new TableInfo.Column("journey_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("address_line", new TableInfo.Column("address_line", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("route_name", new TableInfo.Column("route_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("running_status", new TableInfo.Column("running_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusTracker.put("journey_time", new TableInfo.Column("journey_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // This is the only column in the schema with a default. The expected default is the text
        // "0", matching DEFAULT 0 in createAllTables. Changing the default on one side only fails
        // validation.
        _columnsBusTracker.put("api_status", new TableInfo.Column("api_status", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusTracker = new HashSet<TableInfo.ForeignKey>(0);
        // busTracker expects no indexes.
        final HashSet<TableInfo.Index> _indicesBusTracker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusTracker = new TableInfo("busTracker", _columnsBusTracker, _foreignKeysBusTracker, _indicesBusTracker);
        final TableInfo _existingBusTracker = TableInfo.read(_db, "busTracker");
        // A mismatch in busTracker is the last possible failure before success.
        if (!_infoBusTracker.equals(_existingBusTracker)) {
          return new RoomOpenHelper.ValidationResult(false, "busTracker(com.lanrodor.bustracking.common.entity.BusJourneyEntity).\n"
                  + " Expected:\n" + _infoBusTracker + "\n"
                  + " Found:\n" + _existingBusTracker);
        }
        // Reached only when all fifteen comparisons above succeeded; a null message accompanies a
        // passing result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No cleanup is needed after migrations, so the hook is left empty.
      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }
    }, "73eb242b2913695128bf41d0204e93f0", "4243d07881967f0a0428463394f3a051");
    // The name comes straight from the Room configuration; with a null name SQLite helpers open an
    // in-memory database instead of a file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied through the configuration decides which SQLite implementation backs the
    // helper; this class only supplies the callback and name.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that notifies observers when any of the listed tables changes.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no full-text-search tables with shadow tables exist in this schema.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema declares no views, so no view maps to underlying tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table name must be spelled exactly as created, including GroupChat's case. A table
    // left out of this list gets no change notifications, so observers of it would not refresh.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "groups","messages","user_master","user_group","chat_master","child_master","tiny_app_details","diary","attachments","GroupChat","diary_attachment_map","paymentTxMaster","primeSubscriptionMaster","mediaStore","busTracker");
  }

  // Empties every entity table in one transaction, then compacts the database file. The table
  // structure and room_master_table stay, so the schema remains valid afterward.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed, because the
    // deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Fetched before the transaction so the same connection issues the deletes, the checkpoint and
    // the VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is opened through RoomDatabase rather than on _db directly, so Room's own
      // bookkeeping, including the invalidation tracker, sees it.
      super.beginTransaction();
      // Because no table declares a foreign key, the order of these DELETE statements does not
      // matter.
      _db.execSQL("DELETE FROM `groups`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `user_master`");
      _db.execSQL("DELETE FROM `user_group`");
      _db.execSQL("DELETE FROM `chat_master`");
      _db.execSQL("DELETE FROM `child_master`");
      _db.execSQL("DELETE FROM `tiny_app_details`");
      _db.execSQL("DELETE FROM `diary`");
      _db.execSQL("DELETE FROM `attachments`");
      _db.execSQL("DELETE FROM `GroupChat`");
      _db.execSQL("DELETE FROM `diary_attachment_map`");
      _db.execSQL("DELETE FROM `paymentTxMaster`");
      _db.execSQL("DELETE FROM `primeSubscriptionMaster`");
      _db.execSQL("DELETE FROM `mediaStore`");
      _db.execSQL("DELETE FROM `busTracker`");
      // Only reached when every DELETE succeeded. If any throws, this is skipped and
      // endTransaction rolls all deletes back, leaving every table unchanged.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back the transaction opened above; the exception from a failed delete
      // still propagates after the finally block runs.
      super.endTransaction();
      // A full WAL checkpoint copies pending write-ahead-log pages into the main file so the
      // following VACUUM can shrink it. The returned cursor is closed at once because only the
      // side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller wrapped this call in an outer
      // transaction, the deletes still happen but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation reports, so Room can check
  // at build time that every required converter instance was supplied.
  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // UserMasterDAO_Impl.getRequiredConverters() supplies the list; an empty list means that DAO
    // needs no supplied converter.
    _typeConvertersMap.put(UserMasterDAO.class, UserMasterDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserGroupDAO.class, UserGroupDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupsDAO.class, GroupsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(MessagesDAO.class, MessagesDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupChatDAO_.class, GroupChatDAO__Impl.getRequiredConverters());
    _typeConvertersMap.put(ChildMasterDAO.class, ChildMasterDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatMasterDAO.class, ChatMasterDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(TinyAppDetailsDAO.class, TinyAppDetailsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentsDAO.class, AttachmentsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(DiaryDAO.class, DiaryDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(DiaryAttachmentsDAO.class, DiaryAttachmentsDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaymentTransactionMasterDAO.class, PaymentTransactionMasterDAO_Impl.getRequiredConverters());
    _typeConvertersMap.put(PrimeSubscriptionDAO_.class, PrimeSubscriptionDAO__Impl.getRequiredConverters());
    _typeConvertersMap.put(MediaStoreDAO.class, MediaStoreDAO_Impl.getRequiredConverters());
    // Fifteen entries in total, one per DAO accessor below.
    _typeConvertersMap.put(BusTrackerDao.class, BusTrackerDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Returns an empty set: none of the auto-migrations here needs a user-supplied spec class.
  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // A new mutable set is created per call, so callers do not share one instance.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // Room applies the returned migrations during upgrade alongside any manual ones.
  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // Exactly one auto-migration object is returned. The spec map argument is not consulted, which
    // is consistent with the empty set from getRequiredAutoMigrationSpecs.
    return Arrays.asList(new TenoAppDatabase_AutoMigration_42_43_Impl());
  }

  // Lazily creates the DAO with double-checked locking. The first check avoids locking once the
  // DAO exists, and the second check under the lock stops two threads that both saw null from
  // building two instances. Each later call returns the same object.
  @Override
  public UserMasterDAO userMasterDAO() {
    if (_userMasterDAO != null) {
      return _userMasterDAO;
    } else {
      // Locks on this database instance, the same monitor every DAO getter uses, so first calls to
      // different getters serialize briefly with each other.
      synchronized(this) {
        if(_userMasterDAO == null) {
          // The DAO is constructed with this database, through which it reaches connections and
          // the invalidation tracker.
          _userMasterDAO = new UserMasterDAO_Impl(this);
        }
        // Returned while still holding the lock, after either building the instance or finding
        // that another thread already had.
        return _userMasterDAO;
      }
    }
  }

  // Same double-checked lazy pattern as userMasterDAO(), caching into _userGroupDAO.
  @Override
  public UserGroupDAO userGroupDAO() {
    if (_userGroupDAO != null) {
      return _userGroupDAO;
    } else {
      synchronized(this) {
        if(_userGroupDAO == null) {
          // Built at most once per database instance.
          _userGroupDAO = new UserGroupDAO_Impl(this);
        }
        return _userGroupDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _groupsDAO.
  @Override
  public GroupsDAO groupsDAO() {
    if (_groupsDAO != null) {
      return _groupsDAO;
    } else {
      synchronized(this) {
        if(_groupsDAO == null) {
          // Built at most once per database instance.
          _groupsDAO = new GroupsDAO_Impl(this);
        }
        return _groupsDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _messagesDAO.
  @Override
  public MessagesDAO messagesDAO() {
    if (_messagesDAO != null) {
      return _messagesDAO;
    } else {
      synchronized(this) {
        if(_messagesDAO == null) {
          // Built at most once per database instance.
          _messagesDAO = new MessagesDAO_Impl(this);
        }
        return _messagesDAO;
      }
    }
  }

  // Same double-checked lazy pattern; the interface type is GroupChatDAO_ and the concrete class
  // GroupChatDAO__Impl.
  @Override
  public GroupChatDAO_ groupChatDAO() {
    if (_groupChatDAO != null) {
      return _groupChatDAO;
    } else {
      synchronized(this) {
        if(_groupChatDAO == null) {
          // Built at most once per database instance.
          _groupChatDAO = new GroupChatDAO__Impl(this);
        }
        return _groupChatDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _childMasterDAO.
  @Override
  public ChildMasterDAO childMasterDAO() {
    if (_childMasterDAO != null) {
      return _childMasterDAO;
    } else {
      synchronized(this) {
        if(_childMasterDAO == null) {
          // Built at most once per database instance.
          _childMasterDAO = new ChildMasterDAO_Impl(this);
        }
        return _childMasterDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _chatMasterDAO.
  @Override
  public ChatMasterDAO chatMasterDAO() {
    if (_chatMasterDAO != null) {
      return _chatMasterDAO;
    } else {
      synchronized(this) {
        if(_chatMasterDAO == null) {
          // Built at most once per database instance.
          _chatMasterDAO = new ChatMasterDAO_Impl(this);
        }
        return _chatMasterDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _tinyAppDetailsDAO.
  @Override
  public TinyAppDetailsDAO tinyAppDetailsDAO() {
    if (_tinyAppDetailsDAO != null) {
      return _tinyAppDetailsDAO;
    } else {
      synchronized(this) {
        if(_tinyAppDetailsDAO == null) {
          // Built at most once per database instance.
          _tinyAppDetailsDAO = new TinyAppDetailsDAO_Impl(this);
        }
        return _tinyAppDetailsDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _attachmentsDAO.
  @Override
  public AttachmentsDAO attachmentsDAO() {
    if (_attachmentsDAO != null) {
      return _attachmentsDAO;
    } else {
      synchronized(this) {
        if(_attachmentsDAO == null) {
          // Built at most once per database instance.
          _attachmentsDAO = new AttachmentsDAO_Impl(this);
        }
        return _attachmentsDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _diaryDAO.
  @Override
  public DiaryDAO diaryDAO() {
    if (_diaryDAO != null) {
      return _diaryDAO;
    } else {
      synchronized(this) {
        if(_diaryDAO == null) {
          // Built at most once per database instance.
          _diaryDAO = new DiaryDAO_Impl(this);
        }
        return _diaryDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _diaryAttachmentsDAO.
  @Override
  public DiaryAttachmentsDAO diaryAttachmentsDAO() {
    if (_diaryAttachmentsDAO != null) {
      return _diaryAttachmentsDAO;
    } else {
      synchronized(this) {
        if(_diaryAttachmentsDAO == null) {
          // Built at most once per database instance.
          _diaryAttachmentsDAO = new DiaryAttachmentsDAO_Impl(this);
        }
        return _diaryAttachmentsDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _paymentTransactionMasterDAO.
  @Override
  public PaymentTransactionMasterDAO paymentTransactionMasterDAO() {
    if (_paymentTransactionMasterDAO != null) {
      return _paymentTransactionMasterDAO;
    } else {
      synchronized(this) {
        if(_paymentTransactionMasterDAO == null) {
          // Built at most once per database instance.
          _paymentTransactionMasterDAO = new PaymentTransactionMasterDAO_Impl(this);
        }
        return _paymentTransactionMasterDAO;
      }
    }
  }

  // Same double-checked lazy pattern; the interface type is PrimeSubscriptionDAO_ and the concrete
  // class PrimeSubscriptionDAO__Impl.
  @Override
  public PrimeSubscriptionDAO_ primeSubscriptionDAO() {
    if (_primeSubscriptionDAO != null) {
      return _primeSubscriptionDAO;
    } else {
      synchronized(this) {
        if(_primeSubscriptionDAO == null) {
          // Built at most once per database instance.
          _primeSubscriptionDAO = new PrimeSubscriptionDAO__Impl(this);
        }
        return _primeSubscriptionDAO;
      }
    }
  }

  // Same double-checked lazy pattern, caching into _mediaStoreDAO.
  @Override
  public MediaStoreDAO mediaStoreDAO() {
    if (_mediaStoreDAO != null) {
      return _mediaStoreDAO;
    } else {
      synchronized(this) {
        if(_mediaStoreDAO == null) {
          // Built at most once per database instance.
          _mediaStoreDAO = new MediaStoreDAO_Impl(this);
        }
        return _mediaStoreDAO;
      }
    }
  }

  // Same double-checked lazy pattern as the other accessors despite the get prefix; callers must
  // use this exact name when reaching the bus tracker DAO.
  @Override
  public BusTrackerDao getBusTrackerDao() {
    if (_busTrackerDao != null) {
      return _busTrackerDao;
    } else {
      synchronized(this) {
        if(_busTrackerDao == null) {
          // Built at most once per database instance, like every other DAO here.
          _busTrackerDao = new BusTrackerDao_Impl(this);
        }
        return _busTrackerDao;
      }
    }
  }
}
