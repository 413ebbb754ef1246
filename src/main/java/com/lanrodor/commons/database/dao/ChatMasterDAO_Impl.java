/*
 * Reads every chat_master row through Room into a list of ChatMasterEntity objects. getAllChats
 * takes a pooled statement, opens a cursor on the RoomDatabase given to the constructor, resolves
 * each column index once, then copies every row, turning integer ids into strings with
 * IntStringConverter and time columns into values through a shared LongDateConverter. The cursor
 * is closed and the statement released in a finally block, so both are freed whether the loop
 * finishes or throws.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lanrodor.commons.database.typeconverters.IntStringConverter;
import com.lanrodor.commons.database.typeconverters.LongDateConverter;
import com.lanrodor.entities.ChatMasterEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ChatMasterDAO_Impl implements ChatMasterDAO {
    // One converter instance serves all three time columns of every row.
    private final LongDateConverter __longDateConverter = new LongDateConverter();

    private final RoomDatabase __db;

    public ChatMasterDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<ChatMasterEntity> getAllChats() {
        final String _sql = "SELECT * FROM chat_master";
        // Zero is the number of bind arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room checks here that this blocking read is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // false asks for no in-memory copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Indexes are resolved once before the loop, and a missing column throws here rather
            // than per row.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "entryTime");
            final int _cursorIndexOfIsHistoryFetched = CursorUtil.getColumnIndexOrThrow(_cursor, "isHistoryFetched");
            final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "errorCode");
            final int _cursorIndexOfBlockTime = CursorUtil.getColumnIndexOrThrow(_cursor, "block_time");
            final int _cursorIndexOfLastActivityTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_activity_time");
            // The list is sized to the row count so it does not grow while filling.
            final List<ChatMasterEntity> _result = new ArrayList<ChatMasterEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChatMasterEntity _item;
                _item = new ChatMasterEntity();
                // id is nullable, so a NULL column stays null instead of becoming 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getInt(_cursorIndexOfId);
                }
                _item.chatId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfChatId));
                _item.userId = IntStringConverter.intToString(_cursor.getInt(_cursorIndexOfUserId));
                // Time columns are read as text, with NULL kept as null, before the converter sees
                // them.
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfEntryTime)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfEntryTime);
                }
                _item.entryTime = __longDateConverter.fromTimestamp(_tmp);
                if (_cursor.isNull(_cursorIndexOfIsHistoryFetched)) {
                    _item.isHistoryFetched = null;
                } else {
                    _item.isHistoryFetched = _cursor.getInt(_cursorIndexOfIsHistoryFetched);
                }
                if (_cursor.isNull(_cursorIndexOfErrorCode)) {
                    _item.errorCode = null;
                } else {
                    _item.errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                }
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfBlockTime)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfBlockTime);
                }
                _item.block_time = __longDateConverter.fromTimestamp(_tmp_1);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfLastActivityTime)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfLastActivityTime);
                }
                _item.last_activity_time = __longDateConverter.fromTimestamp(_tmp_2);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed first, so the statement goes back to Room's pool only once its
            // results are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
