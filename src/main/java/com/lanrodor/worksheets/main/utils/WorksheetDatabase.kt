/*
 * Room database that holds the two attempt tables and hands out their DAOs. The converters turn
 * list columns into stored text. A single process-wide instance is created lazily through
 * getDatabase, and the repositories receive their DAOs from it.
 */
package com.lanrodor.worksheets.main.utils

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.lanrodor.worksheets.main.dto.QueAttemptDto
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto

/**
 * Schema version 1 with schema export off; any change to these entities needs a new version and
 * migration before Room will open the file.
 */
@Database(entities = [QueAttemptDto::class, QuestionsAttemptDto::class],
    version = 1,
    exportSchema = false)

/**
 * Room uses these converter classes for every list-typed column in the listed entities.
 */
@TypeConverters(SelectedAnswerOptionsTypeConverter::class,
    AttemptedAnswerForMultipleSelectTypeConverter::class,
    AttemptedAnswerRelatedDataTypeConverter::class,
    AssessmentAttemptedAnswerForMultipleSelectTypeConverter::class,
    AssessmentAttemptedAnswerRelatedDataTypeConverter::class,
    AssessmentSelectedAnswerOptionsTypeConverter::class)

abstract class WorksheetDatabase : RoomDatabase()
{
    abstract fun selectedAnswerOptionsDao() : SelectedAnswerOptionsDao
    abstract fun selectedAnswerOptionForLanguageDao() : SelectedAnswerOptionForLanguageDao


    companion object
    {
        // @Volatile makes an instance written by one thread visible to other threads that read it
        // without taking the lock.
        @Volatile
        private var INSTANCE: WorksheetDatabase? = null
        fun getDatabase(context: Context): WorksheetDatabase
        {
            //if the instance is not null then return the instance
            //if it is null then create the database
            return INSTANCE ?: synchronized(this) {

                // The application context is used so the database never keeps an activity alive,
                // and "worksheetDB" is the file name on the device.
                val instance = Room.databaseBuilder(context.applicationContext, WorksheetDatabase::class.java, "worksheetDB").build()
                INSTANCE = instance
                instance
            }
        }
    }
}
