package com.lanrodor.commons.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanrodor.commons.database.dao.TenoTipsDAO_
import com.lanrodor.entities.TenoTipsEntity

@Database(
    entities = [TenoTipsEntity::class], version = 2
)
@TypeConverters(TypeConverter::class)
abstract class TenoDatabase : RoomDatabase() {

    companion object {

        // Adds the nullable Audience column to the tips table.
        val migration_1_2: Migration = object : Migration(1, 2) {
            // The formatted statement is "ALTER TABLE TenoTips ADD audience TEXT DEFAULT NULL", so
            // existing rows get NULL in Audience.
            override fun migrate(database: SupportSQLiteDatabase) {
                val query = String.format("ALTER TABLE %s ADD %s TEXT DEFAULT NULL", "TenoTips", "audience")
                database.execSQL(query)
            }
        }

        /**
         * Uses the application context so the database does not hold an activity. With destructive
         * fallback, a version change without a usable migration drops and recreates the tables.
         */
        fun getDatabase(context: Context): TenoDatabase {
            return Room.databaseBuilder(
                    context.applicationContext,
                    TenoDatabase::class.java, "APP_DB"
            ).addMigrations(migration_1_2).fallbackToDestructiveMigration().build()
        }
    }

    abstract fun getTenoTipDao(): TenoTipsDAO_
}
