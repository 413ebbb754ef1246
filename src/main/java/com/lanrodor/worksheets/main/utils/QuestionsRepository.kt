/*
 * Passes calls through to the question-attempt DAO and adds no logic of its own. readAllData wraps
 * the DAO's live query of the whole table, so observers get the new row set after each insert,
 * update or table-wide delete made through the same DAO.
 */
package com.lanrodor.worksheets.main.utils

import androidx.lifecycle.LiveData
import com.lanrodor.worksheets.main.dto.QueAttemptDto
import com.lanrodor.worksheets.main.dto.SelectedAnswerOptionsDto

class QuestionsRepository(private var mSelectedAnswerOptionsDao: SelectedAnswerOptionsDao)
{
    val readAllData : LiveData<List<QueAttemptDto>> = mSelectedAnswerOptionsDao.readSelectedAnswerOptions()

    fun addSelectedAnswerOptions(mQueAttemptDto: QueAttemptDto)
    {
        mSelectedAnswerOptionsDao.insertSelectedAnswerOptions(mQueAttemptDto)
    }

    fun deleteQuestions() {
        mSelectedAnswerOptionsDao.deleteByUserId()
    }

    fun findQuestion(mId : String)
    {
        mSelectedAnswerOptionsDao.findQuestionById(mId)
    }

    /**
     * Overwrites only the answer-option column of the row with a matching id, leaving other
     * columns as they were. Room turns the list into text through a registered type converter.
     */
    fun updateQuestion(mAttemptedAnswer: List<SelectedAnswerOptionsDto>, mId: String)
    {
        mSelectedAnswerOptionsDao.updateQuestionById(mAttemptedAnswer, mId)
    }
}
