/*
 * Reads message rows for a set of chat ids with a blocking query on the calling thread. The SQL is
 * built per call with one placeholder per id, the ids are bound in list order, and the query runs
 * once. Each cursor row becomes a new MessageEntity. Several integer columns pass through
 * IntStringConverter into string fields and two through Converters.intToBoolean, while the rest
 * are copied with NULL kept as null. The cursor and the pooled statement are both released before
 * returning.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.lanrodor.commons.database.typeconverters.Converters;
import com.lanrodor.commons.database.typeconverters.IntStringConverter;
import com.lanrodor.entities.MessageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessagesDAO_Impl implements MessagesDAO {
  private final RoomDatabase __db;

  public MessagesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<MessageEntity> getLatestOneToOneChatMessages(final List<Long> chatId) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("select * from messages where chat_id IN (");
    final int _inputSize = chatId.size();
    // The IN list gets exactly chatId.size() placeholders, so three ids give IN (?,?,?). An empty
    // list gives IN (), which SQLite accepts and which matches no row. A null list throws on
    // size().
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Only rows with message_receiver_id 0 and an mtype other than META_MESSAGE are kept; a NULL
    // mtype also fails the != test. The rest are grouped so at most one row per chat_id comes
    // back, and which row of a group that is follows SQLite's handling of the HAVING
    // MAX(created_time) aggregate.
    _stringBuilder.append(") AND message_receiver_id = 0 AND mtype != 'META_MESSAGE'  GROUP BY chat_id HAVING MAX(created_time)");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholders appended above, because acquire sizes the
    // statement's binding slots from it.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : chatId) {
      // A null id is bound as NULL, and chat_id IN (NULL) is never true, so it adds no rows.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // Binding starts at 1 because SQLite placeholders are 1-based, and each id advances the
      // index by one.
      _argIndex ++;
    }
    // Fails fast if a suspending Room transaction is active, since this query blocks the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All twenty-one column positions are resolved by name before the loop, so any missing
      // column throws before rows are read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "message_receiver_id");
      final int _cursorIndexOfIsDeletedForAll = CursorUtil.getColumnIndexOrThrow(_cursor, "is_deleted_for_all");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCreatedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfXmppStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "xmppStatus");
      final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfMtype = CursorUtil.getColumnIndexOrThrow(_cursor, "mtype");
      final int _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "created_time");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfMessageContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "message_content_type");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver_id");
      final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "content_json");
      final int _cursorIndexOfChildId = CursorUtil.getColumnIndexOrThrow(_cursor, "child_id");
      final int _cursorIndexOfStickerId = CursorUtil.getColumnIndexOrThrow(_cursor, "sticker_id");
      final int _cursorIndexOfMessageUid = CursorUtil.getColumnIndexOrThrow(_cursor, "messageUid");
      // The list is presized to the row count; no matching rows give an empty list, never null.
      final List<MessageEntity> _result = new ArrayList<MessageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageEntity _item_1;
        _item_1 = new MessageEntity();
        // id, group_id, created_by, chat_id, receiver_id, child_id and sticker_id are read with
        // getInt without a NULL check and passed to IntStringConverter. The other columns keep
        // NULL as null.
        _item_1.id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfMessageId)) {
          _item_1.messageId = null;
        } else {
          _item_1.messageId = _cursor.getString(_cursorIndexOfMessageId);
        }
        _item_1.groupId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfGroupId));
        final Integer _tmp;
        // isDeleted is filled from the message_receiver_id column through Converters.intToBoolean.
        // Since the WHERE clause requires message_receiver_id = 0, every returned row passes 0
        // here.
        if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
        }
        _item_1.isDeleted = Converters.intToBoolean(_tmp);
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsDeletedForAll)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsDeletedForAll);
        }
        _item_1.isDeletedForAll = Converters.intToBoolean(_tmp_1);
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item_1.description = null;
        } else {
          _item_1.description = _cursor.getString(_cursorIndexOfDescription);
        }
        _item_1.createdBy = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfCreatedBy));
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item_1.status = null;
        } else {
          _item_1.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfXmppStatus)) {
          _item_1.xmppStatus = null;
        } else {
          _item_1.xmppStatus = _cursor.getInt(_cursorIndexOfXmppStatus);
        }
        if (_cursor.isNull(_cursorIndexOfHasAttachment)) {
          _item_1.hasAttachment = null;
        } else {
          _item_1.hasAttachment = _cursor.getInt(_cursorIndexOfHasAttachment);
        }
        if (_cursor.isNull(_cursorIndexOfType)) {
          _item_1.type = null;
        } else {
          _item_1.type = _cursor.getString(_cursorIndexOfType);
        }
        if (_cursor.isNull(_cursorIndexOfMtype)) {
          _item_1.mtype = null;
        } else {
          _item_1.mtype = _cursor.getString(_cursorIndexOfMtype);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedTime)) {
          _item_1.created_time = null;
        } else {
          // created_time is kept as the stored text and is not parsed here.
          _item_1.created_time = _cursor.getString(_cursorIndexOfCreatedTime);
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item_1.token = null;
        } else {
          _item_1.token = _cursor.getString(_cursorIndexOfToken);
        }
        _item_1.chatId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfChatId));
        if (_cursor.isNull(_cursorIndexOfMessageContentType)) {
          _item_1.message_content_type = null;
        } else {
          _item_1.message_content_type = _cursor.getString(_cursorIndexOfMessageContentType);
        }
        _item_1.receiver_id = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfReceiverId));
        if (_cursor.isNull(_cursorIndexOfContentJson)) {
          _item_1.contentJson = null;
        } else {
          _item_1.contentJson = _cursor.getString(_cursorIndexOfContentJson);
        }
        _item_1.childId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfChildId));
        _item_1.stickerId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfStickerId));
        if (_cursor.isNull(_cursorIndexOfMessageUid)) {
          _item_1.messageUid = null;
        } else {
          _item_1.messageUid = _cursor.getString(_cursorIndexOfMessageUid);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released back to Room's shared pool, and
      // neither may be used after this.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means nothing has to be supplied from outside; IntStringConverter and Converters
   * are called statically.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
