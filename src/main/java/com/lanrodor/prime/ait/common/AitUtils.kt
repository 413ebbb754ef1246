/*
 * Builds colon-delimited board and standard keys from the stored profile preferences, with the
 * format chosen by the user's role, and formats exam date ranges for display. The role comes from
 * the shared UserManager held in um. Parents get the child id appended as a third segment, and
 * students get two segments. Any other role gets an empty list or an empty string. Preference
 * details are fetched through ProfilePreferenceUtility.getInstance() on each call.
 */
package com.lanrodor.prime.ait.common

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Date

object AitUtils {

    /**
     * um is taken once when the object initialises, so every method reads type and selectedChildId
     * from this same instance.
     */
    private val um = UserManager.getInstance();

    /**
     * get list of child boardStandardDetails in the 'board:standard' format, with ':childId' appended for parents.
     *
     * @return list
     */
    fun getAitPreferenceListWithDelimiter(): List<String> {

        // Starts empty so that roles other than parent and student return an empty list.
        var boardStandardList: List<String> = emptyList()
        when (RoleType.getRoleType(um.type)) {
            RoleType.parent -> boardStandardList = getAitParentPreferenceList()
            RoleType.student -> boardStandardList = getAitStudentPreferenceList()
            else -> {}
        }

        return boardStandardList
    }

    /**
     * get list of child boardStandardDetails with the 'board:standard:childId' format for parent.
     *
     * @return list
     */
    private fun getAitParentPreferenceList(): List<String> {

        val boardStandardList = mutableListOf<String>()

        ProfilePreferenceUtility.getInstance().childBoardStandardDetails.forEach {
            val childBoardStandardDetails = it.value
            val childId = it.key
            val seriesName = childBoardStandardDetails.board
            // Example: board "X" and standard "5" stored under child key 12 give "X:5:12". One
            // entry is added per map entry, in the map's iteration order.
            boardStandardList.add("${seriesName}:${childBoardStandardDetails.standard}:${childId}")
        }

        return boardStandardList
    }

    /**
     * get list of child boardStandardDetails with the 'board:standard' format for student.
     *
     * @return list
     */
    private fun getAitStudentPreferenceList(): List<String> {
        val boardStandardList = mutableListOf<String>()
        ProfilePreferenceUtility.getInstance().childBoardStandardDetails.forEach {
            val childBoardStandardDetails = it.value
            val seriesName = childBoardStandardDetails.board
            // The child key is dropped here, so two children with the same board and standard
            // produce identical entries. No deduplication is done.
            boardStandardList.add("${seriesName}:${childBoardStandardDetails.standard}")
        }

        return boardStandardList
    }

    /**
     * Builds one key for the currently selected board and standard in the same format as the list
     * methods above. For parents, um.selectedChildId is appended, and roles other than parent and
     * student get "".
     */
    fun getSelectedChildInfo(): String {

        val selectedBoardStandardDetails = ProfilePreferenceUtility.getInstance().getSelectedBoardStandardDetails()
        return with(selectedBoardStandardDetails) {
            val selectedSeriesName = board
            when (RoleType.getRoleType(um.type)) {
                RoleType.parent -> "${selectedSeriesName}:${standard}:${um.selectedChildId}"
                RoleType.student -> "${selectedSeriesName}:${standard}"
                else -> ""
            }
        }
    }

    fun getFormattedDateToDisplayOnUpcomingExamCard(startDate: Date, endDate: Date): String {
        var formattedDate = ""

        // The start always shows month, day and 12-hour time, e.g. "Mar 05, 09:30 AM".
        formattedDate += DatetimeUtility.getFormattedDateString(startDate, "MMM dd, hh:mm a")

        // When isDateSame holds, only the end time is appended, giving "Mar 05, 09:30 AM - 11:00
        // AM". Otherwise the end carries its own date, giving "Mar 05, 09:30 AM - Mar 06, 11:00
        // AM".
        if (DatetimeUtility.isDateSame(startDate, endDate)) {
            formattedDate += " - " + DatetimeUtility.getFormattedDateString(endDate, "hh:mm a")
        } else {
            formattedDate += " - " + DatetimeUtility.getFormattedDateString(endDate, "MMM dd, hh:mm a")
        }

        return formattedDate
    }
}
