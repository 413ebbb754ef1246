/*
 * Stores and reads DiaryObject rows in the diary table through the RoomDatabase passed to the
 * constructor. The constructor builds two adapters once. One binds all seventeen columns for
 * inserts. The other binds only uuid for deletes. The insert and delete methods run on the calling
 * thread, each in its own transaction that commits only if the adapter call returns normally. The
 * read method returns a Single whose query runs at subscription time and maps each cursor row into
 * a new DiaryObject. The shared TypeConverter turns contentJson into a string on the way in and
 * back into a map on the way out.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.database.TypeConverter;
import com.lanrodor.diary.entities.data.DiaryObject;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DiaryDAO_Impl implements DiaryDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DiaryObject> __insertionAdapterOfDiaryObject;

  private final EntityDeletionOrUpdateAdapter<DiaryObject> __deletionAdapterOfDiaryObject;

  /**
   * One converter instance serves both the insert binding and the row mapping in
   * getAllDiaryEvents, so both directions of the contentJson conversion go through the same
   * object.
   */
  private final TypeConverter __typeConverter = new TypeConverter();

  public DiaryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind must fill placeholders 1 to 17 in the same order as the column list in createQuery, so
    // adding, removing or moving a column means changing both together.
    this.__insertionAdapterOfDiaryObject = new EntityInsertionAdapter<DiaryObject>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that clashes on a unique or primary key is skipped. Inserting an
        // existing event keeps the stored one, and insertEvent returns -1.
        return "INSERT OR IGNORE INTO `diary` (`id`,`uuid`,`title`,`description`,`type`,`contentType`,`senderId`,`isDeleted`,`status`,`groupReceiverIds`,`createdDate`,`scheduledDate`,`dueDate`,`modifiedDate`,`messageDetails`,`eventStatus`,`contentJson`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiaryObject value) {
        // Every field follows this pattern: a null value is bound as SQL NULL and anything else
        // uses the typed bind, so a missing value is never stored as 0.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.uuid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.uuid);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        if (value.type == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.type);
        }
        if (value.contentType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.contentType);
        }
        if (value.senderId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.senderId);
        }
        final Integer _tmp;
        // The Boolean is stored as an integer: true becomes 1, false 0, and null stays NULL. This
        // matters because getAllDiaryEvents filters on isDeleted != 1.
        if (value.isDeleted == null) {
          _tmp = null;
        } else {
          _tmp = value.isDeleted ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp);
        }
        if (value.status == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.status);
        }
        if (value.groupReceiverIds == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.groupReceiverIds);
        }
        if (value.createdDate == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.createdDate);
        }
        if (value.scheduledDate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.scheduledDate);
        }
        if (value.dueDate == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.dueDate);
        }
        if (value.modifiedDate == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.modifiedDate);
        }
        if (value.messageDetails == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.messageDetails);
        }
        if (value.eventStatus == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.eventStatus);
        }
        // contentJson is converted before binding, and if the converter returns null the column is
        // set to NULL rather than a string.
        final String _tmp_1 = __typeConverter.mapToJSONString(value.contentJson);
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
      }
    };
    // Deletion matches on uuid alone, so every row sharing that uuid is removed and the other
    // fields of the passed object play no part.
    this.__deletionAdapterOfDiaryObject = new EntityDeletionOrUpdateAdapter<DiaryObject>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `diary` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiaryObject value) {
        // A null uuid binds NULL, and uuid = NULL is never true in SQL, so such a delete removes
        // no rows.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
  }

  @Override
  public long insertEvent(final DiaryObject diaryObject) {
    // Fails fast if a suspending Room transaction is in progress, before this blocking transaction
    // is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDiaryObject.insertAndReturnId(diaryObject);
      // Success is marked only after the insert returns. An exception skips this line, so
      // endTransaction in finally rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEvents(final List<DiaryObject> diaryObjects) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so an exception partway rolls back rows
      // already inserted. Rows ignored as key clashes do not stop the rest, and an empty list just
      // commits an empty transaction.
      __insertionAdapterOfDiaryObject.insert(diaryObjects);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(final DiaryObject diaryObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, but that count is discarded here, so callers
      // cannot tell whether any row matched.
      __deletionAdapterOfDiaryObject.handle(diaryObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<DiaryObject>> getAllDiaryEvents(final long endDate) {
    // NULL compares as unknown in SQL, so rows with a NULL modifiedDate or NULL isDeleted are left
    // out too. Example with endDate 1000: modifiedDate 999 with isDeleted 0 is returned, while
    // modifiedDate 1000, or isDeleted NULL, is not.
    final String _sql = "SELECT * from diary WHERE modifiedDate < ? AND isDeleted != 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // endDate is bound when this method is called, not when the Single is subscribed, so every
    // later subscription queries with this same value.
    _statement.bindLong(_argIndex, endDate);
    // The Callable runs on each subscription, so each subscriber triggers a fresh query against
    // the table as it is at that moment.
    return RxRoom.createSingle(new Callable<List<DiaryObject>>() {
      @Override
      public List<DiaryObject> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop. A missing column throws
          // here before any row is read, and the order of SELECT * does not affect the mapping.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
          final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfGroupReceiverIds = CursorUtil.getColumnIndexOrThrow(_cursor, "groupReceiverIds");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final int _cursorIndexOfScheduledDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduledDate");
          final int _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "dueDate");
          final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedDate");
          final int _cursorIndexOfMessageDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "messageDetails");
          final int _cursorIndexOfEventStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "eventStatus");
          final int _cursorIndexOfContentJson = CursorUtil.getColumnIndexOrThrow(_cursor, "contentJson");
          // The list is presized to the row count; an empty result gives an empty list, never
          // null.
          final List<DiaryObject> _result = new ArrayList<DiaryObject>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DiaryObject _item;
            _item = new DiaryObject();
            // Each column is checked for NULL before reading, so absent values come back as null
            // fields rather than 0 or false.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getInt(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _item.uuid = null;
            } else {
              _item.uuid = _cursor.getString(_cursorIndexOfUuid);
            }
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _item.description = null;
            } else {
              _item.description = _cursor.getString(_cursorIndexOfDescription);
            }
            if (_cursor.isNull(_cursorIndexOfType)) {
              _item.type = null;
            } else {
              _item.type = _cursor.getInt(_cursorIndexOfType);
            }
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _item.contentType = null;
            } else {
              _item.contentType = _cursor.getInt(_cursorIndexOfContentType);
            }
            if (_cursor.isNull(_cursorIndexOfSenderId)) {
              _item.senderId = null;
            } else {
              _item.senderId = _cursor.getInt(_cursorIndexOfSenderId);
            }
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfIsDeleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsDeleted);
            }
            final Boolean _tmp_1;
            if (_tmp == null) {
              _tmp_1 = null;
            } else {
              // Any nonzero stored value reads back as true, for example 2 gives true; only 0
              // gives false, and NULL gives null.
              _tmp_1 = _tmp != 0;
            }
            _item.isDeleted = _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _item.status = null;
            } else {
              _item.status = _cursor.getString(_cursorIndexOfStatus);
            }
            if (_cursor.isNull(_cursorIndexOfGroupReceiverIds)) {
              _item.groupReceiverIds = null;
            } else {
              _item.groupReceiverIds = _cursor.getString(_cursorIndexOfGroupReceiverIds);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _item.createdDate = null;
            } else {
              _item.createdDate = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            if (_cursor.isNull(_cursorIndexOfScheduledDate)) {
              _item.scheduledDate = null;
            } else {
              _item.scheduledDate = _cursor.getLong(_cursorIndexOfScheduledDate);
            }
            if (_cursor.isNull(_cursorIndexOfDueDate)) {
              _item.dueDate = null;
            } else {
              _item.dueDate = _cursor.getLong(_cursorIndexOfDueDate);
            }
            if (_cursor.isNull(_cursorIndexOfModifiedDate)) {
              _item.modifiedDate = null;
            } else {
              _item.modifiedDate = _cursor.getLong(_cursorIndexOfModifiedDate);
            }
            if (_cursor.isNull(_cursorIndexOfMessageDetails)) {
              _item.messageDetails = null;
            } else {
              _item.messageDetails = _cursor.getString(_cursorIndexOfMessageDetails);
            }
            if (_cursor.isNull(_cursorIndexOfEventStatus)) {
              _item.eventStatus = null;
            } else {
              _item.eventStatus = _cursor.getInt(_cursorIndexOfEventStatus);
            }
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfContentJson)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfContentJson);
            }
            // The converter receives null when the column is NULL; what it returns then is decided
            // by TypeConverter.
            _item.contentJson = __typeConverter.jsonStringToMap(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping throws, while the statement
          // stays acquired for later subscriptions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is released only when the Callable is garbage collected, because
        // the Single may call it again for each new subscriber and each run needs the bound
        // statement.
        _statement.release();
      }
    });
  }

  /**
   * An empty list means no converter classes have to be supplied to this DAO from outside; its
   * TypeConverter is created in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
