/*
 * Passes calls straight through to the language-attempt DAO and adds no threading or caching of
 * its own. It exposes the DAO's live query of every saved attempt row and forwards the insert and
 * the delete-all calls unchanged.
 */
package com.lanrodor.worksheets.main.utils

import androidx.lifecycle.LiveData
import com.lanrodor.worksheets.main.dto.assessment.QuestionsAttemptDto

class QuestionsForLanguageRepository(private var mSelectedAnswerOptionForLanguageDao: SelectedAnswerOptionForLanguageDao)
{
    /**
     * Built once when the repository is constructed, so every observer shares the same query,
     * which Room refreshes after inserts or deletes.
     */
    val readAllLanguageData : LiveData<List<QuestionsAttemptDto>> = mSelectedAnswerOptionForLanguageDao.readSelectedOption()

    fun addSelectedLanguageAnswerOptions(mQuestionsAttemptDto: QuestionsAttemptDto)
    {
        mSelectedAnswerOptionForLanguageDao.insertSelectedOption(mQuestionsAttemptDto)
    }

    fun deleteLanguageQuestions()
    {
        mSelectedAnswerOptionForLanguageDao.deleteLanguageTable()
    }
}
