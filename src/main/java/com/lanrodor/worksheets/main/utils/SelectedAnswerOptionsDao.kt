/*
 * Room DAO for the worksheetQuestionsAttempts table. It can insert rows, read all rows or one id's
 * rows as LiveData, rewrite one row's answer list, and delete one row or all rows.
 */
package com.lanrodor.worksheets.main.utils

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.lanrodor.worksheets.main.dto.QueAttemptDto
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto

@Dao
interface SelectedAnswerOptionsDao
{
    // A row whose key already exists is skipped rather than replaced; changes to stored answers go
    // through updateQuestionById.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSelectedAnswerOptions(mQueAttemptDto: QueAttemptDto)

    @Query("Select * from worksheetQuestionsAttempts")
    fun readSelectedAnswerOptions() : LiveData<List<QueAttemptDto>>

    // The query has no condition, so it removes every row in the table.
    @Query("DELETE FROM worksheetQuestionsAttempts")
    fun deleteByUserId()

    // Returns a list because the query can match zero or more rows; the result is empty when no id
    // matches.
    @Query("Select * from worksheetQuestionsAttempts Where id= :mId")
    fun findQuestionById(mId : String) : LiveData<List<QueAttemptDto>>

    @Query("UPDATE worksheetQuestionsAttempts SET attemptedAnswerOptionsDtoArrayList = :mAttemptedAnswer WHERE id = :mId")
    fun updateQuestionById(mAttemptedAnswer : List<SelectedAnswerOptionsDto>, mId: String)

    @Query("DELETE FROM worksheetQuestionsAttempts where id = :mId")
    fun deleteQuestionById(mId : String)
}
