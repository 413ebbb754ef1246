/*
 * Implements UserGroupDAO with a Room EntityInsertionAdapter built on the given database. The
 * adapter binds each UserGroupEntity field to a positional INSERT, and insert runs that inside a
 * transaction, returning the new row id.
 */
package com.lanrodor.commons.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanrodor.commons.database.typeconverters.Converters;
import com.lanrodor.entities.UserGroupEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserGroupDAO_Impl implements UserGroupDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserGroupEntity> __insertionAdapterOfUserGroupEntity;

    public UserGroupDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserGroupEntity = new EntityInsertionAdapter<UserGroupEntity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail the statement with an exception
                // instead of skipping it.
                return "INSERT OR ABORT INTO `user_group` (`id`,`userId`,`groupId`,`childId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserGroupEntity value) {
                // Each nullable field binds NULL when unset. A null id lets SQLite choose the
                // INTEGER PRIMARY KEY value.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.userId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.userId);
                }
                if (value.groupId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.groupId);
                }
                // The child id list is stored as JSON array text, and a null conversion result is
                // stored as NULL.
                final String _tmp = Converters.listToJsonArrayString(value.childId);
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
            }
        };
    }

    @Override
    public Long insert(final UserGroupEntity userGroupEntity) {
        // Room's guard against running inside a suspending transaction comes before the
        // transaction starts.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Long _result = __insertionAdapterOfUserGroupEntity.insertAndReturnId(userGroupEntity);
            // Marks success only after the insert returns. If it throws, endTransaction in the
            // finally block rolls the insert back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    // Reports that this DAO needs no type converters supplied from outside.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
