/*
 * Reads the saved worksheet board, standard and subject from UserManager and passes their names to
 * the interactor. The `!!` operators throw if any of the three is missing.
 */
package com.lanrodor.worksheets.explore

import com.lanrodor.commons.sharedpreferences.UserManager

class WorksheetTopicListPresenter  {

    fun getWorksheetTopics() {
        val worksheetBoard = UserManager.getInstance().worksheetPreferenceBoard!!
        val worksheetStd = UserManager.getInstance().worksheetPreferenceStandard!!
        val worksheetSubject = UserManager.getInstance().worksheetPreferenceSubject!!
                WorksheetTopicListInteractor.getWorksheetTopics(worksheetBoard.boardName,worksheetStd.standardName,worksheetSubject.subjectName)
    }
}
