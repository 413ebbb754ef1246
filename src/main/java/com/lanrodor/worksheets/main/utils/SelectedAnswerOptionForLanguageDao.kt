/*
 * Room DAO for the worksheetLanguageAttempts table, used by QuestionsForLanguageRepository. It
 * offers a single insert, a live read of all rows, and a delete of all rows.
 */
package com.lanrodor.worksheets.main.utils

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto

@Dao
interface SelectedAnswerOptionForLanguageDao
{
    // IGNORE leaves the existing row untouched when a new row clashes on the primary key or a
    // unique constraint.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSelectedOption(mQuestionsAttemptDto: QuestionsAttemptDto)


    @Query("Select * from worksheetLanguageAttempts")
    fun readSelectedOption() : LiveData<List<QuestionsAttemptDto>>

    @Query("DELETE FROM worksheetLanguageAttempts")
    fun deleteLanguageTable()
}
