/*
 * Keeps the signed-in user's profile in the "user_profile" preferences file through one shared
 * SharedPref. The teacher's academic profile is one JSON list stored in plain text. Add and delete
 * read the whole list, change the entry for one board and write the list back. Account and
 * relation details are turned into JSON and encrypted with SecurityHelper before they are stored.
 * Their setters and getters log any failure instead of throwing it, and the getters then return
 * null.
 */
package com.lanrodor.commons.sharedpreferences

import com.google.gson.reflect.TypeToken
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.SecurityHelper
import com.lanrodor.profile.teacher.BoardDto
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import com.lanrodor.profile.teacher.MasterStandardDto
import com.lanrodor.profile.teacher.StdVsSubDto
import com.lanrodor.registration.entity.UserAccount
import com.lanrodor.registration.entity.UserRelation
import com.lanrodor.xmpp.utils.JSONParser
import java.util.TreeMap

object UserProfile {

    private const val PROFILE_DATA_FILE_NAME: String = "user_profile"
    /**
     * Built the first time UserProfile is touched, using TenoContext.getInstance() as the default
     * context, so that context must exist by then.
     */
    private val profileSharedPref = SharedPref.getInstance(fileName = PROFILE_DATA_FILE_NAME)

    /**
     * With isEncrypted set, the value goes through getEncryptedValue, and any encryption error
     * propagates to the caller.
     */
    private fun putString(key: String, value: String?, isEncrypted: Boolean = false) {
        profileSharedPref.putString(key, if (isEncrypted) getEncryptedValue(value) else value)
    }

    private fun getString(key: String, isEncrypted: Boolean = false): String? {
        val value = profileSharedPref.getString(key)
        return if (isEncrypted) getDecryptedValue(value) else value
    }

    /**
     * Null and empty values skip encryption and are returned unchanged. Calls into SecurityHelper
     * are serialized on this object. Errors are logged and rethrown, so nothing is stored.
     */
    private fun getEncryptedValue(value: String?): String? {
        var result = value
        try {
            if (value.isNullOrEmpty().not()) {
                synchronized(this@UserProfile) {
                    result = SecurityHelper.encrypt(value!!)
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
            throw e
        }
        return result
    }

    /**
     * Unlike encryption, a decrypt failure is only logged, and the stored string comes back still
     * encrypted.
     */
    private fun getDecryptedValue(value: String?): String? {
        var result = value
        try {
            if (value.isNullOrEmpty().not()) {
                synchronized(this@UserProfile) {
                    result = SecurityHelper.decrypt(value!!)
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return result
    }

    fun clear() = profileSharedPref.clear()

    /**
     * Entries are matched by equality of their board objects, and only the first match is removed.
     * The new entry always goes to the end. For example, [A, B] plus a new B' with B's board gives
     * [A, B'], and then adding C gives [A, B', C].
     */
    fun addOrUpdateTeacherAcademicProfile(boardVsStdVsSubDto: BoardVsStdVsSubDto) {
        //Get existing boardStandardSubjectMap
        var boardVsStdVsSubMapArray: ArrayList<BoardVsStdVsSubDto> = getTeacherAcademicProfile() ?: ArrayList()

        //Remove the profile if already exists
        var iterator : BoardVsStdVsSubDto?  = boardVsStdVsSubMapArray.firstOrNull { boardVsStdVsSubDto.board == it.board }
        iterator?.let { boardVsStdVsSubMapArray.remove(it) }

        boardVsStdVsSubMapArray.add(boardVsStdVsSubDto)

        addOrUpdateTeacherAcademicProfile(boardVsStdVsSubMapArray)
    }

    /**
     * The list is written back even when no board matched.
     */
    fun deleteTeacherAcademicProfile(boardVsStdVsSubDto: BoardVsStdVsSubDto) {
        //Get existing boardStandardSubjectMap
        var boardVsStdVsSubMapArray: ArrayList<BoardVsStdVsSubDto> = getTeacherAcademicProfile() ?: ArrayList()

        //Remove the profile if already exists
        var iterator : BoardVsStdVsSubDto?  = boardVsStdVsSubMapArray.firstOrNull { boardVsStdVsSubDto.board == it.board }
        iterator?.let { boardVsStdVsSubMapArray.remove(it) }

        addOrUpdateTeacherAcademicProfile(boardVsStdVsSubMapArray)
    }

    /**
     * Replaces the whole stored list, without encryption.
     */
    fun addOrUpdateTeacherAcademicProfile(boardVsStdVsSubMapArray: ArrayList<BoardVsStdVsSubDto>) {
        var strBoardVsStdVsSubMapArray = JSONParser.getToJSON(boardVsStdVsSubMapArray)
        profileSharedPref.putString("boardStandardSubjectMap", strBoardVsStdVsSubMapArray)
    }

    /**
     * Returns null only when the key was never written, which is how callers tell "no profile"
     * apart from a stored empty list.
     */
    fun getTeacherAcademicProfile(): ArrayList<BoardVsStdVsSubDto>? = if (profileSharedPref.contains("boardStandardSubjectMap"))
        JSONParser.getFromJSON(
                profileSharedPref.getString("boardStandardSubjectMap"),
                object : TypeToken<ArrayList<BoardVsStdVsSubDto>>() {}.type)
    else null

    /**
     * Matches on boardCode rather than on board equality as add and delete do, and returns the
     * first hit or null.
     */
    fun getTeacherAcademicProfile(boardDto: BoardDto): BoardVsStdVsSubDto? {
        var map: BoardVsStdVsSubDto? = null
        getTeacherAcademicProfile()?.let {
            for (dto in it) {
                if (dto.board.boardCode == boardDto.boardCode) {
                    map = dto
                    break
                }
            }
        }
        if (null != map) {
            return map!!
        }
        return map
    }

    /**
     * Entries come out sorted by MasterStandardDto's natural order. A later entry with an equal
     * standard replaces an earlier one, and HashSet removes repeated subjects. The result is an
     * empty map when the board or its stdVsSubMap is missing.
     */
    fun getTeacherStdVsSubMapByBoard(boardDto: BoardDto): TreeMap<MasterStandardDto, HashSet<String>> {
        var userStdVsSubMapByBoard: TreeMap<MasterStandardDto, HashSet<String>> = TreeMap()
        val teacherAcademicProfile = getTeacherAcademicProfile(boardDto)

        teacherAcademicProfile?.let {
            teacherAcademicProfile.stdVsSubMap?.forEach {
                userStdVsSubMapByBoard.put(it.standard, HashSet(it.subjectList))
            }
        }
        return userStdVsSubMapByBoard
    }

    /**
     * Both serializing and encrypting happen inside the try, so a failure is logged and nothing is
     * stored, without the caller being told.
     */
    fun setAccountDetails(userAccount: UserAccount?) {
        try {
            putString("account_details", JSONParser.getToJSON(userAccount), true)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Any failure in reading, decrypting or parsing is logged and ends in null.
     */
    fun getAccountDetails(): UserAccount? {
        try {
            return JSONParser.getFromJSON(getString("account_details", true), UserAccount::class.java)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return null
    }


    /**
     * Follows the same encrypt-and-log path as setAccountDetails, under its own key.
     */
    fun setRelationDetails(userRelation: UserRelation?) {
        try {
            putString("active_relation_details", JSONParser.getToJSON(userRelation), true)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Like getAccountDetails, this returns null when parsing fails.
     */
    fun getRelationDetails(): UserRelation? {
        try {
            return JSONParser.getFromJSON(getString("active_relation_details", true), UserRelation::class.java)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return null
    }

}
