/*
 * Implements GroupChatDAO_ on a Room database. It writes GroupChatEntity rows into the GroupChat
 * table and reads them back one at a time, in pages or as counts. It also builds unread-message
 * views that join each row to its group names and author records. Writes go through two insertion
 * adapters built once in the constructor; they bind the same 23 columns and differ only in how a
 * constraint conflict is handled. Reads acquire a pooled RoomSQLiteQuery, bind arguments by
 * position and close their cursor in a finally block; entity reads map columns to fields through
 * the shared Converters. The unread queries load in two passes: they collect the distinct group
 * and author keys, fetch the related groups and user_master rows in chunks of at most 999 keys,
 * and then attach the filled lists to each result.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.constants.MType;
import com.lanrodor.commons.constants.MessageStatus;
import com.lanrodor.commons.database.typeconverters.Converters;
import com.lanrodor.entities.GroupChatAndGroupNameAndUserEntity;
import com.lanrodor.entities.GroupChatEntity;
import com.lanrodor.entities.UserEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Instances hold no per-call state in fields. The database and the two adapters are set once in
 * the constructor and never reassigned, so each method's work lives in its locals, its pooled
 * statement and its cursor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupChatDAO__Impl implements GroupChatDAO_ {
  // Every query, transaction and change observation goes through this one database; both adapters
  // are bound to it as well.
  private final RoomDatabase __db;

  // Batch-insert adapter with the IGNORE conflict clause. Only insertGroupMessages uses it, so
  // conflicting rows in a batch are skipped instead of failing the batch.
  private final EntityInsertionAdapter<GroupChatEntity> __insertionAdapterOfGroupChatEntity;

  // Single-insert adapter with the ABORT conflict clause. Only insertGroupChat uses it, so a
  // conflicting row makes that insert throw.
  private final EntityInsertionAdapter<GroupChatEntity> __insertionAdapterOfGroupChatEntity_1;

  // Both adapters are built here once and reused by every insert call. Each call binds the entity
  // through that adapter's own bind method.
  public GroupChatDAO__Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroupChatEntity = new EntityInsertionAdapter<GroupChatEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR IGNORE, a row that would break a uniqueness or primary-key constraint is
        // skipped without an error, and the existing row stays as it was. The 23 placeholders
        // follow the column list in order, and bind fills them by position. A column added,
        // removed or moved here must be matched in bind, in the second adapter's query and in
        // every cursor mapping below.
        return "INSERT OR IGNORE INTO `GroupChat` (`id`,`messageId`,`messageUid`,`groupId`,`isDeleted`,`isDeletedForAll`,`description`,`createdBy`,`messageTimestamp`,`tenoStatus`,`xmppStatus`,`statusOnServer`,`token`,`contentJson`,`messageType`,`messageContentSubtype`,`attachmentContentType`,`progress`,`size`,`fileName`,`s3Key`,`blurThumbnail`,`thumbnailUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupChatEntity value) {
        // Each nullable boxed field is tested before binding, because bindLong takes a primitive
        // and a null Long would fail on unboxing. A null field becomes SQL NULL instead. Position
        // 1 is id, and the positions after it run in the same order as createQuery's column list.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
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
        // Booleans pass through Converters.booleanToInt, which returns an Integer. When that
        // result is null the column gets NULL, so a stored NULL and a stored number stay distinct.
        // The reading methods undo this with intToBoolean after their own null check.
        final Integer _tmp;
        _tmp = Converters.booleanToInt(value.isDeleted);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = Converters.booleanToInt(value.isDeletedForAll);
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
        if (value.messageTimestamp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.messageTimestamp);
        }
        // All three status fields use the same messageStatusToInt mapping and are bound as
        // integers. The two unread queries convert their status argument through the same function
        // before comparing it with tenoStatus. A change to the mapping therefore changes which
        // stored rows those queries match, unless existing rows are rewritten too.
        final Integer _tmp_2;
        _tmp_2 = Converters.messageStatusToInt(value.tenoStatus);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = Converters.messageStatusToInt(value.xmppStatus);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = Converters.messageStatusToInt(value.statusOnServer);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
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
        // messageType is stored as text via messageContentTypeToString and read back with
        // stringToMessageContentType. Both directions must agree for a row to round-trip
        // unchanged.
        final String _tmp_5;
        _tmp_5 = Converters.messageContentTypeToString(value.messageType);
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        final String _tmp_6;
        // The converter returns a String, so the subtype column is bound as text.
        // getUnreadMsgsByMtype binds its MTypes the same way so that they compare equal.
        _tmp_6 = Converters.mTypeToString(value.messageSubType);
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
        // From here on, several field names differ from their columns: mimeType goes to
        // attachmentContentType, progressInBytes to progress, sizeInBytes to size and thumbnailURL
        // to thumbnailUrl. This matches messageSubType going to messageContentSubtype above. The
        // cursor lookups in the reading methods use the column names, not the field names.
        if (value.mimeType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.mimeType);
        }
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
        if (value.s3Key == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.s3Key);
        }
        // blurThumbnail is a byte array, so it is bound with bindBlob and read back with getBlob.
        if (value.blurThumbnail == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindBlob(22, value.blurThumbnail);
        }
        if (value.thumbnailURL == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.thumbnailURL);
        }
      }
    };
    // The second adapter uses INSERT OR ABORT: a constraint conflict makes the statement throw and
    // undoes that statement's changes, instead of skipping the row. Its binding repeats the first
    // adapter field for field. Any change to columns or converters has to be made in both
    // adapters, so that the two insert paths keep writing identical rows.
    this.__insertionAdapterOfGroupChatEntity_1 = new EntityInsertionAdapter<GroupChatEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `GroupChat` (`id`,`messageId`,`messageUid`,`groupId`,`isDeleted`,`isDeletedForAll`,`description`,`createdBy`,`messageTimestamp`,`tenoStatus`,`xmppStatus`,`statusOnServer`,`token`,`contentJson`,`messageType`,`messageContentSubtype`,`attachmentContentType`,`progress`,`size`,`fileName`,`s3Key`,`blurThumbnail`,`thumbnailUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GroupChatEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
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
        final Integer _tmp;
        _tmp = Converters.booleanToInt(value.isDeleted);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = Converters.booleanToInt(value.isDeletedForAll);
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
        if (value.messageTimestamp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.messageTimestamp);
        }
        final Integer _tmp_2;
        _tmp_2 = Converters.messageStatusToInt(value.tenoStatus);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_2);
        }
        final Integer _tmp_3;
        _tmp_3 = Converters.messageStatusToInt(value.xmppStatus);
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_3);
        }
        final Integer _tmp_4;
        _tmp_4 = Converters.messageStatusToInt(value.statusOnServer);
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_4);
        }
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
        final String _tmp_5;
        _tmp_5 = Converters.messageContentTypeToString(value.messageType);
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = Converters.mTypeToString(value.messageSubType);
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
        if (value.mimeType == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.mimeType);
        }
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
        if (value.s3Key == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.s3Key);
        }
        if (value.blurThumbnail == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindBlob(22, value.blurThumbnail);
        }
        if (value.thumbnailURL == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.thumbnailURL);
        }
      }
    };
  }

  // Inserts a whole batch through the IGNORE adapter inside one transaction and returns the row
  // ids in the list's iteration order. An entry skipped because of a conflict gets -1 instead of a
  // new id, so callers can match positions to see which messages were already stored. An empty
  // input list gives an empty id list.
  @Override
  public List<Long> insertGroupMessages(final ArrayList<GroupChatEntity> groupChatEntity) {
    // Checks that the call is not made from within a suspending transaction, which the blocking
    // transaction opened next must not be mixed with.
    __db.assertNotSuspendingTransaction();
    // The batch commits once. If any bind or insert throws, setTransactionSuccessful is skipped
    // and endTransaction in the finally block rolls the whole batch back, so no partial batch is
    // left behind.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfGroupChatEntity.insertAndReturnIdsList(groupChatEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Returns a Single that does nothing until subscribed. Each subscription runs the callable again
  // and so inserts the entity again. The work runs on the subscriber's scheduler, so callers
  // choose the thread with subscribeOn.
  @Override
  public Single<Long> insertGroupChat(final GroupChatEntity groupChatEntity) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses the ABORT adapter, so a conflicting row throws out of call. The finally block
          // then ends the transaction without marking it successful, and the Single delivers the
          // exception to its subscriber as an error. On success the value is the new row id.
          long _result = __insertionAdapterOfGroupChatEntity_1.insertAndReturnId(groupChatEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Looks up one row by primary key and copies it field by field into a new GroupChatEntity.
  // Returns null when no row has that id.
  @Override
  public GroupChatEntity getGroupChatById(final long primaryKey) {
    final String _sql = "SELECT * FROM GroupChat WHERE id = ?";
    // acquire takes a statement sized for one argument from a shared pool. It must be handed back
    // with release, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, primaryKey);
    __db.assertNotSuspendingTransaction();
    // The false flag tells DBUtil.query not to copy the cursor; this method reads at most one row
    // in one pass, so the live cursor is enough. The null argument is the cancellation signal, so
    // this query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read, so the mapping does
      // not depend on the order SELECT * returns. getColumnIndexOrThrow throws if the table lacks
      // a column, so a schema mismatch shows up at the first read rather than as wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final GroupChatEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null branch below. Only
      // the first row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _result.messageUid = null;
        } else {
          _result.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _result.groupId = null;
        } else {
          _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        // getInt cannot report SQL NULL, so each converted column is null-checked first and handed
        // to the converter as a boxed Integer. That way intToBoolean sees NULL and a stored number
        // as different inputs.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _result.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _result.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _result.createdBy = null;
        } else {
          _result.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _result.messageTimestamp = null;
        } else {
          _result.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        // The three status columns are turned back into MessageStatus values with
        // intTomessageStatus, the reverse of the mapping used by the insert adapters.
        _result.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _result.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _result.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _result.contentJson = null;
        } else {
          _result.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        // messageContentSubtype comes back as text, and stringToMType turns it into the
        // messageSubType field. This text form is what the unread queries compare their MType
        // arguments against.
        _result.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _result.progressInBytes = null;
        } else {
          _result.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _result.sizeInBytes = null;
        } else {
          _result.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _result.s3Key = null;
        } else {
          _result.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _result.blurThumbnail = null;
        } else {
          _result.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _result.thumbnailURL = null;
        } else {
          _result.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        }
      } else {
        // With no matching row the method returns null rather than an empty entity, so callers
        // must check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool. Both happen even when
      // mapping throws, so a failed read leaves neither of them open.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks a message up by its messageId column. A null argument binds NULL, and because messageId
  // = NULL is never true in SQL, the result is then null. There is no ORDER BY, so if several rows
  // share a messageId, the one returned is whichever the database yields first.
  @Override
  public GroupChatEntity getGroupMessageByMessageId(final String messageId) {
    final String _sql = "SELECT * FROM GroupChat WHERE messageId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (messageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, messageId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final GroupChatEntity _result;
      // At most one row is read; it is built with the same per-column null checks and converter
      // calls as the primary-key lookup.
      if(_cursor.moveToFirst()) {
        _result = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _result.messageUid = null;
        } else {
          _result.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _result.groupId = null;
        } else {
          _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _result.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _result.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _result.createdBy = null;
        } else {
          _result.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _result.messageTimestamp = null;
        } else {
          _result.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _result.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _result.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _result.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _result.contentJson = null;
        } else {
          _result.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _result.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _result.progressInBytes = null;
        } else {
          _result.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _result.sizeInBytes = null;
        } else {
          _result.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _result.s3Key = null;
        } else {
          _result.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _result.blurThumbnail = null;
        } else {
          _result.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _result.thumbnailURL = null;
        } else {
          _result.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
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

  // Runs the same primary-key query and mapping as getGroupChatById, so both return the same
  // result for the same id.
  @Override
  public GroupChatEntity getChatMessageById(final long primaryKey) {
    final String _sql = "SELECT * FROM GroupChat WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, primaryKey);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final GroupChatEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _result.messageUid = null;
        } else {
          _result.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _result.groupId = null;
        } else {
          _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _result.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _result.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _result.createdBy = null;
        } else {
          _result.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _result.messageTimestamp = null;
        } else {
          _result.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _result.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _result.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _result.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _result.contentJson = null;
        } else {
          _result.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _result.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _result.progressInBytes = null;
        } else {
          _result.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _result.sizeInBytes = null;
        } else {
          _result.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _result.s3Key = null;
        } else {
          _result.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _result.blurThumbnail = null;
        } else {
          _result.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _result.thumbnailURL = null;
        } else {
          _result.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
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

  // Returns one page of a group's messages, newest first by messageTimestamp. Rows flagged as
  // deleted are included, since this query does not filter on isDeleted.
  @Override
  public List<GroupChatEntity> getGroupMessagesByGroupID(final String groupId, final int offset,
      final int limit) {
    // SQLite reads LIMIT a, b as offset a, count b. For example, offset 20 and limit 10 skip the
    // 20 newest rows and return the next 10, the 21st to the 30th newest. A negative limit means
    // no upper bound, and a null groupId matches no row, giving an empty list. Rows with equal
    // timestamps have no second sort key, so their order across pages is not fixed.
    final String _sql = "SELECT * FROM GroupChat WHERE groupId = ? ORDER BY messageTimestamp DESC LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    // The offset goes to placeholder 2 and the limit to placeholder 3, matching the offset-first
    // LIMIT form; swapping them would return the wrong slice.
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      // The list is pre-sized to the number of rows actually returned, which can be smaller than
      // the requested limit.
      final List<GroupChatEntity> _result = new ArrayList<GroupChatEntity>(_cursor.getCount());
      // moveToNext starts from before the first row, so the loop visits each row once. An empty
      // cursor yields an empty list, never null.
      while(_cursor.moveToNext()) {
        final GroupChatEntity _item;
        _item = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _item.messageUid = null;
        } else {
          _item.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _item.groupId = null;
        } else {
          _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _item.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _item.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _item.createdBy = null;
        } else {
          _item.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _item.messageTimestamp = null;
        } else {
          _item.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _item.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _item.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _item.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _item.contentJson = null;
        } else {
          _item.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _item.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _item.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _item.progressInBytes = null;
        } else {
          _item.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _item.sizeInBytes = null;
        } else {
          _item.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _item.s3Key = null;
        } else {
          _item.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _item.blurThumbnail = null;
        } else {
          _item.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _item.thumbnailURL = null;
        } else {
          _item.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same paging and timestamp order as getGroupMessagesByGroupID, but it keeps only rows whose
  // isDeleted column holds 0. A row whose isDeleted is NULL is left out too, because NULL = 0 is
  // not true in SQL. The converters store booleans through booleanToInt, so which stored flag
  // value equals 0 depends on that mapping.
  @Override
  public List<GroupChatEntity> getGroupMessagesByGroupIDOrderedByPrimaryKey(final String groupId,
      final int offset, final int limit) {
    final String _sql = "SELECT * FROM GroupChat WHERE isDeleted = 0 AND groupId = ? ORDER BY messageTimestamp DESC LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final List<GroupChatEntity> _result = new ArrayList<GroupChatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatEntity _item;
        _item = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _item.messageUid = null;
        } else {
          _item.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _item.groupId = null;
        } else {
          _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _item.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _item.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _item.createdBy = null;
        } else {
          _item.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _item.messageTimestamp = null;
        } else {
          _item.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _item.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _item.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _item.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _item.contentJson = null;
        } else {
          _item.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _item.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _item.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _item.progressInBytes = null;
        } else {
          _item.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _item.sizeInBytes = null;
        } else {
          _item.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _item.s3Key = null;
        } else {
          _item.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _item.blurThumbnail = null;
        } else {
          _item.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _item.thumbnailURL = null;
        } else {
          _item.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same SQL as getGroupMessagesByGroupID, so the result is again a newest-first page.
  // With offset 0 and limit 1 it holds only the group's newest message, or nothing if the group
  // has none.
  @Override
  public List<GroupChatEntity> getLastMessageFromGroup(final String groupId, final int offset,
      final int limit) {
    final String _sql = "SELECT * FROM GroupChat WHERE groupId = ? ORDER BY messageTimestamp DESC LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final List<GroupChatEntity> _result = new ArrayList<GroupChatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GroupChatEntity _item;
        _item = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item.messageId = null;
        } else {
          _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _item.messageUid = null;
        } else {
          _item.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _item.groupId = null;
        } else {
          _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _item.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _item.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _item.createdBy = null;
        } else {
          _item.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _item.messageTimestamp = null;
        } else {
          _item.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _item.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _item.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _item.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.token = null;
        } else {
          _item.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _item.contentJson = null;
        } else {
          _item.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _item.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _item.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _item.mimeType = null;
        } else {
          _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _item.progressInBytes = null;
        } else {
          _item.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _item.sizeInBytes = null;
        } else {
          _item.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _item.fileName = null;
        } else {
          _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _item.s3Key = null;
        } else {
          _item.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _item.blurThumbnail = null;
        } else {
          _item.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _item.thumbnailURL = null;
        } else {
          _item.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads from the messages table, with its own group_id, created_time and message_id columns, not
  // from GroupChat. Only the first row of the requested page is read and the rest are ignored, so
  // with offset 0 the result is the message_id of the newest message by created_time. It returns
  // null both when the page is empty and when that row's message_id is NULL.
  @Override
  public String getLastMessageIdFromMessages(final String groupId, final int offset,
      final int limit) {
    final String _sql = "SELECT message_id FROM messages WHERE group_id = ? ORDER BY created_time DESC LIMIT ?, ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Column 0 is message_id, the only column selected, so no lookup by name is needed.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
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

  // Counts the rows of the messages table for a group. COUNT(*) always yields one row, so the zero
  // fallback only covers an empty cursor. A null groupId matches nothing and gives 0.
  @Override
  public int getTotalMessagesCount(final String groupId) {
    final String _sql = "SELECT COUNT(*) FROM messages WHERE group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts every GroupChat row with the given groupId, including rows flagged as deleted, since no
  // isDeleted filter is applied. For example, 45 matching rows split into pages of 20 give three
  // pages from getGroupMessagesByGroupID, holding 20, 20 and 5 rows.
  @Override
  public int getTotalCroupChatCount(final String groupId) {
    final String _sql = "SELECT COUNT(*) FROM GroupChat WHERE groupId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the whole row with the largest id in the group, or null when the group has no rows.
  // Ordering is by primary key rather than timestamp, so this is the row with the highest id,
  // which can differ from the newest row by messageTimestamp.
  @Override
  public GroupChatEntity getLastGroupMessageId(final String groupId) {
    final String _sql = "SELECT * FROM GroupChat WHERE groupId = ? ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
      final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
      final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
      final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
      final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
      final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final GroupChatEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new GroupChatEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _result.messageId = null;
        } else {
          _result.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _result.messageUid = null;
        } else {
          _result.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _result.groupId = null;
        } else {
          _result.groupId = _cursor.getString(_cursorIndexOfGroupId);
        }
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _result.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _result.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _result.description = null;
        } else {
          _result.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
          _result.createdBy = null;
        } else {
          _result.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
        }
        if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
          _result.messageTimestamp = null;
        } else {
          _result.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
        }
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfTenoStatus);
        }
        _result.tenoStatus = Converters.intTomessageStatus(_tmp_2);
        final Integer _tmp_3;
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        _result.xmppStatus = Converters.intTomessageStatus(_tmp_3);
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfStatusOnServer);
        }
        _result.statusOnServer = Converters.intTomessageStatus(_tmp_4);
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.token = null;
        } else {
          _result.token = _cursor.getString(_cursorIndexOfToken);
        }
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _result.contentJson = null;
        } else {
          _result.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMessageType)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfMessageType);
        }
        _result.messageType = Converters.stringToMessageContentType(_tmp_5);
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfMessageSubType);
        }
        _result.messageSubType = Converters.stringToMType(_tmp_6);
        if (_cursor.isNull(_cursorIndexOfMimeType)) {
          _result.mimeType = null;
        } else {
          _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
        }
        if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
          _result.progressInBytes = null;
        } else {
          _result.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
          _result.sizeInBytes = null;
        } else {
          _result.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
        }
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _result.fileName = null;
        } else {
          _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        }
        if (_cursor.isNull(_cursorIndexOfS3Key)) {
          _result.s3Key = null;
        } else {
          _result.s3Key = _cursor.getString(_cursorIndexOfS3Key);
        }
        if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
          _result.blurThumbnail = null;
        } else {
          _result.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
        }
        if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
          _result.thumbnailURL = null;
        } else {
          _result.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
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

  // Returns an observable list of GroupChat rows whose subtype is one of mTypes and whose
  // tenoStatus equals the given status, newest first. Each row is wrapped with its group names and
  // its author's UserEntity records. The SQL and all bindings are fixed when this method runs; the
  // LiveData reruns that same bound statement each time it recomputes.
  @Override
  public LiveData<List<GroupChatAndGroupNameAndUserEntity>> getUnreadMsgsByMtype(
      final MType[] mTypes, final MessageStatus tenoStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // appendPlaceholders adds one comma-separated placeholder per MType inside the IN list.
    _stringBuilder.append("SELECT * FROM GroupChat WHERE messageContentSubtype IN  (");
    // mTypes must not be null, since its length is read here. An empty array adds no placeholders
    // and produces IN (), which SQLite treats as matching no row, so the list is then always
    // empty.
    final int _inputSize = mTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND tenoStatus = (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY messageTimestamp DESC");
    final String _sql = _stringBuilder.toString();
    // One placeholder per MType plus one for the status. For example, three MTypes give four
    // arguments: the types at positions 1 to 3 and the status at position 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The values are bound in array order starting at position 1. A repeated MType only repeats a
    // value in the IN list and does not change the result.
    for (MType _item : mTypes) {
      final String _tmp;
      // The converter returns a String. Each value is bound as text,
      // which must match how the insert adapters store messageContentSubtype.
      _tmp = Converters.mTypeToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    // The status index is computed from the input size instead of being taken from the loop
    // counter, so it is right even for an empty array, where the status goes to position 1.
    _argIndex = 1 + _inputSize;
    final Integer _tmp_1;
    // A status that converts to null binds NULL, and tenoStatus = NULL never holds, so the list
    // would then be empty.
    _tmp_1 = Converters.messageStatusToInt(tenoStatus);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The LiveData observes the groups, user_master and GroupChat tables, so a change to any of
    // them reruns the callable, including a renamed group or an edited user. With the true flag,
    // the library runs each recomputation on its transaction executor, and the callable opens a
    // transaction of its own as well.
    return __db.getInvalidationTracker().createLiveData(new String[] {"groups","user_master","GroupChat"}, true, new Callable<List<GroupChatAndGroupNameAndUserEntity>>() {
      @Override
      public List<GroupChatAndGroupNameAndUserEntity> call() throws Exception {
        // The main query and both relation lookups run in one transaction, so the message rows,
        // group names and users come from the same state of the database. The transaction is
        // marked successful only after the whole list is built.
        __db.beginTransaction();
        try {
          // The true flag lets the library copy the result into memory. The code walks this cursor
          // twice, once to collect keys and once to build items, and rewinds it between the
          // passes.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
            final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
            final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
            final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
            final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
            final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
            final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
            final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
            final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
            final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
            final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
            final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
            final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            // Each map is keyed by a value from the message rows: groupId for group names,
            // createdBy for users. A key's empty list is created the first time it is seen and
            // reused for repeats, so each relation query receives every key only once.
            final ArrayMap<String, ArrayList<String>> _collectionGroups = new ArrayMap<String, ArrayList<String>>();
            final ArrayMap<String, ArrayList<UserEntity>> _collectionUserMaster = new ArrayMap<String, ArrayList<UserEntity>>();
            // First pass: only keys are collected here, and no entity is built yet. Rows with a
            // NULL groupId or createdBy add nothing.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfGroupId)) {
                final String _tmpKey = _cursor.getString(_cursorIndexOfGroupId);
                ArrayList<String> _tmpGroupsCollection = _collectionGroups.get(_tmpKey);
                if (_tmpGroupsCollection == null) {
                  _tmpGroupsCollection = new ArrayList<String>();
                  _collectionGroups.put(_tmpKey, _tmpGroupsCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfCreatedBy)) {
                final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCreatedBy);
                ArrayList<UserEntity> _tmpUserMasterCollection = _collectionUserMaster.get(_tmpKey_1);
                if (_tmpUserMasterCollection == null) {
                  _tmpUserMasterCollection = new ArrayList<UserEntity>();
                  _collectionUserMaster.put(_tmpKey_1, _tmpUserMasterCollection);
                }
              }
            }
            // Rewinds to before the first row, so the second loop's moveToNext starts at row 0
            // again.
            _cursor.moveToPosition(-1);
            // Each fetch fills the lists already stored in its map with the related rows. The
            // first pass must therefore have added every key before these calls, and the second
            // pass reads the filled lists back by key.
            __fetchRelationshipgroupsAsjavaLangString(_collectionGroups);
            __fetchRelationshipuserMasterAscomTenoEntitiesUserEntity(_collectionUserMaster);
            final List<GroupChatAndGroupNameAndUserEntity> _result = new ArrayList<GroupChatAndGroupNameAndUserEntity>(_cursor.getCount());
            // Second pass: builds one result item per row in cursor order, which is newest first
            // by messageTimestamp.
            while(_cursor.moveToNext()) {
              final GroupChatAndGroupNameAndUserEntity _item_1;
              final GroupChatEntity _tmpGroupChatEntity;
              // An all-null row yields no embedded entity
              if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfMessageUid) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfIsDeletedForAll) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfCreatedBy) && _cursor.isNull(_cursorIndexOfMessageTimestamp) && _cursor.isNull(_cursorIndexOfTenoStatus) && _cursor.isNull(_cursorIndexOfXmppStatus) && _cursor.isNull(_cursorIndexOfStatusOnServer) && _cursor.isNull(_cursorIndexOfToken) && _cursor.isNull(_cursorIndexOfContentJson) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfMessageSubType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfProgressInBytes) && _cursor.isNull(_cursorIndexOfSizeInBytes) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfS3Key) && _cursor.isNull(_cursorIndexOfBlurThumbnail) && _cursor.isNull(_cursorIndexOfThumbnailURL)) {
                _tmpGroupChatEntity = null;
              } else {
                _tmpGroupChatEntity = new GroupChatEntity();
                if (_cursor.isNull(_cursorIndexOfId)) {
                  _tmpGroupChatEntity.id = null;
                } else {
                  _tmpGroupChatEntity.id = _cursor.getLong(_cursorIndexOfId);
                }
                if (_cursor.isNull(_cursorIndexOfMessageId)) {
                  _tmpGroupChatEntity.messageId = null;
                } else {
                  _tmpGroupChatEntity.messageId = _cursor.getString(_cursorIndexOfMessageId);
                }
                if (_cursor.isNull(_cursorIndexOfMessageUid)) {
                  _tmpGroupChatEntity.messageUid = null;
                } else {
                  _tmpGroupChatEntity.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
                }
                if (_cursor.isNull(_cursorIndexOfGroupId)) {
                  _tmpGroupChatEntity.groupId = null;
                } else {
                  _tmpGroupChatEntity.groupId = _cursor.getString(_cursorIndexOfGroupId);
                }
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
                }
                _tmpGroupChatEntity.isDeleted = Converters.intToBoolean(_tmp_2);
                final Integer _tmp_3;
                if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
                  _tmp_3 = null;
                } else {
                  _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
                }
                _tmpGroupChatEntity.isDeletedForAll = Converters.intToBoolean(_tmp_3);
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                  _tmpGroupChatEntity.description = null;
                } else {
                  _tmpGroupChatEntity.description = _cursor.getString(_cursorIndexOfDescription);
                }
                if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
                  _tmpGroupChatEntity.createdBy = null;
                } else {
                  _tmpGroupChatEntity.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
                }
                if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
                  _tmpGroupChatEntity.messageTimestamp = null;
                } else {
                  _tmpGroupChatEntity.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
                }
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
                  _tmp_4 = null;
                } else {
                  _tmp_4 = _cursor.getInt(_cursorIndexOfTenoStatus);
                }
                _tmpGroupChatEntity.tenoStatus = Converters.intTomessageStatus(_tmp_4);
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
                  _tmp_5 = null;
                } else {
                  _tmp_5 = _cursor.getInt(_cursorIndexOfXmppStatus);
                }
                _tmpGroupChatEntity.xmppStatus = Converters.intTomessageStatus(_tmp_5);
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
                  _tmp_6 = null;
                } else {
                  _tmp_6 = _cursor.getInt(_cursorIndexOfStatusOnServer);
                }
                _tmpGroupChatEntity.statusOnServer = Converters.intTomessageStatus(_tmp_6);
                if (_cursor.isNull(_cursorIndexOfToken)) {
                  _tmpGroupChatEntity.token = null;
                } else {
                  _tmpGroupChatEntity.token = _cursor.getString(_cursorIndexOfToken);
                }
                if (_cursor.isNull(_cursorIndexOfContentJson)) {
                  _tmpGroupChatEntity.contentJson = null;
                } else {
                  _tmpGroupChatEntity.contentJson = _cursor.getString(_cursorIndexOfContentJson);
                }
                final String _tmp_7;
                if (_cursor.isNull(_cursorIndexOfMessageType)) {
                  _tmp_7 = null;
                } else {
                  _tmp_7 = _cursor.getString(_cursorIndexOfMessageType);
                }
                _tmpGroupChatEntity.messageType = Converters.stringToMessageContentType(_tmp_7);
                final String _tmp_8;
                if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
                  _tmp_8 = null;
                } else {
                  _tmp_8 = _cursor.getString(_cursorIndexOfMessageSubType);
                }
                _tmpGroupChatEntity.messageSubType = Converters.stringToMType(_tmp_8);
                if (_cursor.isNull(_cursorIndexOfMimeType)) {
                  _tmpGroupChatEntity.mimeType = null;
                } else {
                  _tmpGroupChatEntity.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                }
                if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
                  _tmpGroupChatEntity.progressInBytes = null;
                } else {
                  _tmpGroupChatEntity.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
                }
                if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
                  _tmpGroupChatEntity.sizeInBytes = null;
                } else {
                  _tmpGroupChatEntity.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
                }
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                  _tmpGroupChatEntity.fileName = null;
                } else {
                  _tmpGroupChatEntity.fileName = _cursor.getString(_cursorIndexOfFileName);
                }
                if (_cursor.isNull(_cursorIndexOfS3Key)) {
                  _tmpGroupChatEntity.s3Key = null;
                } else {
                  _tmpGroupChatEntity.s3Key = _cursor.getString(_cursorIndexOfS3Key);
                }
                if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
                  _tmpGroupChatEntity.blurThumbnail = null;
                } else {
                  _tmpGroupChatEntity.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
                }
                if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
                  _tmpGroupChatEntity.thumbnailURL = null;
                } else {
                  _tmpGroupChatEntity.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
                }
              }
              // Rows with the same groupId receive the same list object from the map, so their
              // items share it; changing one item's groupNames changes it for every item of that
              // group. A NULL groupId, or a key with no stored list, gets its own new empty list,
              // so groupNames is never null.
              ArrayList<String> _tmpGroupsCollection_1;
              if (!_cursor.isNull(_cursorIndexOfGroupId)) {
                final String _tmpKey_2 = _cursor.getString(_cursorIndexOfGroupId);
                _tmpGroupsCollection_1 = _collectionGroups.get(_tmpKey_2);
              } else {
                _tmpGroupsCollection_1 = null;
              }
              if (_tmpGroupsCollection_1 == null) {
                _tmpGroupsCollection_1 = new ArrayList<String>();
              }
              // Authors follow the same rule: items with the same createdBy share one list of
              // UserEntity records, and a NULL createdBy gets a new empty list.
              ArrayList<UserEntity> _tmpUserMasterCollection_1;
              if (!_cursor.isNull(_cursorIndexOfCreatedBy)) {
                final String _tmpKey_3 = _cursor.getString(_cursorIndexOfCreatedBy);
                _tmpUserMasterCollection_1 = _collectionUserMaster.get(_tmpKey_3);
              } else {
                _tmpUserMasterCollection_1 = null;
              }
              if (_tmpUserMasterCollection_1 == null) {
                _tmpUserMasterCollection_1 = new ArrayList<UserEntity>();
              }
              // groupChatEntity is null only for an all-NULL row, while both lists are always set.
              _item_1 = new GroupChatAndGroupNameAndUserEntity();
              _item_1.groupChatEntity = _tmpGroupChatEntity;
              _item_1.groupNames = _tmpGroupsCollection_1;
              _item_1.userEntities = _tmpUserMasterCollection_1;
              _result.add(_item_1);
            }
            // The transaction is marked successful only after the loop, so an exception anywhere
            // in the build ends it unmarked. This transaction only reads.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // The statement was acquired once and is reused by every recomputation of the LiveData, so
      // it cannot be released after a single run. It goes back to the pool only when the callable
      // itself is finalized by the garbage collector.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking twin of getUnreadMsgsByMtype. It builds the same SQL, binds the same arguments and
  // returns the same list shape once, on the calling thread, and does not track later changes.
  @Override
  public List<GroupChatAndGroupNameAndUserEntity> getUnreadMsgsByMtypeSync(
      final MType[] mTypes, final MessageStatus tenoStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM GroupChat WHERE messageContentSubtype IN  (");
    final int _inputSize = mTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND tenoStatus = (");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append(" ORDER BY messageTimestamp DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (MType _item : mTypes) {
      final String _tmp;
      _tmp = Converters.mTypeToString(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex ++;
    }
    _argIndex = 1 + _inputSize;
    final Integer _tmp_1;
    _tmp_1 = Converters.messageStatusToInt(tenoStatus);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // This version runs on the caller's thread, so it first checks that it is not inside a
    // suspending transaction and then opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
        final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
        final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
        final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
        final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeletedForAll");
        final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
        final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "createdBy");
        final int _cursorIndexOfMessageTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "messageTimestamp");
        final int _cursorIndexOfTenoStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "tenoStatus");
        final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
        final int _cursorIndexOfStatusOnServer = CursorUtil.getColumnIndexOrThrow(_cursor, "statusOnServer");
        final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
        final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
        final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
        final int _cursorIndexOfMessageSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageContentSubtype");
        final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentContentType");
        final int _cursorIndexOfProgressInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
        final int _cursorIndexOfSizeInBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
        final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
        final int _cursorIndexOfS3Key = CursorUtil.getColumnIndexOrThrow(_cursor, "s3Key");
        final int _cursorIndexOfBlurThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "blurThumbnail");
        final int _cursorIndexOfThumbnailURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
        final ArrayMap<String, ArrayList<String>> _collectionGroups = new ArrayMap<String, ArrayList<String>>();
        final ArrayMap<String, ArrayList<UserEntity>> _collectionUserMaster = new ArrayMap<String, ArrayList<UserEntity>>();
        // First pass: collects the distinct groupId and createdBy keys, each with an empty list
        // for the relation fetches to fill.
        while (_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfGroupId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfGroupId);
            ArrayList<String> _tmpGroupsCollection = _collectionGroups.get(_tmpKey);
            if (_tmpGroupsCollection == null) {
              _tmpGroupsCollection = new ArrayList<String>();
              _collectionGroups.put(_tmpKey, _tmpGroupsCollection);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfCreatedBy)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfCreatedBy);
            ArrayList<UserEntity> _tmpUserMasterCollection = _collectionUserMaster.get(_tmpKey_1);
            if (_tmpUserMasterCollection == null) {
              _tmpUserMasterCollection = new ArrayList<UserEntity>();
              _collectionUserMaster.put(_tmpKey_1, _tmpUserMasterCollection);
            }
          }
        }
        // Rewinds before the second pass; the relation fetches in between use their own cursors
        // and do not move this one.
        _cursor.moveToPosition(-1);
        __fetchRelationshipgroupsAsjavaLangString(_collectionGroups);
        __fetchRelationshipuserMasterAscomTenoEntitiesUserEntity(_collectionUserMaster);
        final List<GroupChatAndGroupNameAndUserEntity> _result = new ArrayList<GroupChatAndGroupNameAndUserEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final GroupChatAndGroupNameAndUserEntity _item_1;
          final GroupChatEntity _tmpGroupChatEntity;
          // An all-null row yields no embedded entity
          if (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfMessageId) && _cursor.isNull(_cursorIndexOfMessageUid) && _cursor.isNull(_cursorIndexOfGroupId) && _cursor.isNull(_cursorIndexOfIsDeleted) && _cursor.isNull(_cursorIndexOfIsDeletedForAll) && _cursor.isNull(_cursorIndexOfDescription) && _cursor.isNull(_cursorIndexOfCreatedBy) && _cursor.isNull(_cursorIndexOfMessageTimestamp) && _cursor.isNull(_cursorIndexOfTenoStatus) && _cursor.isNull(_cursorIndexOfXmppStatus) && _cursor.isNull(_cursorIndexOfStatusOnServer) && _cursor.isNull(_cursorIndexOfToken) && _cursor.isNull(_cursorIndexOfContentJson) && _cursor.isNull(_cursorIndexOfMessageType) && _cursor.isNull(_cursorIndexOfMessageSubType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfProgressInBytes) && _cursor.isNull(_cursorIndexOfSizeInBytes) && _cursor.isNull(_cursorIndexOfFileName) && _cursor.isNull(_cursorIndexOfS3Key) && _cursor.isNull(_cursorIndexOfBlurThumbnail) && _cursor.isNull(_cursorIndexOfThumbnailURL)) {
            _tmpGroupChatEntity = null;
          } else {
            _tmpGroupChatEntity = new GroupChatEntity();
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpGroupChatEntity.id = null;
            } else {
              _tmpGroupChatEntity.id = _cursor.getLong(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpGroupChatEntity.messageId = null;
            } else {
              _tmpGroupChatEntity.messageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            if (_cursor.isNull(_cursorIndexOfMessageUid)) {
              _tmpGroupChatEntity.messageUid = null;
            } else {
              _tmpGroupChatEntity.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
            }
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupChatEntity.groupId = null;
            } else {
              _tmpGroupChatEntity.groupId = _cursor.getString(_cursorIndexOfGroupId);
            }
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            _tmpGroupChatEntity.isDeleted = Converters.intToBoolean(_tmp_2);
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
            }
            _tmpGroupChatEntity.isDeletedForAll = Converters.intToBoolean(_tmp_3);
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpGroupChatEntity.description = null;
            } else {
              _tmpGroupChatEntity.description = _cursor.getString(_cursorIndexOfDescription);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedBy)) {
              _tmpGroupChatEntity.createdBy = null;
            } else {
              _tmpGroupChatEntity.createdBy = _cursor.getString(_cursorIndexOfCreatedBy);
            }
            if (_cursor.isNull(_cursorIndexOfMessageTimestamp)) {
              _tmpGroupChatEntity.messageTimestamp = null;
            } else {
              _tmpGroupChatEntity.messageTimestamp = _cursor.getLong(_cursorIndexOfMessageTimestamp);
            }
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfTenoStatus)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfTenoStatus);
            }
            _tmpGroupChatEntity.tenoStatus = Converters.intTomessageStatus(_tmp_4);
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfXmppStatus);
            }
            _tmpGroupChatEntity.xmppStatus = Converters.intTomessageStatus(_tmp_5);
            final Integer _tmp_6;
            if (_cursor.isNull(_cursorIndexOfStatusOnServer)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getInt(_cursorIndexOfStatusOnServer);
            }
            _tmpGroupChatEntity.statusOnServer = Converters.intTomessageStatus(_tmp_6);
            if (_cursor.isNull(_cursorIndexOfToken)) {
              _tmpGroupChatEntity.token = null;
            } else {
              _tmpGroupChatEntity.token = _cursor.getString(_cursorIndexOfToken);
            }
            if (_cursor.isNull(_cursorIndexOfContentJson)) {
              _tmpGroupChatEntity.contentJson = null;
            } else {
              _tmpGroupChatEntity.contentJson = _cursor.getString(_cursorIndexOfContentJson);
            }
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfMessageType);
            }
            _tmpGroupChatEntity.messageType = Converters.stringToMessageContentType(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfMessageSubType)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfMessageSubType);
            }
            _tmpGroupChatEntity.messageSubType = Converters.stringToMType(_tmp_8);
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpGroupChatEntity.mimeType = null;
            } else {
              _tmpGroupChatEntity.mimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            if (_cursor.isNull(_cursorIndexOfProgressInBytes)) {
              _tmpGroupChatEntity.progressInBytes = null;
            } else {
              _tmpGroupChatEntity.progressInBytes = _cursor.getLong(_cursorIndexOfProgressInBytes);
            }
            if (_cursor.isNull(_cursorIndexOfSizeInBytes)) {
              _tmpGroupChatEntity.sizeInBytes = null;
            } else {
              _tmpGroupChatEntity.sizeInBytes = _cursor.getLong(_cursorIndexOfSizeInBytes);
            }
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpGroupChatEntity.fileName = null;
            } else {
              _tmpGroupChatEntity.fileName = _cursor.getString(_cursorIndexOfFileName);
            }
            if (_cursor.isNull(_cursorIndexOfS3Key)) {
              _tmpGroupChatEntity.s3Key = null;
            } else {
              _tmpGroupChatEntity.s3Key = _cursor.getString(_cursorIndexOfS3Key);
            }
            if (_cursor.isNull(_cursorIndexOfBlurThumbnail)) {
              _tmpGroupChatEntity.blurThumbnail = null;
            } else {
              _tmpGroupChatEntity.blurThumbnail = _cursor.getBlob(_cursorIndexOfBlurThumbnail);
            }
            if (_cursor.isNull(_cursorIndexOfThumbnailURL)) {
              _tmpGroupChatEntity.thumbnailURL = null;
            } else {
              _tmpGroupChatEntity.thumbnailURL = _cursor.getString(_cursorIndexOfThumbnailURL);
            }
          }
          ArrayList<String> _tmpGroupsCollection_1;
          if (!_cursor.isNull(_cursorIndexOfGroupId)) {
            final String _tmpKey_2 = _cursor.getString(_cursorIndexOfGroupId);
            _tmpGroupsCollection_1 = _collectionGroups.get(_tmpKey_2);
          } else {
            _tmpGroupsCollection_1 = null;
          }
          if (_tmpGroupsCollection_1 == null) {
            _tmpGroupsCollection_1 = new ArrayList<String>();
          }
          ArrayList<UserEntity> _tmpUserMasterCollection_1;
          if (!_cursor.isNull(_cursorIndexOfCreatedBy)) {
            final String _tmpKey_3 = _cursor.getString(_cursorIndexOfCreatedBy);
            _tmpUserMasterCollection_1 = _collectionUserMaster.get(_tmpKey_3);
          } else {
            _tmpUserMasterCollection_1 = null;
          }
          if (_tmpUserMasterCollection_1 == null) {
            _tmpUserMasterCollection_1 = new ArrayList<UserEntity>();
          }
          _item_1 = new GroupChatAndGroupNameAndUserEntity();
          _item_1.groupChatEntity = _tmpGroupChatEntity;
          _item_1.groupNames = _tmpGroupsCollection_1;
          _item_1.userEntities = _tmpUserMasterCollection_1;
          _result.add(_item_1);
        }
        // All items are built before the transaction is marked successful, just as in the LiveData
        // version.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // Here the statement is released as soon as its cursor closes, still inside the
        // transaction, because nothing reuses it after this call.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Returns an empty list because the only converter used here, Converters, is called through
  // static methods, so no converter instance has to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Fills each list in _map with the name column of every groups row whose group_id equals that
  // key. The lists are filled in place and nothing is returned. An empty map returns at once
  // without running a query.
  private void __fetchRelationshipgroupsAsjavaLangString(
      final ArrayMap<String, ArrayList<String>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.size() > 999) {
      // Splits the keys into maps of 999 and recurses. For example, 2500 keys give chunks of 999,
      // 999 and 502: the counter reaches 999 twice, and the last 502 are sent after the loop. Each
      // recursive call holds at most 999 keys, so it skips this branch and queries directly.
      ArrayMap<String, ArrayList<String>> _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map stores the same list objects as _map, so rows added by the recursive call
        // land in the caller's lists and no copying back is needed.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipgroupsAsjavaLangString(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the keys left after the last full chunk. When the size is an exact multiple of 999,
      // the counter is back at 0 and no extra query runs.
      if (_tmpIndex > 0) {
        __fetchRelationshipgroupsAsjavaLangString(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // name is selected first and group_id second; the fixed index used for name below depends on
    // this order.
    _stringBuilder.append("SELECT `name`,`group_id` FROM `groups` WHERE `group_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One placeholder per key, bound in the key set's iteration order. A group_id that matches no
    // groups row leaves its list empty.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // No transaction is started here; when called from the unread queries, the query runs inside
    // theirs.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 if no column has that name. The method then returns and leaves
      // the lists empty instead of throwing.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "group_id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfName = 0;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // A result row whose key has no list in the map is skipped. When several groups rows
          // share a group_id, each one adds its name, so a list can hold more than one name; a
          // NULL name is added as a null entry.
          final ArrayList<String> _tmpGroupsCollection = _map.get(_tmpKey);
          if (_tmpGroupsCollection != null) {
            final String _item_1;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getString(_cursorIndexOfName);
            }
            _tmpGroupsCollection.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each list in _map with a UserEntity built from every user_master row whose userId equals
  // the key; the keys come from the messages' createdBy column. Chunking, binding and in-place
  // filling work as in the group-name fetch.
  private void __fetchRelationshipuserMasterAscomTenoEntitiesUserEntity(
      final ArrayMap<String, ArrayList<UserEntity>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Query in chunks of 999 keys to stay within SQLite's bound-variable limit
    if (_map.size() > 999) {
      // Uses the same 999-key chunking as the group fetch. The chunk maps share the caller's
      // lists, so the recursive calls fill those lists directly.
      ArrayMap<String, ArrayList<UserEntity>> _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipuserMasterAscomTenoEntitiesUserEntity(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<UserEntity>>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipuserMasterAscomTenoEntitiesUserEntity(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The eleven columns are listed in a fixed order, from userId at position 0 to jabberedId at
    // position 10, and the constant indices below rely on that order.
    _stringBuilder.append("SELECT `userId`,`firstName`,`lastName`,`roleId`,`email`,`phone`,`allowReply`,`allowBlockTime`,`isActive`,`isDeleted`,`jabberedId` FROM `user_master` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // userId is also the key column; if it were missing, the method would return and leave every
      // list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // These indices are positions in the SELECT list, not found by name. Reordering the column
      // list means renumbering these constants.
      final int _cursorIndexOfUserId = 0;
      final int _cursorIndexOfFirstName = 1;
      final int _cursorIndexOfLastName = 2;
      final int _cursorIndexOfRoleId = 3;
      final int _cursorIndexOfEmail = 4;
      final int _cursorIndexOfPhone = 5;
      final int _cursorIndexOfAllowReply = 6;
      final int _cursorIndexOfAllowBlockTime = 7;
      final int _cursorIndexOfIsActive = 8;
      final int _cursorIndexOfIsDeleted = 9;
      final int _cursorIndexOfJabberId = 10;
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<UserEntity> _tmpUserMasterCollection = _map.get(_tmpKey);
          // Each matching row becomes a new UserEntity. Several user_master rows with the same
          // userId would all be added, so a list can hold more than one record.
          if (_tmpUserMasterCollection != null) {
            final UserEntity _item_1;
            _item_1 = new UserEntity();
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _item_1.userId = null;
            } else {
              _item_1.userId = _cursor.getString(_cursorIndexOfUserId);
            }
            if (_cursor.isNull(_cursorIndexOfFirstName)) {
              _item_1.firstName = null;
            } else {
              _item_1.firstName = _cursor.getString(_cursorIndexOfFirstName);
            }
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _item_1.lastName = null;
            } else {
              _item_1.lastName = _cursor.getString(_cursorIndexOfLastName);
            }
            if (_cursor.isNull(_cursorIndexOfRoleId)) {
              _item_1.roleId = null;
            } else {
              // roleId is read as an int. allowReply, isActive and isDeleted below go through
              // intToBoolean after a null check, the same way the message flags do.
              _item_1.roleId = _cursor.getInt(_cursorIndexOfRoleId);
            }
            if (_cursor.isNull(_cursorIndexOfEmail)) {
              _item_1.email = null;
            } else {
              _item_1.email = _cursor.getString(_cursorIndexOfEmail);
            }
            if (_cursor.isNull(_cursorIndexOfPhone)) {
              _item_1.phone = null;
            } else {
              _item_1.phone = _cursor.getString(_cursorIndexOfPhone);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfAllowReply)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfAllowReply);
            }
            _item_1.allowReply = Converters.intToBoolean(_tmp);
            if (_cursor.isNull(_cursorIndexOfAllowBlockTime)) {
              _item_1.allowBlockTime = null;
            } else {
              _item_1.allowBlockTime = _cursor.getString(_cursorIndexOfAllowBlockTime);
            }
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            }
            _item_1.isActive = Converters.intToBoolean(_tmp_1);
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            _item_1.isDeleted = Converters.intToBoolean(_tmp_2);
            // The column is jabberedId, while the field it fills is jabberId.
            if (_cursor.isNull(_cursorIndexOfJabberId)) {
              _item_1.jabberId = null;
            } else {
              _item_1.jabberId = _cursor.getString(_cursorIndexOfJabberId);
            }
            // The record is added to the list shared through the map, and the unread queries
            // attach that list to every item with this createdBy.
            _tmpUserMasterCollection.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
