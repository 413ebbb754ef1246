/*
 * Supplies the default page size and the current page to the interactor, taking board, standard
 * and subject either from the user's saved worksheet preferences or from the caller.
 */
package com.lanrodor.worksheets.explore

import com.lanrodor.commons.sharedpreferences.UserManager

class TopicWiseWorksheetListPresenter {
    companion object {
        val DEFAULT_SIZE = 10
    }

    /**
     * Starts at 0 and is never changed in this class, so callers must set it to request later
     * pages.
     */
    var page = 0

    fun getWorksheets(topic: String) {
        TopicWiseWorksheetListInteractor.getWorksheets(
                UserManager.getInstance().getWorksheetPreferenceBoard()!!.boardName,
                UserManager.getInstance().getWorksheetPreferenceStandard()!!.standardName,
                UserManager.getInstance().getWorksheetPreferenceSubject()!!.subjectName,
                topic,
                DEFAULT_SIZE,
                page)
    }

    fun getWorksheets(board: String, standard: String, subject: String, topic: String) {
        TopicWiseWorksheetListInteractor.getWorksheets(
                board,
                standard,
                subject,
                topic,
                DEFAULT_SIZE,
                page)
    }
}
