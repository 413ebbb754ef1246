/*
 * Defines the app's Room database as a lazily built singleton whose abstract DAO accessors Room
 * implements, and every caller shares one instance through buildDatabase. Stored databases at
 * versions 37 through 41 are upgraded step by step by the chained Migration objects registered in
 * the builder. Any version without a path is dropped and recreated. An open callback runs only
 * when the opened database reports version 37; guarded by persisted flags, it resets stored sync
 * times and cloud messaging flags and requests the current user's details from the server. Queries
 * are also permitted on the main thread.
 */
package com.lanrodor.commons.database;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanrodor.TenoContext;
import com.lanrodor.bustracking.dto.BusTrackerDao;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.AttachmentsDAO;
import com.lanrodor.commons.database.dao.ChatMasterDAO;
import com.lanrodor.commons.database.dao.ChildMasterDAO;
import com.lanrodor.commons.database.dao.DiaryAttachmentsDAO;
import com.lanrodor.commons.database.dao.DiaryDAO;
import com.lanrodor.commons.database.dao.GroupChatDAO_;
import com.lanrodor.commons.database.dao.GroupsDAO;
import com.lanrodor.commons.database.dao.MediaStoreDAO;
import com.lanrodor.commons.database.dao.MessagesDAO;
import com.lanrodor.commons.database.dao.PaymentTransactionMasterDAO;
import com.lanrodor.commons.database.dao.PrimeSubscriptionDAO_;
import com.lanrodor.commons.database.dao.TinyAppDetailsDAO;
import com.lanrodor.commons.database.dao.UserGroupDAO;
import com.lanrodor.commons.database.dao.UserMasterDAO;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class TenoAppDatabase extends RoomDatabase {

    /**
     * File name handed to Room.databaseBuilder; changing it makes Room open a different, empty
     * database file instead of the existing one.
     */
    public static final String DATABASE_NAME = "TENO_DB.db";
    public static final int DATABASE_VERSION = 43;
    /**
     * The migrate body is empty, so running this step only advances the stored version from 36 to
     * 37 without touching any table.
     */
    final static Migration migration = new Migration(36, 37) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
        }
    };


    // Migration from 37 to 38: Removing user feeds table
    final static Migration migration_37_38 = new Migration(37, 38) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // IF EXISTS keeps this step from failing on databases where the table was never
            // created.
            database.execSQL("DROP TABLE IF EXISTS user_feeds");
        }
    };

    // Migration from 38 to 39: Adding board column
    final static Migration migration_38_39 = new Migration(38, 39) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Formats to "ALTER TABLE child_master ADD board TEXT"; with no default given, SQLite
            // fills the new column with NULL for every existing row.
            database.execSQL(String.format("ALTER TABLE child_master ADD %s TEXT", "board"));
        }
    };

    // Migration from 39 to 40: Adding recurring columns to prime subscription table
    final static Migration migration_39_40 = new Migration(39, 40) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // All three ALTERs share one try, so if one fails (for example because the column
            // already exists) the ones after it are skipped; the error is logged and not rethrown,
            // so the migration still returns normally.
            try {
                // Expands to "ALTER TABLE primeSubscriptionMaster ADD isRecurring INT"; the next
                // two lines add TEXT columns the same way.
                database.execSQL(String.format("ALTER TABLE %s ADD %s INT", "primeSubscriptionMaster", "isRecurring"));
                database.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", "primeSubscriptionMaster", "latestPrimeTransactionId"));
                database.execSQL(String.format("ALTER TABLE %s ADD %s TEXT", "primeSubscriptionMaster", "latestEvent"));
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    // Migration from 40 to 41: Adding isDeletedForAll column to GroupChat table
    final static Migration migration_40_41 = new Migration(40, 41) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // DEFAULT 0 gives every existing row 0 for the new flag, unlike the columns added
                // in the 38 to 39 and 39 to 40 steps, which start as NULL.
                database.execSQL(String.format("ALTER TABLE %s ADD %s INT DEFAULT 0", "GroupChat", "isDeletedForAll"));
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };

    // Migration from 41 to 42: Adding is_deleted_for_all column to messages table
    final static Migration migration_41_42 = new Migration(41, 42) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            try {
                // Same pattern as the 40 to 41 step on the messages table: existing rows get 0,
                // and a failure is logged and swallowed so the upgrade continues.
                database.execSQL(String.format("ALTER TABLE %s ADD %s INT DEFAULT 0", "messages", "is_deleted_for_all"));
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }
    };


    // DAO Methods
    public abstract MessagesDAO messagesDAO();

    public abstract ChatMasterDAO chatMasterDAO();

    public abstract GroupsDAO groupsDAO();

    public abstract UserGroupDAO userGroupDAO();

    public abstract TinyAppDetailsDAO tinyAppDetailsDAO();

    public abstract AttachmentsDAO attachmentsDAO();

    public abstract ChildMasterDAO childMasterDAO();

    public abstract UserMasterDAO userMasterDAO();

    public abstract DiaryDAO diaryDAO();

    public abstract DiaryAttachmentsDAO diaryAttachmentsDAO();

    public abstract BusTrackerDao getBusTrackerDao();

    public abstract MediaStoreDAO mediaStoreDAO();

    public abstract PrimeSubscriptionDAO_ primeSubscriptionDAO();

    public abstract PaymentTransactionMasterDAO paymentTransactionMasterDAO();

    public abstract GroupChatDAO_ groupChatDAO();

    // Singleton instance
    private static TenoAppDatabase INSTANCE;

    /**
     * Uses the app-wide context from TenoContext; both overloads are static synchronized, so they
     * share the class lock.
     */
    public static synchronized TenoAppDatabase buildDatabase() {
        return buildDatabase(TenoContext.getInstance());
    }

    /**
     * Builds the database only on the first call and caches it; later calls return the cached
     * instance and ignore their context argument. The application context is used so the singleton
     * does not keep a shorter-lived context alive.
     */
    public static synchronized TenoAppDatabase buildDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            TenoAppDatabase.class,
                            DATABASE_NAME)
                    .allowMainThreadQueries()
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onOpen(@NonNull SupportSQLiteDatabase db) {
                            super.onOpen(db);
                            Log.d("TenoAppDatabase", "Database Opened");

                            // The callback runs on every open, but the reset work happens only
                            // when the reported version is 37 and the persisted flags below show
                            // it has not been done yet.
                            if (db.getVersion() == 37) {
                                // Handle diary events sync
                                if (!ConfigSettings.contains("isDiaryEventsSync") ||
                                        !ConfigSettings.getBooleanValue("isDiaryEventsSync")) {
                                    // When the diary flag is missing or false, the last diary sync
                                    // time becomes -1 and the flag is set true, so later opens
                                    // skip this block.
                                    ConfigSettings.getInstance().setLastDiarySyncTime(-1L);
                                    ConfigSettings.setBooleanValue("isDiaryEventsSync", true);
                                }

                                // Handle all sync times reset
                                if (!ConfigSettings.contains("isAllSyncTimeResett") &&
                                        !ConfigSettings.getBooleanValue("isAllSyncTimeResett")) {
                                    // Zeroes the stored sync times and clears isFirstSyncCompleted
                                    // in UserManager, and sets the diary sync time back to -1.
                                    UserManager.getInstance().setLongValue("lastSyncTime", 0L);
                                    UserManager.getInstance().setLongValue("lastGrpSyncTime", 0L);
                                    UserManager.getInstance().setBooleanValue("isFirstSyncCompleted", false);
                                    UserManager.getInstance().setLongValue("lastFBSyncTime", 0L);
                                    ConfigSettings.getInstance().setLastDiarySyncTime(-1L);

                                    // Reset cloud messaging configs
                                    CloudMessagingHelper.setRegisteredOnServer(false);
                                    // Clears both cloud messaging flags along with the sync state.
                                    CloudMessagingHelper.setIsTokenSavedToNewSystem(false);

                                    // Sync user data
                                    syncUser();

                                    // Set flags as completed
                                    ConfigSettings.setBooleanValue("isAllSyncTimeResett", true);
                                    ConfigSettings.setBooleanValue("isDiaryEventsSync", true);
                                }
                            }
                        }

                        // Wraps the current user id in a one-element JSON array and passes it to
                        // Helper.getUserDetails tagged "resetData"; a JSONException is logged so
                        // it cannot break opening the database.
                        private void syncUser() {
                            try {
                                JSONArray userIds = new JSONArray();
                                userIds.put(UserManager.getInstance().getUserId());
                                Helper.getUserDetails(userIds, "resetData");
                            } catch (JSONException e) {
                                ErrorReportProvider.logError(e);
                            }
                        }
                    })
                    .addMigrations(
                            // Add all migrations in order
                            migration_37_38,
                            migration_38_39,
                            migration_39_40,
                            migration_40_41,
                            migration_41_42
                    )
                    .fallbackToDestructiveMigration() // Use as last resort for older versions
                    .build();
        }
        return INSTANCE;
    }

    // Helper method to reset instance
    public static void destroyInstance() {
        // Only clears the cached reference so the next buildDatabase call builds a new instance;
        // the current database object is not closed here.
        INSTANCE = null;
    }

    private static int[] getSchemaVersions() {
        Set<Integer> schemaVersions = new LinkedHashSet<>();

        // Collects the even numbers 0, 2, ..., 34 in insertion order: starting at 0 with a step of
        // 2, the bound 35 stops the loop after 34, giving 18 values.
        int i = 0;
        while (i < 35) {
            schemaVersions.add(i);
            i += 2;
        }
        // The array is sized to the set, so it holds 18 entries.
        int[] versions = new int[schemaVersions.size()];
        for (i = 0; i < schemaVersions.size(); i++) {
            versions[i] = schemaVersions.iterator().next();
        }
        return versions;
    }


}
