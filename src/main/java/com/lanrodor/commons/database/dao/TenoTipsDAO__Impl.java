/*
 * Persists TenoTipsEntity objects in the TenoTips table through Room and reads them back. Each
 * entity's optional Node and Message parts are flattened into their own columns on write and
 * rebuilt on read. The constructor prepares one insertion adapter and two shared update statements
 * against the given RoomDatabase. Every method that returns a Single does its database work only
 * when that Single is subscribed. updateTenoTipDeliveredStatus and
 * getUnreadChatMessagesForNotification instead run at once on the calling thread. Most reads keep
 * rows whose Audience matches one of three caller strings or is NULL, and message extra data and
 * attachments pass through the shared TypeConverter as JSON text in both directions.
 */
package com.lanrodor.commons.database.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.database.TypeConverter;
import com.lanrodor.entities.Message;
import com.lanrodor.entities.Node;
import com.lanrodor.entities.TenoTipsEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements TenoTipsDAO_ with hand-written binding and cursor mapping. Apart from the database
 * handle and its prepared statements, the class keeps no state between calls. Each read method
 * maps the same seventeen TenoTips columns into a fresh entity, so a column added to the table
 * must be added to the insert adapter and to every mapping block alike.
 */
public final class TenoTipsDAO__Impl implements TenoTipsDAO_ {
  /**
   * Every transaction, query and prepared statement in the class goes through this single handle.
   * It is passed in once and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement, compiled once and rebound for each entity. It is shared by
   * insertTenoTip and insertTenoTips, so both write rows in exactly the same column order.
   */
  private final EntityInsertionAdapter<TenoTipsEntity> __insertionAdapterOfTenoTipsEntity;

  /**
   * One converter instance serves both directions. Writes call its map-to-JSON and
   * attachment-list-to-JSON methods, and every read calls the matching JSON-to-object methods on
   * the same instance.
   */
  private final TypeConverter __typeConverter = new TypeConverter();

