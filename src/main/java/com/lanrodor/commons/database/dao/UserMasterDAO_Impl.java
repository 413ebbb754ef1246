/*
 * Runs two read queries against user_master through Room and maps rows to entities by column name.
 * getRecentChats joins each user of the given role ids to its chat_master row, newest activity
 * first, and pairs the two entities in a RecentChatEntity. getUserDetailsById returns one user or
 * null. Each method binds into a pooled RoomSQLiteQuery and queries synchronously, then in finally
 * closes the cursor before releasing the statement. The private readers look columns up by name,
 * so a renamed column throws instead of reading a wrong index.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.lanrodor.entities.ChatMasterEntity;
import com.lanrodor.entities.RecentChatEntity;
import com.lanrodor.entities.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of UserMasterDAO over user_master (joined with chat_master for the recent
 * chats: users of the given role ids that have a chat, latest activity first).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserMasterDAO_Impl implements UserMasterDAO {
  private final RoomDatabase __db;

  public UserMasterDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<RecentChatEntity> getRecentChats(final List<Integer> child) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT um.*, cm.id AS cm_id, cm.chatId AS cm_chatId, cm.errorCode AS cm_errorCode, cm.isHistoryFetched AS cm_isHistoryFetched FROM user_master um JOIN chat_master cm ON cm.userId = um.userId WHERE um.roleId IN (");
    // A null list is taken as size zero, so no placeholders are appended and nothing is bound.
    final int _inputSize = child == null ? 0 : child.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY cm.last_activity_time DESC");
    // The statement has one argument slot per role id, bound from index 1. For ids [2, 5] the
    // query reads "IN (?,?)", with 2 bound at index 1 and 5 at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize);
    int _argIndex = 1;
    if (child != null) {
      for (Integer _item : child) {
        // A null element binds SQL NULL, which an IN comparison never matches, so it adds no rows.
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindLong(_argIndex, _item);
        }
        _argIndex++;
      }
    }
    // Throws when called inside a suspending Room transaction, since this query blocks the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<RecentChatEntity> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // um.* supplies the user columns under their own names. The chat columns come aliased with
        // cm_, so a name both tables share, such as userId, resolves to the user_master column.
        final UserEntity _user = readUser(_cursor);
        final ChatMasterEntity _chat = new ChatMasterEntity();
        _chat.id = integer(_cursor, "cm_id");
        _chat.chatId = string(_cursor, "cm_chatId");
        // The join condition makes the chat's userId equal the user's, so it is copied rather than
        // read.
        _chat.userId = _user.userId;
        _chat.errorCode = integer(_cursor, "cm_errorCode");
        _chat.isHistoryFetched = integer(_cursor, "cm_isHistoryFetched");
        _result.add(new RecentChatEntity(_user, _chat, null));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserEntity getUserDetailsById(final int userId) {
    final String _sql = "SELECT * FROM user_master WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only the first row is read; no row gives null.
      return _cursor.moveToFirst() ? readUser(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static String string(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getString(index);
  }

  private static Integer integer(Cursor cursor, String column) {
    final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  // A NULL column yields whenNull. Otherwise 0 is false and any other number, such as 2, is true.
  private static Boolean bool(Cursor cursor, String column, Boolean whenNull) {
    final Integer value = integer(cursor, column);
    return value == null ? whenNull : value != 0;
  }

  private static UserEntity readUser(Cursor _cursor) {
    final UserEntity _item = new UserEntity();
    _item.userId = string(_cursor, "userId");
    _item.firstName = string(_cursor, "firstName");
    _item.lastName = string(_cursor, "lastName");
    _item.roleId = integer(_cursor, "roleId");
    _item.email = string(_cursor, "email");
    _item.phone = string(_cursor, "phone");
    // A NULL flag column falls back to false for allowReply and isDeleted, and to true for
    // isActive.
    _item.allowReply = bool(_cursor, "allowReply", false);
    _item.allowBlockTime = string(_cursor, "allowBlockTime");
    _item.isActive = bool(_cursor, "isActive", true);
    _item.isDeleted = bool(_cursor, "isDeleted", false);
    _item.jabberId = string(_cursor, "jabberedId");
    return _item;
  }

  // Room's generated database asks each DAO for its type converters; this one needs none.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
