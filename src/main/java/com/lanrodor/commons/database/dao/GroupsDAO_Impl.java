/*
 * Stores and reads group rows and group chat message rows in SQLite through Room. The constructor
 * builds two insertion adapters, each pairing an INSERT OR ABORT statement with a binder that
 * copies an entity's fields into the statement's numbered slots. The insert methods run those
 * adapters inside a transaction that commits only if every row went in. Each read takes a pooled
 * RoomSQLiteQuery, binds its arguments, finds each cursor column by name and copies the values
 * back into GroupEntity fields. The blocking reads release the query in finally; the
 * Maybe-returning reads wait until subscription to run and release the query only in finalize.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.database.typeconverters.Converters;
import com.lanrodor.commons.database.typeconverters.IntStringConverter;
import com.lanrodor.commons.database.typeconverters.TimestampConverter;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.GroupEntity;

import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds only the three final fields set in the constructor; no method reassigns them, and every
 * call reads through them.
 */
public final class GroupsDAO_Impl implements GroupsDAO {
  /**
   * Every insert and query runs on this database; the constructor also passes it to both adapters
   * so their statements are compiled against it.
   */
  private final RoomDatabase __db;

  /**
   * Writes GroupEntity fields into the groups INSERT; built once and shared by insertUser and both
   * insertUsers overloads.
   */
  private final EntityInsertionAdapter<GroupEntity> __insertionAdapterOfGroupEntity;

  /**
   * Writes GroupChatEntity fields into the GroupChat INSERT; only insertGroupChat uses it.
   */
  private final EntityInsertionAdapter<GroupChatEntity> __insertionAdapterOfGroupChatEntity;