  /**
   * Reusable UPDATE for MsgReadStatus. Each use must acquire the statement, bind it, execute it
   * and then release it, so that the next caller gets either the same compiled statement or a
   * fresh one.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTenoTipReadStatus;


  /**
   * Reusable UPDATE for MsgDeliveryStatus, used only by updateTenoTipDeliveredStatus under the
   * same acquire-then-release rule as the read-status statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTenoTipDeliveredStatus;

  /**
   * Only builds the adapter and statement holders around the database. No SQL is compiled here;
   * each statement is compiled from its createQuery text the first time it is acquired.
   */
  public TenoTipsDAO__Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTenoTipsEntity = new EntityInsertionAdapter<TenoTipsEntity>(__db) {
      @Override
      public String createQuery() {
        // Seventeen placeholders match the seventeen bind positions below. nullif turns a bound id
        // of 0 into NULL, so an entity whose id is 0 is written with a NULL Id, while any other id
        // is written as given. OR IGNORE makes a row that breaks a uniqueness or other constraint
        // get skipped without raising an error.
        return "INSERT OR IGNORE INTO `TenoTips` (`Id`,`TenoTipId`,`TenoTipSesionId`,`CreateDate`,`audience`,`SenderJid`,`IsThisReply`,`NodeId`,`GroupId`,`MsgType`,`MimeType`,`Subject`,`Text`,`MsgExtraData`,`Attachments`,`MsgDeliveryStatus`,`MsgReadStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final TenoTipsEntity value) {
        // The id is always bound as a number. Whether it ends up as an explicit Id or as NULL is
        // decided inside the SQL by nullif, not here.
        stmt.bindLong(1, value.id);
        // Android's bindString rejects a null value, so each nullable String field is checked and
        // bound as SQL NULL when absent. The same pattern repeats for every text column below.
        if (value.tenoTipId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tenoTipId);
        }
        if (value.tenoTipSesionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tenoTipSesionId);
        }
        if (value.createdAt == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.createdAt);
        }
        if (value.audience == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.audience);
        }
        if (value.senderJid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.senderJid);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The read methods turn any nonzero IsThisReply back into
        // true, so a stored 1 round-trips to true and 0 to false.
        _tmp = value.isReply ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Embedded objects: all their columns are bound as null when the object is absent
        final Node _tmpNode = value.node;
        // A present Node binds its own two fields, each of which may still be NULL. A Node with
        // both fields null is therefore stored exactly like an absent Node, and the readers
        // rebuild it as null.
        if (_tmpNode != null) {
          if (_tmpNode.nodeId == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpNode.nodeId);
          }
          if (_tmpNode.groupId == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpNode.groupId);
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        final Message _tmpMessage = value.message;
        // Message fills positions 10 to 17 in the same order as the column list in the INSERT
        // text. Reordering either side without the other would store values in the wrong columns.
        if (_tmpMessage != null) {
          if (_tmpMessage.messageType == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpMessage.messageType);
          }
          if (_tmpMessage.mimeType == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpMessage.mimeType);
          }
          if (_tmpMessage.subject == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpMessage.subject);
          }
          if (_tmpMessage.messageText == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpMessage.messageText);
          }
          // The extra-data map is serialised to JSON text by the converter. If the converter
          // returns null, the column is stored as NULL.
          final String _tmp_1 = __typeConverter.mapToJSONString(_tmpMessage.messageExtraData);
          if (_tmp_1 == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmp_1);
          }
          // The attachment list is serialised the same way into the Attachments column, and a null
          // result is likewise stored as NULL.
          final String _tmp_2 = __typeConverter.listAttachmentToJSONString(_tmpMessage.attachments);
          if (_tmp_2 == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmp_2);
          }
          // Both statuses are primitive ints, so a present Message always writes non-NULL status
          // columns. Because of that, any stored Message reads back as a non-null Message even
          // when all its text fields are null.
          stmt.bindLong(16, _tmpMessage.deliveryStatus);
          stmt.bindLong(17, _tmpMessage.readStatus);
        } else {
          // An absent Message writes NULL into all eight columns. This is exactly the all-NULL
          // pattern the readers test for before leaving message as null.
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
        }
      }
    };
    // The first placeholder is the value written and the second is the value matched. For example,
    // binding 1 then 0 moves every row with MsgReadStatus 0 to 1.
    this.__preparedStmtOfUpdateTenoTipReadStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No row filter other than the current status, so the update applies to every row in the
        // table that holds that status, whatever its audience or node.
        final String _query = "UPDATE TenoTips SET MsgReadStatus =? WHERE MsgReadStatus =?";
        return _query;
      }
    };
    // Same two-placeholder layout as the read-status statement, applied to the MsgDeliveryStatus
    // column.
    this.__preparedStmtOfUpdateTenoTipDeliveredStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rewrites every row whose MsgDeliveryStatus equals the second argument to the first
        // argument.
        final String _query = "UPDATE TenoTips SET MsgDeliveryStatus =? WHERE MsgDeliveryStatus =?";
        return _query;
      }
    };
  }

  /**
   * Defers the whole batch until subscription. It emits one row id per entity, in the same order
   * as the input list, and an empty list gives an empty result.
   */
  @Override
  public Single<List<Long>> insertTenoTips(final List<? extends TenoTipsEntity> tenoTipEntities) {
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // A single transaction around the whole batch means that if any insert throws, none of the
        // batch stays written.
        __db.beginTransaction();
        try {
          // On Android a statement insert reports -1 when no row was added, so an entity skipped
          // by OR IGNORE shows up as -1 at its position in the list.
          final List<Long> _result = __insertionAdapterOfTenoTipsEntity.insertAndReturnIdsList(tenoTipEntities);
          // This must come after all inserts succeed. Without this mark, endTransaction rolls the
          // work back instead of committing it.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on both success and failure, so the transaction opened above is always closed,
          // committing only if it was marked successful.
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Same flow as insertTenoTips for one entity. It emits the new row id, or -1 when OR IGNORE
   * skipped the row.
   */
  @Override
  public Single<Long> insertTenoTip(final TenoTipsEntity tenoTipsEntity) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // The adapter binds this entity into the shared INSERT statement and executes it once.
          final Long _result = __insertionAdapterOfTenoTipsEntity.insertAndReturnId(tenoTipsEntity);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Parameters arrive as current and then new status, but they are bound in the reverse order to
   * fit the SQL. For example, updateTenoTipReadStatus(0, 1) emits how many rows went from
   * MsgReadStatus 0 to 1, or 0 if none matched.
   */
  @Override
  public Single<Integer> updateTenoTipReadStatus(final int msgCurStatus, final int msgNewStatus) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Taken inside the callable, so the shared statement is only held while a subscription is
        // running.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTenoTipReadStatus.acquire();
        int _argIndex = 1;
        // The new value fills the SET placeholder, which comes first in the statement text.
        _stmt.bindLong(_argIndex, msgNewStatus);
        _argIndex = 2;
        // The current value fills the WHERE placeholder, which selects the rows to change.
        _stmt.bindLong(_argIndex, msgCurStatus);
        // Binding happens before the transaction, which only needs to cover the execution of the
        // statement.
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows changed, which becomes the emitted
          // count.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          // The statement is released after the transaction has ended, so the next acquire can
          // reuse it. If release were skipped, later calls would keep compiling new statements.
          __preparedStmtOfUpdateTenoTipReadStatus.release(_stmt);
        }
      }
    });
  }

  /**
   * Runs synchronously on the caller's thread and returns the number of rows whose
   * MsgDeliveryStatus changed from msgCurStatus to msgNewStatus. The binding order and try/finally
   * are the same as in updateTenoTipReadStatus.
   */
  @Override
  public int updateTenoTipDeliveredStatus(final int msgCurStatus, final int msgNewStatus) {
    // Room's guard against running this blocking work on a thread that is holding a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTenoTipDeliveredStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, msgNewStatus);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, msgCurStatus);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTenoTipDeliveredStatus.release(_stmt);
    }
  }

  /**
   * Emits every TenoTips row plus extra per-day rows produced by the UNION in the query, mapped to
   * entities in ascending CreateDate order. No audience filter applies.
   */
  @Override
  public Single<List<TenoTipsEntity>> fetchAllTenoTips() {
    // In the first part, SQLite takes the bare columns from the row holding min(id) in each group,
    // giving one row per day formatted as dd-mm-yyyy. The second part gives every row. UNION keeps
    // both kinds because their second columns differ. Example: Id 5 and 6 on one day and Id 7 on
    // the next give five rows, with rows 5 and 7 appearing twice each.
    final String _sql = "SELECT min(id) id1, strftime('%d-%m-%Y', datetime(CreateDate)) as date, * FROM TenoTips GROUP BY date UNION SELECT id, CreateDate,* FROM TenoTips ORDER BY CreateDate ASC";
    // Zero arguments are bound. The pooled query object stays held until the callable's finalize
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable when the Single is subscribed, so each subscription runs the query
    // again with the same bound statement.
    return RxRoom.createSingle(new Callable<List<TenoTipsEntity>>() {
      @Override
      public List<TenoTipsEntity> call() throws Exception {
        // The cursor is not copied into a window up front and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run. The id1 and date columns from the query are
          // never read, so the per-day rows map to copies of their source row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
          final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
          final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
          final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
          // The cursor's row count is used only as the initial capacity of the list.
          final List<TenoTipsEntity> _result = new ArrayList<TenoTipsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Node _tmpNode;
            // Node is left null only when both of its columns are NULL. If either column is set, a
            // Node is built and the missing field stays null.
            if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpNode = null;
            } else {
              _tmpNode = new Node();
              if (_cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNode.nodeId = null;
              } else {
                _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
              }
              if (_cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpNode.groupId = null;
              } else {
                _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
              }
            }
            final Message _tmpMessage;
            // Message is left null only when all eight of its columns are NULL, matching what the
            // insert adapter writes for an absent Message.
            if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = new Message();
              if (_cursor.isNull(_cursorIndexOfMsgType)) {
                _tmpMessage.messageType = null;
              } else {
                _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
              }
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMessage.mimeType = null;
              } else {
                _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpMessage.subject = null;
              } else {
                _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
              }
              if (_cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessage.messageText = null;
              } else {
                _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
              }
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfMessageExtraData);
              }
              // The converter receives null when the column is NULL, and its result becomes
              // messageExtraData as is.
              _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp_1);
              final String _tmp_2;
              if (_cursor.isNull(_cursorIndexOfAttachments)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = _cursor.getString(_cursorIndexOfAttachments);
              }
              _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_2);
              _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            }
            final TenoTipsEntity _item;
            _item = new TenoTipsEntity();
            // Id is read as an int even though it is bound as a long on insert.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
              _item.tenoTipId = null;
            } else {
              _item.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
            }
            if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
              _item.tenoTipSesionId = null;
            } else {
              _item.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _item.createdAt = null;
            } else {
              _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            if (_cursor.isNull(_cursorIndexOfAudience)) {
              _item.audience = null;
            } else {
              _item.audience = _cursor.getString(_cursorIndexOfAudience);
            }
            if (_cursor.isNull(_cursorIndexOfSenderJid)) {
              _item.senderJid = null;
            } else {
              _item.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
            }
            final boolean _tmpIsReply;
            // Any nonzero stored value counts as a reply, not only 1.
            _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
            _item.isReply = _tmpIsReply;
            _item.node = _tmpNode;
            _item.message = _tmpMessage;
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, including when a column lookup throws.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when the callable object is collected, not after
      // each run. That is what allows the Single to be subscribed again later.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits one entity per calendar day among rows whose Audience is one of the three strings or is
   * NULL. Each entity carries the columns of that day's lowest-Id row, in ascending CreateDate
   * order.
   */
  @Override
  public Single<List<TenoTipsEntity>> fetchDatesBasedOnAudience(final String filter, final String defaultAudience, final String filterByPeopleOrGroup) {
    // A NULL argument never matches in IN, so only non-null arguments select audiences. Example:
    // with "a", null and "b", rows with audience a, b or NULL are kept. Rows sharing a formatted
    // day collapse into one; Id 5 and 6 on one day and Id 7 on the next give two entities, from
    // rows 5 and 7.
    final String _sql = "SELECT min(id) id1, strftime('%d-%m-%Y', datetime(CreateDate)) as date, * FROM TenoTips where Audience IN (?,?,?) or Audience IS NULL GROUP BY date \nORDER BY CreateDate ASC";
    // The three placeholders are bound right away, on the calling thread, before the Single is
    // returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Null arguments are bound as SQL NULL rather than skipped, so the placeholder count always
    // stays at three.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    // Deferred the same way as fetchAllTenoTips. The mapping below only reads table columns, so
    // the grouped date column is dropped.
    return RxRoom.createSingle(new Callable<List<TenoTipsEntity>>() {
      @Override
      public List<TenoTipsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
          final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
          final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
          final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
          final List<TenoTipsEntity> _result = new ArrayList<TenoTipsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Node _tmpNode;
            if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpNode = null;
            } else {
              _tmpNode = new Node();
              if (_cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNode.nodeId = null;
              } else {
                _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
              }
              if (_cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpNode.groupId = null;
              } else {
                _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
              }
            }
            final Message _tmpMessage;
            // Same all-eight-NULL rule as in every other reader. A row written with a Message
            // never meets it, because its status columns are never NULL.
            if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = new Message();
              if (_cursor.isNull(_cursorIndexOfMsgType)) {
                _tmpMessage.messageType = null;
              } else {
                _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
              }
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMessage.mimeType = null;
              } else {
                _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpMessage.subject = null;
              } else {
                _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
              }
              if (_cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessage.messageText = null;
              } else {
                _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfMessageExtraData);
              }
              _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp);
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfAttachments)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfAttachments);
              }
              _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_1);
              _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            }
            final TenoTipsEntity _item;
            _item = new TenoTipsEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
              _item.tenoTipId = null;
            } else {
              _item.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
            }
            if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
              _item.tenoTipSesionId = null;
            } else {
              _item.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _item.createdAt = null;
            } else {
              _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            if (_cursor.isNull(_cursorIndexOfAudience)) {
              _item.audience = null;
            } else {
              _item.audience = _cursor.getString(_cursorIndexOfAudience);
            }
            if (_cursor.isNull(_cursorIndexOfSenderJid)) {
              _item.senderJid = null;
            } else {
              _item.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
            }
            final boolean _tmpIsReply;
            _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
            _item.isReply = _tmpIsReply;
            _item.node = _tmpNode;
            _item.message = _tmpMessage;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every row whose Audience is one of the three strings or is NULL, oldest CreateDate
   * first, with no grouping by day.
   */
  @Override
  public Single<List<TenoTipsEntity>> fetchAllTenoTipsBasedOnAudience(final String filter, final String defaultAudience, final String filterByPeopleOrGroup) {
    // Same audience rule as fetchDatesBasedOnAudience, without GROUP BY, so each matching row
    // appears exactly once.
    final String _sql = "SELECT * FROM TenoTips where Audience IN (?,?,?) or Audience IS NULL ORDER BY CreateDate ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    return RxRoom.createSingle(new Callable<List<TenoTipsEntity>>() {
      @Override
      public List<TenoTipsEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
          final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
          final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
          final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
          // An empty match emits an empty list rather than an error, unlike the single-row queries
          // further on.
          final List<TenoTipsEntity> _result = new ArrayList<TenoTipsEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Node _tmpNode;
            if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpNode = null;
            } else {
              _tmpNode = new Node();
              if (_cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNode.nodeId = null;
              } else {
                _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
              }
              if (_cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpNode.groupId = null;
              } else {
                _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
              }
            }
            final Message _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = new Message();
              if (_cursor.isNull(_cursorIndexOfMsgType)) {
                _tmpMessage.messageType = null;
              } else {
                _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
              }
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMessage.mimeType = null;
              } else {
                _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpMessage.subject = null;
              } else {
                _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
              }
              if (_cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessage.messageText = null;
              } else {
                _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfMessageExtraData);
              }
              _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp);
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfAttachments)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfAttachments);
              }
              _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_1);
              _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            }
            final TenoTipsEntity _item;
            _item = new TenoTipsEntity();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
              _item.tenoTipId = null;
            } else {
              _item.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
            }
            if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
              _item.tenoTipSesionId = null;
            } else {
              _item.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _item.createdAt = null;
            } else {
              _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            if (_cursor.isNull(_cursorIndexOfAudience)) {
              _item.audience = null;
            } else {
              _item.audience = _cursor.getString(_cursorIndexOfAudience);
            }
            if (_cursor.isNull(_cursorIndexOfSenderJid)) {
              _item.senderJid = null;
            } else {
              _item.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
            }
            final boolean _tmpIsReply;
            _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
            _item.isReply = _tmpIsReply;
            _item.node = _tmpNode;
            _item.message = _tmpMessage;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits the single matching row with the greatest CreateDate, using the same audience rule as
   * the list queries. It fails with EmptyResultSetException when no row matches.
   */
  @Override
  public Single<TenoTipsEntity> getLatestTenoTipBasedOnAudience(final String filter,
      final String defaultAudience, final String filterByPeopleOrGroup) {
    // DESC with LIMIT 1 keeps only the newest row. CreateDate is compared as stored, so the
    // ordering follows the text format it was written in.
    final String _sql = "SELECT * FROM TenoTips where Audience IN (?,?,?) or Audience IS NULL ORDER BY CreateDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    return RxRoom.createSingle(new Callable<TenoTipsEntity>() {
      @Override
      public TenoTipsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
          final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
          final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
          final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
          final TenoTipsEntity _result;
          // moveToFirst fails on an empty cursor, which leaves the result null.
          if(_cursor.moveToFirst()) {
            final Node _tmpNode;
            if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpNode = null;
            } else {
              _tmpNode = new Node();
              if (_cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNode.nodeId = null;
              } else {
                _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
              }
              if (_cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpNode.groupId = null;
              } else {
                _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
              }
            }
            final Message _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = new Message();
              if (_cursor.isNull(_cursorIndexOfMsgType)) {
                _tmpMessage.messageType = null;
              } else {
                _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
              }
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMessage.mimeType = null;
              } else {
                _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpMessage.subject = null;
              } else {
                _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
              }
              if (_cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessage.messageText = null;
              } else {
                _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfMessageExtraData);
              }
              _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp);
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfAttachments)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfAttachments);
              }
              _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_1);
              _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            }
            _result = new TenoTipsEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
              _result.tenoTipId = null;
            } else {
              _result.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
            }
            if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
              _result.tenoTipSesionId = null;
            } else {
              _result.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _result.createdAt = null;
            } else {
              _result.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            if (_cursor.isNull(_cursorIndexOfAudience)) {
              _result.audience = null;
            } else {
              _result.audience = _cursor.getString(_cursorIndexOfAudience);
            }
            if (_cursor.isNull(_cursorIndexOfSenderJid)) {
              _result.senderJid = null;
            } else {
              _result.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
            }
            final boolean _tmpIsReply;
            _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
            _result.isReply = _tmpIsReply;
            _result.node = _tmpNode;
            _result.message = _tmpMessage;
          } else {
            _result = null;
          }
          // A Single cannot emit null, so an empty result becomes an EmptyResultSetException error
          // that carries the SQL text.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the same SQL and mapping as getLatestTenoTipBasedOnAudience, so the same three arguments
   * give the same row or the same EmptyResultSetException.
   */
  @Override
  public Single<TenoTipsEntity> getLatestTenoTip(final String filter, final String defaultAudience,
      final String filterByPeopleOrGroup) {
    final String _sql = "SELECT * FROM TenoTips where Audience IN (?,?,?) or Audience IS NULL ORDER BY CreateDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    return RxRoom.createSingle(new Callable<TenoTipsEntity>() {
      @Override
      public TenoTipsEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
          final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
          final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
          final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
          final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
          final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
          final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
          final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
          final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
          final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
          final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
          final TenoTipsEntity _result;
          if(_cursor.moveToFirst()) {
            final Node _tmpNode;
            if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpNode = null;
            } else {
              _tmpNode = new Node();
              if (_cursor.isNull(_cursorIndexOfNodeId)) {
                _tmpNode.nodeId = null;
              } else {
                _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
              }
              if (_cursor.isNull(_cursorIndexOfGroupId)) {
                _tmpNode.groupId = null;
              } else {
                _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
              }
            }
            final Message _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = new Message();
              if (_cursor.isNull(_cursorIndexOfMsgType)) {
                _tmpMessage.messageType = null;
              } else {
                _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
              }
              if (_cursor.isNull(_cursorIndexOfMimeType)) {
                _tmpMessage.mimeType = null;
              } else {
                _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
              }
              if (_cursor.isNull(_cursorIndexOfSubject)) {
                _tmpMessage.subject = null;
              } else {
                _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
              }
              if (_cursor.isNull(_cursorIndexOfMessageText)) {
                _tmpMessage.messageText = null;
              } else {
                _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
              }
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfMessageExtraData);
              }
              _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp);
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfAttachments)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfAttachments);
              }
              _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_1);
              _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
              _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
            }
            _result = new TenoTipsEntity();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
              _result.tenoTipId = null;
            } else {
              _result.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
            }
            if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
              _result.tenoTipSesionId = null;
            } else {
              _result.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
            }
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _result.createdAt = null;
            } else {
              _result.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
            }
            if (_cursor.isNull(_cursorIndexOfAudience)) {
              _result.audience = null;
            } else {
              _result.audience = _cursor.getString(_cursorIndexOfAudience);
            }
            if (_cursor.isNull(_cursorIndexOfSenderJid)) {
              _result.senderJid = null;
            } else {
              _result.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
            }
            final boolean _tmpIsReply;
            _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
            _result.isReply = _tmpIsReply;
            _result.node = _tmpNode;
            _result.message = _tmpMessage;
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs synchronously on the calling thread and returns every row with MsgReadStatus 0 and a
   * matching or NULL Audience. There is no ORDER BY, so the list order is not fixed by the SQL.
   */
  @Override
  public List<TenoTipsEntity> getUnreadChatMessagesForNotification(final String filter,
      final String defaultAudience, final String filterByPeopleOrGroup) {
    // The parentheses keep the audience OR inside the read-status test. Without them, rows with a
    // NULL Audience would match whatever their MsgReadStatus.
    final String _sql = "SELECT * FROM TenoTips WHERE MsgReadStatus= 0 AND (Audience IN (?,?,?) " +
            "or Audience IS NULL)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    // The check comes after binding but before the query touches the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
      final int _cursorIndexOfTenoTipId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipId");
      final int _cursorIndexOfTenoTipSesionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenoTipSesionId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreateDate");
      final int _cursorIndexOfAudience = CursorUtil.getColumnIndexOrThrow(_cursor, "audience");
      final int _cursorIndexOfSenderJid = CursorUtil.getColumnIndexOrThrow(_cursor, "SenderJid");
      final int _cursorIndexOfReply = CursorUtil.getColumnIndexOrThrow(_cursor, "IsThisReply");
      final int _cursorIndexOfNodeId = CursorUtil.getColumnIndexOrThrow(_cursor, "NodeId");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "GroupId");
      final int _cursorIndexOfMsgType = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgType");
      final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "MimeType");
      final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "Subject");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "Text");
      final int _cursorIndexOfMessageExtraData = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgExtraData");
      final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "Attachments");
      final int _cursorIndexOfDeliveryStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgDeliveryStatus");
      final int _cursorIndexOfReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MsgReadStatus");
      final List<TenoTipsEntity> _result = new ArrayList<TenoTipsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Node _tmpNode;
        if (_cursor.isNull(_cursorIndexOfNodeId) && _cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpNode = null;
        } else {
          _tmpNode = new Node();
          if (_cursor.isNull(_cursorIndexOfNodeId)) {
            _tmpNode.nodeId = null;
          } else {
            _tmpNode.nodeId = _cursor.getString(_cursorIndexOfNodeId);
          }
          if (_cursor.isNull(_cursorIndexOfGroupId)) {
            _tmpNode.groupId = null;
          } else {
            _tmpNode.groupId = _cursor.getString(_cursorIndexOfGroupId);
          }
        }
        final Message _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMsgType) && _cursor.isNull(_cursorIndexOfMimeType) && _cursor.isNull(_cursorIndexOfSubject) && _cursor.isNull(_cursorIndexOfMessageText) && _cursor.isNull(_cursorIndexOfMessageExtraData) && _cursor.isNull(_cursorIndexOfAttachments) && _cursor.isNull(_cursorIndexOfDeliveryStatus) && _cursor.isNull(_cursorIndexOfReadStatus)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = new Message();
          if (_cursor.isNull(_cursorIndexOfMsgType)) {
            _tmpMessage.messageType = null;
          } else {
            _tmpMessage.messageType = _cursor.getString(_cursorIndexOfMsgType);
          }
          if (_cursor.isNull(_cursorIndexOfMimeType)) {
            _tmpMessage.mimeType = null;
          } else {
            _tmpMessage.mimeType = _cursor.getString(_cursorIndexOfMimeType);
          }
          if (_cursor.isNull(_cursorIndexOfSubject)) {
            _tmpMessage.subject = null;
          } else {
            _tmpMessage.subject = _cursor.getString(_cursorIndexOfSubject);
          }
          if (_cursor.isNull(_cursorIndexOfMessageText)) {
            _tmpMessage.messageText = null;
          } else {
            _tmpMessage.messageText = _cursor.getString(_cursorIndexOfMessageText);
          }
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfMessageExtraData)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfMessageExtraData);
          }
          _tmpMessage.messageExtraData = __typeConverter.jsonStringToMap(_tmp);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfAttachments)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfAttachments);
          }
          _tmpMessage.attachments = __typeConverter.jsonStringToListAttachment(_tmp_1);
          _tmpMessage.deliveryStatus = _cursor.getInt(_cursorIndexOfDeliveryStatus);
          _tmpMessage.readStatus = _cursor.getInt(_cursorIndexOfReadStatus);
        }
        final TenoTipsEntity _item;
        _item = new TenoTipsEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTenoTipId)) {
          _item.tenoTipId = null;
        } else {
          _item.tenoTipId = _cursor.getString(_cursorIndexOfTenoTipId);
        }
        if (_cursor.isNull(_cursorIndexOfTenoTipSesionId)) {
          _item.tenoTipSesionId = null;
        } else {
          _item.tenoTipSesionId = _cursor.getString(_cursorIndexOfTenoTipSesionId);
        }
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _item.createdAt = null;
        } else {
          _item.createdAt = _cursor.getString(_cursorIndexOfCreatedAt);
        }
        if (_cursor.isNull(_cursorIndexOfAudience)) {
          _item.audience = null;
        } else {
          _item.audience = _cursor.getString(_cursorIndexOfAudience);
        }
        if (_cursor.isNull(_cursorIndexOfSenderJid)) {
          _item.senderJid = null;
        } else {
          _item.senderJid = _cursor.getString(_cursorIndexOfSenderJid);
        }
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _item.isReply = _tmpIsReply;
        _item.node = _tmpNode;
        _item.message = _tmpMessage;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released straight away here, unlike the deferred readers, because the
      // query has already finished when this method returns.
      _statement.release();
    }
  }

  /**
   * Emits the CreateDate of the newest row for the given node among rows with a matching or NULL
   * Audience. It fails with EmptyResultSetException when there is none.
   */
  @Override
  public Single<String> getLatestMessageDateTime(final String nodeId, final String filter,
      final String defaultAudience, final String filterByPeopleOrGroup) {
    // The parentheses keep the audience OR under the NodeId test. Without them, rows with a NULL
    // Audience from any node would match.
    final String _sql = "SELECT CreateDate FROM TenoTips WHERE NodeId =? AND (Audience IN (?,?,?)" +
            " or Audience IS NULL) ORDER BY CreateDate DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null nodeId is bound as NULL, and NodeId = NULL matches no row, so that call always ends
    // in EmptyResultSetException.
    if (nodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nodeId);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 4;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    return RxRoom.createSingle(new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // A matching row whose CreateDate is NULL is treated exactly like no row at all.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          // Either kind of null result raises EmptyResultSetException instead of emitting a value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits TenoTipId for rows whose MsgDeliveryStatus is 0 or 3, in no order fixed by the SQL. An
   * empty table gives an empty list.
   */
  @Override
  public Single<List<String>> getDeliveredOrAcknowledgedTips() {
    // Only the two listed status values are selected, and no audience filter is applied.
    final String _sql = "SELECT TenoTipId FROM TenoTips WHERE  MsgDeliveryStatus=0 OR  " +
            "MsgDeliveryStatus=3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A single column is read by position 0, so no lookup by name is needed.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // A NULL TenoTipId is kept as a null element, so the list size equals the number of
            // matching rows.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits TenoTipId for rows whose MsgDeliveryStatus is 0, which is a subset of
   * getDeliveredOrAcknowledgedTips. Null ids are kept as null elements.
   */
  @Override
  public Single<List<String>> getDeliveredTipIds() {
    // No audience filter applies, so rows from every audience are included.
    final String _sql = "SELECT TenoTipId FROM TenoTips WHERE  MsgDeliveryStatus=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits how many rows in the whole table have MsgReadStatus 0, ignoring audience.
   */
  @Override
  public Single<Integer> getUnreadTipsCount() {
    // COUNT(*) always yields exactly one row, so an empty table emits 0 rather than an error.
    final String _sql = "SELECT COUNT(*) FROM TenoTips WHERE MsgReadStatus =0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The single count is read from position 0 as an int.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts rows with a matching or NULL Audience whose MsgReadStatus equals the given value. Any
   * status can be counted, not only 0; for example, passing 1 counts rows stored with
   * MsgReadStatus 1.
   */
  @Override
  public Single<Integer> getUnreadTipsCount(final String filter, final String defaultAudience,
      final String filterByPeopleOrGroup, final int readStatus) {
    // The parentheses keep the audience OR under the read-status test, so NULL-audience rows are
    // counted only when their status matches.
    final String _sql = "SELECT COUNT(*) FROM TenoTips WHERE (Audience IN (?,?,?) or Audience IS " +
            "NULL) and MsgReadStatus = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (defaultAudience == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, defaultAudience);
    }
    _argIndex = 3;
    if (filterByPeopleOrGroup == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filterByPeopleOrGroup);
    }
    _argIndex = 4;
    // The read status fills the fourth placeholder, after the three audience strings.
    _statement.bindLong(_argIndex, readStatus);
    return RxRoom.createSingle(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because no converter has to be supplied from outside. The TypeConverter
   * this class uses is created directly in its own field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
