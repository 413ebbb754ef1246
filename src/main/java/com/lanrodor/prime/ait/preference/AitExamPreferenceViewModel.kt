/*
 * Builds the board and class rows for the exam preference screen and publishes them through
 * childBoardStandard. getChildBoardStandards chooses the source by role: parents get one row per
 * child from ChildMaster, and students get one row from their stored profile. Each path posts a
 * whole new list.
 */
package com.lanrodor.prime.ait.preference

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.questionbank.common.TextUtility

import org.json.JSONArray

class AitExamPreferenceViewModel : ViewModel() {

    /**
     * Each loader replaces this value; it never appends to it.
     */
    var childBoardStandard = MutableLiveData<List<ChildBoardStandard>>()

    var um = UserManager.getInstance()

    /**
     * Role matching ignores case, and any other role posts nothing.
     */
    fun getChildBoardStandards() {
        if (um.type.equals(RoleType.parent.role, true)) {
            getMyChildsFromDatabase()
        } else if (um.type.equals(RoleType.student.role, true)) {
            getMyDetailsFromPreference()
        }
    }

    /**
     * Empty name, board or standard fields become empty strings, and the two remaining constructor
     * arguments are always empty.
     */
    fun getMyChildsFromDatabase() {
        val myChildList: ArrayList<ChildMasterEntity> = ChildMaster.getMyChildDetails()
        val boardStandardList: MutableList<ChildBoardStandard> = ArrayList()
        for (childMaster in myChildList) {
            val childId: String = childMaster.childId
            val childFName =
                if (!TextUtility.isEmpty(childMaster.firstName)) childMaster.firstName else ""
            val childLName =
                if (!TextUtility.isEmpty(childMaster.lastName)) childMaster.lastName else ""
            val childBoard =
                if (!TextUtility.isEmpty(childMaster.board)) childMaster.board else ""
            val childStandardName =
                if (!TextUtility.isEmpty(childMaster.standardName)) childMaster.standardName else ""
            val childStandardId =
                if (!TextUtility.isEmpty(childMaster.standardId)) childMaster.standardId else ""
            boardStandardList.add(
                ChildBoardStandard(
                    childId,
                    childFName,
                    childLName,
                    childBoard,
                    "",
                    childStandardName,
                    childStandardId,
                    ""
                )
            )
        }
        // postValue may be called off the main thread, and observers receive the latest list on
        // the main thread.
        childBoardStandard.postValue(boardStandardList)
    }

    fun getMyDetailsFromPreference() {
        val myData: MutableList<ChildBoardStandard> = ArrayList()
        val id: String = um.userId
        // Strips spaces and control characters from both ends.
        val fName = um.getFirstName().trim { it <= ' ' }
        val lName = um.getLastName().trim { it <= ' ' }
        var standard = ""
        var board = ""
        var standardId = ""
        val standardDivisionMapping = um.standardDivisionMapping
        // Without a stored mapping, board and standard stay empty.
        if (standardDivisionMapping != null && standardDivisionMapping.isNotEmpty()) {
            // Board and standard come from the first entry of the stored mapping
            try {
                val stdDivArr = JSONArray(standardDivisionMapping)
                val classObj = stdDivArr.optJSONObject(0)
                // An empty array, a non-object first element or a missing standardId key leaves
                // all three values empty.
                if (classObj != null && classObj.has("standardId")) {
                    standardId = classObj.optString("standardId")
                    standard = classObj.optString("standardName")
                    board = classObj.optString("board")
                    // A class name without an id is cleared too, so the row never shows a class it
                    // cannot identify.
                    if (TextUtils.isEmpty(standardId)) {
                        standardId = ""
                        standard = ""
                    }
                    if (TextUtility.isEmpty(board)) {
                        board = ""
                    }
                }
            } catch (e: Exception) {
                standardId = ""
                standard = ""
                board = ""
                ErrorReportProvider.logError(e)
            }
        }

        // A student always gets exactly one row, keyed by their own user id.
        myData.add(
            ChildBoardStandard(
                id,
                fName,
                lName,
                board,
                "",
                standard,
                standardId,
                ""
            )
        )
        childBoardStandard.postValue(myData)
    }

}