  /**
   * Builds both adapters straight away from the given database; each adapter asks for its SQL text
   * through createQuery only when it needs the statement.
   */
  public GroupsDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Adapter for the groups table: createQuery supplies the SQL and bind fills its placeholders,
    // one entity per execution.
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      public String createQuery() {
        // Names 28 columns and 28 placeholders; slot N in bind below fills the Nth column listed,
        // so adding, removing or reordering a column means editing this text and every bind index
        // after it. OR ABORT turns a constraint violation, such as a repeated unique value, into
        // an exception instead of a replaced or skipped row.
        return "INSERT OR ABORT INTO `groups` (`id`,`group_id`,`name`,`member_count`,`is_subscribed`,`is_visible`,`can_subscribe`,`can_unsubscribe`,`can_view_message`,`created_time`,`latest_msg_time`,`subscription_time`,`entry_time`,`subscriber_sync_time`,`is_pin_protected`,`group_pin`,`created_by`,`authorizedSenders`,`can_post_message`,`latest_message_id`,`read_message_ids`,`allow_reply`,`group_type_id`,`list_priority`,`show_notification`,`is_subscriber_synced`,`nodeId`,`xmppType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Runs once per entity before each execution and binds all 28 slots, each with either a
      // value or NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, GroupEntity value) {
        // NULL is bound explicitly because a reused SQLite statement keeps its earlier bindings.
        // If slot 1 were skipped for a null id, the previous entity's id would be written again.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // This slot has no null branch: groupId always passes through
        // IntStringConverter.stringToInt and is bound as an integer, and reads turn it back with
        // intToString.
        stmt.bindLong(2, IntStringConverter.stringToInt(value.groupId));
        if (value.groupName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.groupName);
        }
        // The same null-or-value pattern covers each boxed Integer field through slot 9, and each
        // is stored as an integer.
        if (value.member_count == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.member_count);
        }
        if (value.is_subscribed == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.is_subscribed);
        }
        if (value.is_visible == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.is_visible);
        }
        if (value.can_subscribe == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.can_subscribe);
        }
        if (value.can_unsubscribe == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.can_unsubscribe);
        }
        if (value.can_view_message == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.can_view_message);
        }
        // created_time is the only field in this row that goes through TimestampConverter. Its
        // text result is stored, a null result becomes NULL, and queries reverse it with
        // fromTimestamp.
        final String _tmp = TimestampConverter.toTimestamp(value.created_time);
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        // latest_msg_time is bound as a long and queries read it with getLong, so values beyond
        // the int range survive the round trip.
        if (value.latest_msg_time == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.latest_msg_time);
        }
        // Slots 12 to 14 take time fields that are already strings and store them as given,
        // without the converter used for slot 10.
        if (value.subscription_time == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.subscription_time);
        }
        if (value.entry_time == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.entry_time);
        }
        if (value.subscriber_sync_time == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.subscriber_sync_time);
        }
        if (value.is_pin_protected == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.is_pin_protected);
        }
        // group_pin is stored as plain text, exactly as the entity holds it.
        if (value.group_pin == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.group_pin);
        }
        // Like slot 2, created_by has no null branch and is always turned into an integer with
        // stringToInt.
        stmt.bindLong(17, IntStringConverter.stringToInt(value.created_by));
        // authorizedSenders is stored as one text value as held; nothing here splits or checks its
        // contents.
        if (value.authorizedSenders == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.authorizedSenders);
        }
        if (value.can_post_message == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.can_post_message);
        }
        // The third identifier converted with stringToInt; queries read this column back with
        // intToString.
        stmt.bindLong(20, IntStringConverter.stringToInt(value.latest_message_id));
        if (value.read_message_ids == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.read_message_ids);
        }
        if (value.allow_reply == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.allow_reply);
        }
        if (value.group_type_id == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindLong(23, value.group_type_id);
        }
        if (value.list_priority == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.list_priority);
        }
        if (value.show_notification == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.show_notification);
        }
        if (value.is_subscriber_synced == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.is_subscriber_synced);
        }
        // nodeId is text and xmppType after it is an integer; each bind type must match how
        // queries read the column back (getString or getInt).
        if (value.nodeId == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.nodeId);
        }
        if (value.xmppType == null) {
          stmt.bindNull(28);
        } else {
          // Slot 28 is the last placeholder, so a column appended to the INSERT needs a slot 29
          // here.
          stmt.bindLong(28, value.xmppType);
        }
      }
    };
    // Adapter for the 23-column GroupChat table; it converts flags, statuses and content types
    // through Converters before binding.
    this.__insertionAdapterOfGroupChatEntity = new EntityInsertionAdapter<GroupChatEntity>(__db) {
      @Override
      public String createQuery() {
        // 23 columns and 23 placeholders with the same OR ABORT behaviour as the groups insert;
        // this order, not the field names, decides which value lands in which column.
        return "INSERT OR ABORT INTO `GroupChat` (`id`,`messageId`,`messageUid`,`groupId`,`isDeleted`,`isDeletedForAll`,`description`,`createdBy`,`messageTimestamp`,`tenoStatus`,`xmppStatus`,`statusOnServer`,`token`,`contentJson`,`messageType`,`messageContentSubtype`,`attachmentContentType`,`progress`,`size`,`fileName`,`s3Key`,`blurThumbnail`,`thumbnailUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 23 slots for one message. Several fields have names that differ from their
      // columns, so this index order is the only link between them.
      @Override
      public void bind(SupportSQLiteStatement stmt, GroupChatEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // messageId, messageUid and groupId are stored as text; here groupId is a string column,
        // unlike the integer group_id in the groups table.
        if (value.messageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.messageId);
        }
        if (value.messageUid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.messageUid);
        }
        if (value.groupId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupId);
        }
        // Converters.booleanToInt returns a boxed Integer, so a null result is stored as NULL, not
        // 0.
        final Integer _tmp = Converters.booleanToInt(value.isDeleted);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // The same conversion puts isDeletedForAll in slot 6, a column separate from isDeleted.
        final Integer _tmp_1 = Converters.booleanToInt(value.isDeletedForAll);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.description == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.description);
        }
        if (value.createdBy == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.createdBy);
        }
        // messageTimestamp is bound as a 64-bit long.
        if (value.messageTimestamp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.messageTimestamp);
        }
        // All three status fields use one converter and are stored as integers in slots 10 to 12;
        // each can be NULL on its own.
        final Integer _tmp_2 = Converters.messageStatusToInt(value.tenoStatus);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3 = Converters.messageStatusToInt(value.xmppStatus);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4 = Converters.messageStatusToInt(value.statusOnServer);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
        // token and contentJson are stored unchanged as text; nothing here parses or checks
        // contentJson.
        if (value.token == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.token);
        }
        if (value.contentJson == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.contentJson);
        }
        // Unlike the statuses, messageType becomes a string, so this column holds text.
        final String _tmp_5 = Converters.messageContentTypeToString(value.messageType);
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        // mTypeToString returns a String, so column 16 is bound as text.
        final String _tmp_6 = Converters.mTypeToString(value.messageSubType);
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
        // Field mimeType fills column attachmentContentType, the seventeenth in the INSERT list.
        if (value.mimeType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.mimeType);
        }
        // progressInBytes and sizeInBytes fill columns progress and size as integers.
        if (value.progressInBytes == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.progressInBytes);
        }
        if (value.sizeInBytes == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.sizeInBytes);
        }
        if (value.fileName == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.fileName);
        }
        // s3Key is stored as plain text.
        if (value.s3Key == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.s3Key);
        }
        // blurThumbnail is a byte array bound as a BLOB, the only blob column in either insert.
        if (value.blurThumbnail == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindBlob(22, value.blurThumbnail);
        }
        // Field thumbnailURL fills column thumbnailUrl; the names differ only in case.
        if (value.thumbnailURL == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.thumbnailURL);
        }
      }
    };
  }

  /**
   * Inserts one GroupEntity into groups in its own transaction; a constraint failure comes back as
   * an exception and the row is not kept.
   */
  @Override
  public void insertUser(final GroupEntity groupEntity) {
    // Room's check that throws when this blocking call runs inside a suspending (coroutine)
    // transaction on the current thread.
    __db.assertNotSuspendingTransaction();
    // Opening the transaction before the insert leaves endTransaction as the one place that
    // commits or rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGroupEntity.insert(groupEntity);
      // Reached only when the insert did not throw; without this call endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs after success and after an exception, so the transaction is always closed; after an
      // exception it rolls back because success was never marked.
      __db.endTransaction();
    }
  }

  /**
   * Inserts one message and returns, boxed to Long, the rowid that insertAndReturnId reports.
   */
  @Override
  public Long insertGroupChat(final GroupChatEntity groupChatEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the SQLite rowid of the row just inserted; under OR ABORT a failed
      // insert throws rather than returning.
      long _result = __insertionAdapterOfGroupChatEntity.insertAndReturnId(groupChatEntity);
      __db.setTransactionSuccessful();
      // The value is computed inside try, but endTransaction in finally runs before the caller
      // receives it, so the returned id belongs to a committed row.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts every entity of the array in one transaction. If entity 3 of 5 breaks a constraint,
   * the exception skips setTransactionSuccessful and entities 1 and 2 are rolled back too. An
   * empty array inserts nothing and commits an empty transaction.
   */
  @Override
  public void insertUsers(final GroupEntity... groupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one statement for the whole array and rebinds all 28 slots for each
      // entity.
      __insertionAdapterOfGroupEntity.insert(groupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * List form with the same all-or-nothing rule as the array form; rows are inserted in list
   * order.
   */
  @Override
  public void insertUsers(final List<GroupEntity> groupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities go in one after another on the same statement, under the transaction opened
      // above.
      __insertionAdapterOfGroupEntity.insert(groupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first groups row whose group_id equals the argument, or null when no row matches.
   */
  @Override
  public GroupEntity getGroupById(final String groupId) {
    final String _sql = "SELECT * FROM groups WHERE group_id = ?";
    // Takes a query object from Room's shared pool, sized for one argument; the finally block
    // below gives it back, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Since group_id = NULL is never true in SQL, a null argument
    // matches no row and the method returns null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query on the caller's thread; false asks for the cursor as returned rather than a
    // copy, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read, so the column order
      // of SELECT * does not matter; a column missing from the table throws
      // IllegalArgumentException here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
      final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
      final int _cursorIndexOfCanSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_subscribe");
      final int _cursorIndexOfCanUnsubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_unsubscribe");
      final int _cursorIndexOfCanViewMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_view_message");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfLatestMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_msg_time");
      final int _cursorIndexOfSubscriptionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_time");
      final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_time");
      final int _cursorIndexOfSubscriberSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriber_sync_time");
      final int _cursorIndexOfIsPinProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pin_protected");
      final int _cursorIndexOfGroupPin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfAuthorizedSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "authorizedSenders");
      final int _cursorIndexOfCanPostMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_post_message");
      final int _cursorIndexOfLatestMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_message_id");
      final int _cursorIndexOfReadMessageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message_ids");
      final int _cursorIndexOfAllowReply = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_reply");
      final int _cursorIndexOfGroupTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type_id");
      final int _cursorIndexOfListPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "list_priority");
      final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "show_notification");
      final int _cursorIndexOfIsSubscriberSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscriber_synced");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfXmppType = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppType");
      final GroupEntity _result;
      // Only the first row is mapped. With no ORDER BY, SQLite decides which of several matches
      // comes first.
      if(_cursor.moveToFirst()) {
        _result = new GroupEntity();
        // Each nullable field checks isNull before getInt, because getInt cannot return null and
        // would turn a stored NULL into a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        // group_id is read with getInt and no null check, then turned back into a string by
        // intToString, the reverse of stringToInt in bind.
        _result.groupId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfGroupId));
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _result.groupName = null;
        } else {
          _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfMemberCount)) {
          _result.member_count = null;
        } else {
          _result.member_count = _cursor.getInt(_cursorIndexOfMemberCount);
        }
        if (_cursor.isNull(_cursorIndexOfIsSubscribed)) {
          _result.is_subscribed = null;
        } else {
          _result.is_subscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
        }
        if (_cursor.isNull(_cursorIndexOfIsVisible)) {
          _result.is_visible = null;
        } else {
          _result.is_visible = _cursor.getInt(_cursorIndexOfIsVisible);
        }
        if (_cursor.isNull(_cursorIndexOfCanSubscribe)) {
          _result.can_subscribe = null;
        } else {
          _result.can_subscribe = _cursor.getInt(_cursorIndexOfCanSubscribe);
        }
        if (_cursor.isNull(_cursorIndexOfCanUnsubscribe)) {
          _result.can_unsubscribe = null;
        } else {
          _result.can_unsubscribe = _cursor.getInt(_cursorIndexOfCanUnsubscribe);
        }
        if (_cursor.isNull(_cursorIndexOfCanViewMessage)) {
          _result.can_view_message = null;
        } else {
          _result.can_view_message = _cursor.getInt(_cursorIndexOfCanViewMessage);
        }
        // created_time is read as text so NULL stays null, and only then passed to fromTimestamp,
        // mirroring toTimestamp on insert.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        _result.created_time = TimestampConverter.fromTimestamp(_tmp);
        if (_cursor.isNull(_cursorIndexOfLatestMsgTime)) {
          _result.latest_msg_time = null;
        } else {
          // getLong rather than getInt, so a 64-bit time value is not truncated.
          _result.latest_msg_time = _cursor.getLong(_cursorIndexOfLatestMsgTime);
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionTime)) {
          _result.subscription_time = null;
        } else {
          _result.subscription_time = _cursor.getString(_cursorIndexOfSubscriptionTime);
        }
        if (_cursor.isNull(_cursorIndexOfEntryTime)) {
          _result.entry_time = null;
        } else {
          _result.entry_time = _cursor.getString(_cursorIndexOfEntryTime);
        }
        if (_cursor.isNull(_cursorIndexOfSubscriberSyncTime)) {
          _result.subscriber_sync_time = null;
        } else {
          _result.subscriber_sync_time = _cursor.getString(_cursorIndexOfSubscriberSyncTime);
        }
        if (_cursor.isNull(_cursorIndexOfIsPinProtected)) {
          _result.is_pin_protected = null;
        } else {
          _result.is_pin_protected = _cursor.getInt(_cursorIndexOfIsPinProtected);
        }
        if (_cursor.isNull(_cursorIndexOfGroupPin)) {
          _result.group_pin = null;
        } else {
          _result.group_pin = _cursor.getString(_cursorIndexOfGroupPin);
        }
        // created_by and latest_message_id below take the same integer-to-string path as group_id.
        _result.created_by = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfCreatedBy));
        if (_cursor.isNull(_cursorIndexOfAuthorizedSenders)) {
          _result.authorizedSenders = null;
        } else {
          _result.authorizedSenders = _cursor.getString(_cursorIndexOfAuthorizedSenders);
        }
        if (_cursor.isNull(_cursorIndexOfCanPostMessage)) {
          _result.can_post_message = null;
        } else {
          _result.can_post_message = _cursor.getInt(_cursorIndexOfCanPostMessage);
        }
        _result.latest_message_id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfLatestMessageId));
        if (_cursor.isNull(_cursorIndexOfReadMessageIds)) {
          _result.read_message_ids = null;
        } else {
          _result.read_message_ids = _cursor.getString(_cursorIndexOfReadMessageIds);
        }
        if (_cursor.isNull(_cursorIndexOfAllowReply)) {
          _result.allow_reply = null;
        } else {
          _result.allow_reply = _cursor.getInt(_cursorIndexOfAllowReply);
        }
        if (_cursor.isNull(_cursorIndexOfGroupTypeId)) {
          _result.group_type_id = null;
        } else {
          _result.group_type_id = _cursor.getInt(_cursorIndexOfGroupTypeId);
        }
        if (_cursor.isNull(_cursorIndexOfListPriority)) {
          _result.list_priority = null;
        } else {
          _result.list_priority = _cursor.getInt(_cursorIndexOfListPriority);
        }
        if (_cursor.isNull(_cursorIndexOfShowNotification)) {
          _result.show_notification = null;
        } else {
          _result.show_notification = _cursor.getInt(_cursorIndexOfShowNotification);
        }
        if (_cursor.isNull(_cursorIndexOfIsSubscriberSynced)) {
          _result.is_subscriber_synced = null;
        } else {
          _result.is_subscriber_synced = _cursor.getInt(_cursorIndexOfIsSubscriberSynced);
        }
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _result.nodeId = null;
        } else {
          _result.nodeId = _cursor.getString(_cursorIndexOfNodeId);
        }
        if (_cursor.isNull(_cursorIndexOfXmppType)) {
          _result.xmppType = null;
        } else {
          _result.xmppType = _cursor.getInt(_cursorIndexOfXmppType);
        }
      } else {
        // No matching row gives null, not an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the query object to the pool; both steps run whether the
      // mapping finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getGroupById but filtered on group_type_id; returns the first match or null.
   */
  @Override
  public GroupEntity getGroupByType(final int groupTypeValue) {
    final String _sql = "SELECT * FROM groups WHERE group_type_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened to long and bound directly; a primitive has no null case.
    _statement.bindLong(_argIndex, groupTypeValue);
    // The same blocking-call check as the inserts, made before the query opens a cursor.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
      final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
      final int _cursorIndexOfCanSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_subscribe");
      final int _cursorIndexOfCanUnsubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_unsubscribe");
      final int _cursorIndexOfCanViewMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_view_message");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfLatestMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_msg_time");
      final int _cursorIndexOfSubscriptionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_time");
      final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_time");
      final int _cursorIndexOfSubscriberSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriber_sync_time");
      final int _cursorIndexOfIsPinProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pin_protected");
      final int _cursorIndexOfGroupPin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfAuthorizedSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "authorizedSenders");
      final int _cursorIndexOfCanPostMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_post_message");
      final int _cursorIndexOfLatestMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_message_id");
      final int _cursorIndexOfReadMessageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message_ids");
      final int _cursorIndexOfAllowReply = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_reply");
      final int _cursorIndexOfGroupTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type_id");
      final int _cursorIndexOfListPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "list_priority");
      final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "show_notification");
      final int _cursorIndexOfIsSubscriberSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscriber_synced");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
      final int _cursorIndexOfXmppType = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppType");
      final GroupEntity _result;
      // Only the first matching row is returned, so if several groups share a type the rest are
      // dropped.
      if(_cursor.moveToFirst()) {
        _result = new GroupEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        // Same intToString conversion as in getGroupById; the integer form written by bind becomes
        // a string again.
        _result.groupId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfGroupId));
        if (_cursor.isNull(_cursorIndexOfGroupName)) {
          _result.groupName = null;
        } else {
          _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
        }
        if (_cursor.isNull(_cursorIndexOfMemberCount)) {
          _result.member_count = null;
        } else {
          _result.member_count = _cursor.getInt(_cursorIndexOfMemberCount);
        }
        if (_cursor.isNull(_cursorIndexOfIsSubscribed)) {
          _result.is_subscribed = null;
        } else {
          _result.is_subscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
        }
        if (_cursor.isNull(_cursorIndexOfIsVisible)) {
          _result.is_visible = null;
        } else {
          _result.is_visible = _cursor.getInt(_cursorIndexOfIsVisible);
        }
        if (_cursor.isNull(_cursorIndexOfCanSubscribe)) {
          _result.can_subscribe = null;
        } else {
          _result.can_subscribe = _cursor.getInt(_cursorIndexOfCanSubscribe);
        }
        if (_cursor.isNull(_cursorIndexOfCanUnsubscribe)) {
          _result.can_unsubscribe = null;
        } else {
          _result.can_unsubscribe = _cursor.getInt(_cursorIndexOfCanUnsubscribe);
        }
        if (_cursor.isNull(_cursorIndexOfCanViewMessage)) {
          _result.can_view_message = null;
        } else {
          _result.can_view_message = _cursor.getInt(_cursorIndexOfCanViewMessage);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        // created_time is rebuilt from its stored text through fromTimestamp, as in getGroupById.
        _result.created_time = TimestampConverter.fromTimestamp(_tmp);
        if (_cursor.isNull(_cursorIndexOfLatestMsgTime)) {
          _result.latest_msg_time = null;
        } else {
          _result.latest_msg_time = _cursor.getLong(_cursorIndexOfLatestMsgTime);
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionTime)) {
          _result.subscription_time = null;
        } else {
          _result.subscription_time = _cursor.getString(_cursorIndexOfSubscriptionTime);
        }
        if (_cursor.isNull(_cursorIndexOfEntryTime)) {
          _result.entry_time = null;
        } else {
          _result.entry_time = _cursor.getString(_cursorIndexOfEntryTime);
        }
        if (_cursor.isNull(_cursorIndexOfSubscriberSyncTime)) {
          _result.subscriber_sync_time = null;
        } else {
          _result.subscriber_sync_time = _cursor.getString(_cursorIndexOfSubscriberSyncTime);
        }
        if (_cursor.isNull(_cursorIndexOfIsPinProtected)) {
          _result.is_pin_protected = null;
        } else {
          _result.is_pin_protected = _cursor.getInt(_cursorIndexOfIsPinProtected);
        }
        if (_cursor.isNull(_cursorIndexOfGroupPin)) {
          _result.group_pin = null;
        } else {
          _result.group_pin = _cursor.getString(_cursorIndexOfGroupPin);
        }
        _result.created_by = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfCreatedBy));
        if (_cursor.isNull(_cursorIndexOfAuthorizedSenders)) {
          _result.authorizedSenders = null;
        } else {
          _result.authorizedSenders = _cursor.getString(_cursorIndexOfAuthorizedSenders);
        }
        if (_cursor.isNull(_cursorIndexOfCanPostMessage)) {
          _result.can_post_message = null;
        } else {
          _result.can_post_message = _cursor.getInt(_cursorIndexOfCanPostMessage);
        }
        _result.latest_message_id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfLatestMessageId));
        if (_cursor.isNull(_cursorIndexOfReadMessageIds)) {
          _result.read_message_ids = null;
        } else {
          _result.read_message_ids = _cursor.getString(_cursorIndexOfReadMessageIds);
        }
        if (_cursor.isNull(_cursorIndexOfAllowReply)) {
          _result.allow_reply = null;
        } else {
          _result.allow_reply = _cursor.getInt(_cursorIndexOfAllowReply);
        }
        if (_cursor.isNull(_cursorIndexOfGroupTypeId)) {
          _result.group_type_id = null;
        } else {
          _result.group_type_id = _cursor.getInt(_cursorIndexOfGroupTypeId);
        }
        if (_cursor.isNull(_cursorIndexOfListPriority)) {
          _result.list_priority = null;
        } else {
          _result.list_priority = _cursor.getInt(_cursorIndexOfListPriority);
        }
        if (_cursor.isNull(_cursorIndexOfShowNotification)) {
          _result.show_notification = null;
        } else {
          _result.show_notification = _cursor.getInt(_cursorIndexOfShowNotification);
        }
        if (_cursor.isNull(_cursorIndexOfIsSubscriberSynced)) {
          _result.is_subscriber_synced = null;
        } else {
          _result.is_subscriber_synced = _cursor.getInt(_cursorIndexOfIsSubscriberSynced);
        }
        if (_cursor.isNull(_cursorIndexOfNodeId)) {
          _result.nodeId = null;
        } else {
          _result.nodeId = _cursor.getString(_cursorIndexOfNodeId);
        }
        if (_cursor.isNull(_cursorIndexOfXmppType)) {
          _result.xmppType = null;
        } else {
          _result.xmppType = _cursor.getInt(_cursorIndexOfXmppType);
        }
      } else {
        // If no group has this type, the method returns null.
        _result = null;
      }
      return _result;
    } finally {
      // Cursor first, then the pooled query, in both the success and the exception paths.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deferred form of getGroupByType. The query object is acquired and bound now, but the query
   * runs each time the returned Maybe is subscribed, on the subscriber's thread.
   */
  @Override
  public Maybe<GroupEntity> getGroupByTypeAsync(final int groupTypeValue) {
    final String _sql = "SELECT * FROM groups WHERE group_type_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The type value is fixed here, so every subscription runs the same query with the same
    // argument.
    _statement.bindLong(_argIndex, groupTypeValue);
    // Maybe.fromCallable emits the returned entity, completes with no value when call returns
    // null, and signals an error when call throws.
    return Maybe.fromCallable(new Callable<GroupEntity>() {
      @Override
      public GroupEntity call() throws Exception {
        // Runs inside call, so a cursor opens only on subscription; no transaction wraps this
        // read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
          final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
          final int _cursorIndexOfCanSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_subscribe");
          final int _cursorIndexOfCanUnsubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_unsubscribe");
          final int _cursorIndexOfCanViewMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_view_message");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfLatestMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_msg_time");
          final int _cursorIndexOfSubscriptionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_time");
          final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_time");
          final int _cursorIndexOfSubscriberSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriber_sync_time");
          final int _cursorIndexOfIsPinProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pin_protected");
          final int _cursorIndexOfGroupPin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfAuthorizedSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "authorizedSenders");
          final int _cursorIndexOfCanPostMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_post_message");
          final int _cursorIndexOfLatestMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_message_id");
          final int _cursorIndexOfReadMessageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message_ids");
          final int _cursorIndexOfAllowReply = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_reply");
          final int _cursorIndexOfGroupTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type_id");
          final int _cursorIndexOfListPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "list_priority");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "show_notification");
          final int _cursorIndexOfIsSubscriberSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscriber_synced");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
          final int _cursorIndexOfXmppType = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppType");
          final GroupEntity _result;
          // As in getGroupByType, only the first matching row is mapped.
          if(_cursor.moveToFirst()) {
            _result = new GroupEntity();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _result.id = null;
            } else {
              _result.id = _cursor.getInt(_cursorIndexOfId);
            }
            _result.groupId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfGroupId));
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _result.groupName = null;
            } else {
              _result.groupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            if (_cursor.isNull(_cursorIndexOfMemberCount)) {
              _result.member_count = null;
            } else {
              _result.member_count = _cursor.getInt(_cursorIndexOfMemberCount);
            }
            if (_cursor.isNull(_cursorIndexOfIsSubscribed)) {
              _result.is_subscribed = null;
            } else {
              _result.is_subscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
            }
            if (_cursor.isNull(_cursorIndexOfIsVisible)) {
              _result.is_visible = null;
            } else {
              _result.is_visible = _cursor.getInt(_cursorIndexOfIsVisible);
            }
            if (_cursor.isNull(_cursorIndexOfCanSubscribe)) {
              _result.can_subscribe = null;
            } else {
              _result.can_subscribe = _cursor.getInt(_cursorIndexOfCanSubscribe);
            }
            if (_cursor.isNull(_cursorIndexOfCanUnsubscribe)) {
              _result.can_unsubscribe = null;
            } else {
              _result.can_unsubscribe = _cursor.getInt(_cursorIndexOfCanUnsubscribe);
            }
            if (_cursor.isNull(_cursorIndexOfCanViewMessage)) {
              _result.can_view_message = null;
            } else {
              _result.can_view_message = _cursor.getInt(_cursorIndexOfCanViewMessage);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreatedTime);
            }
            // created_time goes through fromTimestamp exactly as in the blocking reads.
            _result.created_time = TimestampConverter.fromTimestamp(_tmp);
            if (_cursor.isNull(_cursorIndexOfLatestMsgTime)) {
              _result.latest_msg_time = null;
            } else {
              _result.latest_msg_time = _cursor.getLong(_cursorIndexOfLatestMsgTime);
            }
            if (_cursor.isNull(_cursorIndexOfSubscriptionTime)) {
              _result.subscription_time = null;
            } else {
              _result.subscription_time = _cursor.getString(_cursorIndexOfSubscriptionTime);
            }
            if (_cursor.isNull(_cursorIndexOfEntryTime)) {
              _result.entry_time = null;
            } else {
              _result.entry_time = _cursor.getString(_cursorIndexOfEntryTime);
            }
            if (_cursor.isNull(_cursorIndexOfSubscriberSyncTime)) {
              _result.subscriber_sync_time = null;
            } else {
              _result.subscriber_sync_time = _cursor.getString(_cursorIndexOfSubscriberSyncTime);
            }
            if (_cursor.isNull(_cursorIndexOfIsPinProtected)) {
              _result.is_pin_protected = null;
            } else {
              _result.is_pin_protected = _cursor.getInt(_cursorIndexOfIsPinProtected);
            }
            if (_cursor.isNull(_cursorIndexOfGroupPin)) {
              _result.group_pin = null;
            } else {
              _result.group_pin = _cursor.getString(_cursorIndexOfGroupPin);
            }
            _result.created_by = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfCreatedBy));
            if (_cursor.isNull(_cursorIndexOfAuthorizedSenders)) {
              _result.authorizedSenders = null;
            } else {
              _result.authorizedSenders = _cursor.getString(_cursorIndexOfAuthorizedSenders);
            }
            if (_cursor.isNull(_cursorIndexOfCanPostMessage)) {
              _result.can_post_message = null;
            } else {
              _result.can_post_message = _cursor.getInt(_cursorIndexOfCanPostMessage);
            }
            _result.latest_message_id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfLatestMessageId));
            if (_cursor.isNull(_cursorIndexOfReadMessageIds)) {
              _result.read_message_ids = null;
            } else {
              _result.read_message_ids = _cursor.getString(_cursorIndexOfReadMessageIds);
            }
            if (_cursor.isNull(_cursorIndexOfAllowReply)) {
              _result.allow_reply = null;
            } else {
              _result.allow_reply = _cursor.getInt(_cursorIndexOfAllowReply);
            }
            if (_cursor.isNull(_cursorIndexOfGroupTypeId)) {
              _result.group_type_id = null;
            } else {
              _result.group_type_id = _cursor.getInt(_cursorIndexOfGroupTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfListPriority)) {
              _result.list_priority = null;
            } else {
              _result.list_priority = _cursor.getInt(_cursorIndexOfListPriority);
            }
            if (_cursor.isNull(_cursorIndexOfShowNotification)) {
              _result.show_notification = null;
            } else {
              _result.show_notification = _cursor.getInt(_cursorIndexOfShowNotification);
            }
            if (_cursor.isNull(_cursorIndexOfIsSubscriberSynced)) {
              _result.is_subscriber_synced = null;
            } else {
              _result.is_subscriber_synced = _cursor.getInt(_cursorIndexOfIsSubscriberSynced);
            }
            if (_cursor.isNull(_cursorIndexOfNodeId)) {
              _result.nodeId = null;
            } else {
              _result.nodeId = _cursor.getString(_cursorIndexOfNodeId);
            }
            if (_cursor.isNull(_cursorIndexOfXmppType)) {
              _result.xmppType = null;
            } else {
              _result.xmppType = _cursor.getInt(_cursorIndexOfXmppType);
            }
          } else {
            // Null here makes the Maybe complete empty instead of emitting an item.
            _result = null;
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the query object stays bound so a later subscription
          // can run it again.
          _cursor.close();
        }
      }

      // Gives the pooled query object back when this Callable is garbage-collected, because no
      // subscription can use it after that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reads every groups row with is_subscribed = 1 each time the returned Maybe is subscribed.
   */
  @Override
  public Maybe<List<GroupEntity>> getSubscribedGroups() {
    // Rows where is_subscribed is NULL, 0 or any other value are left out.
    final String _sql = "SELECT * FROM groups WHERE is_subscribed = 1";
    // No arguments to bind, so the query object is used as acquired.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Maybe.fromCallable(new Callable<List<GroupEntity>>() {
      @Override
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMemberCount = CursorUtil.getColumnIndexOrThrow(_cursor, "member_count");
          final int _cursorIndexOfIsSubscribed = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscribed");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
          final int _cursorIndexOfCanSubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_subscribe");
          final int _cursorIndexOfCanUnsubscribe = CursorUtil.getColumnIndexOrThrow(_cursor, "can_unsubscribe");
          final int _cursorIndexOfCanViewMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_view_message");
          final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
          final int _cursorIndexOfLatestMsgTime = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_msg_time");
          final int _cursorIndexOfSubscriptionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_time");
          final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_time");
          final int _cursorIndexOfSubscriberSyncTime = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriber_sync_time");
          final int _cursorIndexOfIsPinProtected = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pin_protected");
          final int _cursorIndexOfGroupPin = CursorUtil.getColumnIndexOrThrow(_cursor, "group_pin");
          final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
          final int _cursorIndexOfAuthorizedSenders = CursorUtil.getColumnIndexOrThrow(_cursor, "authorizedSenders");
          final int _cursorIndexOfCanPostMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "can_post_message");
          final int _cursorIndexOfLatestMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "latest_message_id");
          final int _cursorIndexOfReadMessageIds = CursorUtil.getColumnIndexOrThrow(_cursor, "read_message_ids");
          final int _cursorIndexOfAllowReply = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_reply");
          final int _cursorIndexOfGroupTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_type_id");
          final int _cursorIndexOfListPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "list_priority");
          final int _cursorIndexOfShowNotification = CursorUtil.getColumnIndexOrThrow(_cursor, "show_notification");
          final int _cursorIndexOfIsSubscriberSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "is_subscriber_synced");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "nodeId");
          final int _cursorIndexOfXmppType = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppType");
          // The list is sized to the row count up front, for example capacity 4 for 4 subscribed
          // groups.
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row in the order
          // SQLite returns them; with no rows the loop is skipped.
          while(_cursor.moveToNext()) {
            final GroupEntity _item;
            // Each row gets a new entity, so list items never share state.
            _item = new GroupEntity();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            // group_id follows the same getInt and intToString path as the single-row reads.
            _item.groupId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfGroupId));
            if (_cursor.isNull(_cursorIndexOfGroupName)) {
              _item.groupName = null;
            } else {
              _item.groupName = _cursor.getString(_cursorIndexOfGroupName);
            }
            if (_cursor.isNull(_cursorIndexOfMemberCount)) {
              _item.member_count = null;
            } else {
              _item.member_count = _cursor.getInt(_cursorIndexOfMemberCount);
            }
            if (_cursor.isNull(_cursorIndexOfIsSubscribed)) {
              _item.is_subscribed = null;
            } else {
              _item.is_subscribed = _cursor.getInt(_cursorIndexOfIsSubscribed);
            }
            if (_cursor.isNull(_cursorIndexOfIsVisible)) {
              _item.is_visible = null;
            } else {
              _item.is_visible = _cursor.getInt(_cursorIndexOfIsVisible);
            }
            if (_cursor.isNull(_cursorIndexOfCanSubscribe)) {
              _item.can_subscribe = null;
            } else {
              _item.can_subscribe = _cursor.getInt(_cursorIndexOfCanSubscribe);
            }
            if (_cursor.isNull(_cursorIndexOfCanUnsubscribe)) {
              _item.can_unsubscribe = null;
            } else {
              _item.can_unsubscribe = _cursor.getInt(_cursorIndexOfCanUnsubscribe);
            }
            if (_cursor.isNull(_cursorIndexOfCanViewMessage)) {
              _item.can_view_message = null;
            } else {
              _item.can_view_message = _cursor.getInt(_cursorIndexOfCanViewMessage);
            }
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCreatedTime);
            }
            _item.created_time = TimestampConverter.fromTimestamp(_tmp);
            if (_cursor.isNull(_cursorIndexOfLatestMsgTime)) {
              _item.latest_msg_time = null;
            } else {
              _item.latest_msg_time = _cursor.getLong(_cursorIndexOfLatestMsgTime);
            }
            if (_cursor.isNull(_cursorIndexOfSubscriptionTime)) {
              _item.subscription_time = null;
            } else {
              _item.subscription_time = _cursor.getString(_cursorIndexOfSubscriptionTime);
            }
            if (_cursor.isNull(_cursorIndexOfEntryTime)) {
              _item.entry_time = null;
            } else {
              _item.entry_time = _cursor.getString(_cursorIndexOfEntryTime);
            }
            if (_cursor.isNull(_cursorIndexOfSubscriberSyncTime)) {
              _item.subscriber_sync_time = null;
            } else {
              _item.subscriber_sync_time = _cursor.getString(_cursorIndexOfSubscriberSyncTime);
            }
            if (_cursor.isNull(_cursorIndexOfIsPinProtected)) {
              _item.is_pin_protected = null;
            } else {
              _item.is_pin_protected = _cursor.getInt(_cursorIndexOfIsPinProtected);
            }
            if (_cursor.isNull(_cursorIndexOfGroupPin)) {
              _item.group_pin = null;
            } else {
              _item.group_pin = _cursor.getString(_cursorIndexOfGroupPin);
            }
            // created_by and latest_message_id are turned back into strings with intToString, as
            // in the other reads.
            _item.created_by = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfCreatedBy));
            if (_cursor.isNull(_cursorIndexOfAuthorizedSenders)) {
              _item.authorizedSenders = null;
            } else {
              _item.authorizedSenders = _cursor.getString(_cursorIndexOfAuthorizedSenders);
            }
            if (_cursor.isNull(_cursorIndexOfCanPostMessage)) {
              _item.can_post_message = null;
            } else {
              _item.can_post_message = _cursor.getInt(_cursorIndexOfCanPostMessage);
            }
            _item.latest_message_id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfLatestMessageId));
            if (_cursor.isNull(_cursorIndexOfReadMessageIds)) {
              _item.read_message_ids = null;
            } else {
              _item.read_message_ids = _cursor.getString(_cursorIndexOfReadMessageIds);
            }
            if (_cursor.isNull(_cursorIndexOfAllowReply)) {
              _item.allow_reply = null;
            } else {
              _item.allow_reply = _cursor.getInt(_cursorIndexOfAllowReply);
            }
            if (_cursor.isNull(_cursorIndexOfGroupTypeId)) {
              _item.group_type_id = null;
            } else {
              _item.group_type_id = _cursor.getInt(_cursorIndexOfGroupTypeId);
            }
            if (_cursor.isNull(_cursorIndexOfListPriority)) {
              _item.list_priority = null;
            } else {
              _item.list_priority = _cursor.getInt(_cursorIndexOfListPriority);
            }
            if (_cursor.isNull(_cursorIndexOfShowNotification)) {
              _item.show_notification = null;
            } else {
              _item.show_notification = _cursor.getInt(_cursorIndexOfShowNotification);
            }
            if (_cursor.isNull(_cursorIndexOfIsSubscriberSynced)) {
              _item.is_subscriber_synced = null;
            } else {
              _item.is_subscriber_synced = _cursor.getInt(_cursorIndexOfIsSubscriberSynced);
            }
            if (_cursor.isNull(_cursorIndexOfNodeId)) {
              _item.nodeId = null;
            } else {
              _item.nodeId = _cursor.getString(_cursorIndexOfNodeId);
            }
            if (_cursor.isNull(_cursorIndexOfXmppType)) {
              _item.xmppType = null;
            } else {
              _item.xmppType = _cursor.getInt(_cursorIndexOfXmppType);
            }
            // Rows are added in cursor order.
            _result.add(_item);
          }
          // The list is never null, so the Maybe emits a list, possibly empty, and never completes
          // empty from this query.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released here in the same deferred way as in
      // getGroupByTypeAsync.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an immutable empty list; the converter classes used above are called through static
   * methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
