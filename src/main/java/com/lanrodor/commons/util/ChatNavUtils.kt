/*
 * Maps a user's role and a chat group type id to the navigation destination id of the chat screen
 * to open. The four group types allparents, allStudents, allTeachers and system go to a
 * role-specific window, and every other group type goes to an XMPP window. That window is the
 * admin one for teachers and the school, and the parent one for parents and students.
 * getDestinationByRoleAndGroupType chooses which of the three per-role helpers applies.
 */
package com.lanrodor.commons.util

import com.pelvovik.teno.R
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.RoleType

object ChatNavUtils {
    fun getSchoolChatWindowByGroupType(groupTypeId: Int): Int {
        return if (groupTypeId == GroupType.allparents.groupTypeValue
            || groupTypeId == GroupType.allStudents.groupTypeValue
            || groupTypeId == GroupType.allTeachers.groupTypeValue
            || groupTypeId == GroupType.system.groupTypeValue
        ) R.id.schoolChatWindowFragment else R.id.adminChatWindowFragmentXMPP
    }

    fun getTeacherChatWindowByGroupType(groupTypeId: Int): Int {
        return if (groupTypeId == GroupType.allparents.groupTypeValue
            || groupTypeId == GroupType.allStudents.groupTypeValue
            || groupTypeId == GroupType.allTeachers.groupTypeValue
            || groupTypeId == GroupType.system.groupTypeValue
        ) R.id.teacherChatWindowFragment else R.id.adminChatWindowFragmentXMPP
    }

    /**
     * Used for both parent and student roles, so they share the same pair of destinations.
     */
    fun getChatWindowByGroupType(groupTypeId: Int): Int {
        return if (groupTypeId == GroupType.allparents.groupTypeValue
            || groupTypeId == GroupType.allStudents.groupTypeValue
            || groupTypeId == GroupType.allTeachers.groupTypeValue
            || groupTypeId == GroupType.system.groupTypeValue
        ) R.id.chatWindowFragment else R.id.parentChatWindowFragmentXMPP
    }

    /**
     * Teacher and school each have their own helper, and parent and student share one. Any other
     * role throws a plain Exception, so callers must catch it. Example: RoleType.parent with a
     * group type outside the four listed values yields R.id.parentChatWindowFragmentXMPP.
     */
    @Throws(Exception::class)
    fun getDestinationByRoleAndGroupType(type: RoleType, groupTypeId: Int): Int {
        var destination: Int
        if (type === RoleType.teacher) {
            destination = getTeacherChatWindowByGroupType(groupTypeId)
        } else if (type === RoleType.school) {
            destination = getSchoolChatWindowByGroupType(groupTypeId)
        } else if (type === RoleType.parent || type === RoleType.student) {
            destination = getChatWindowByGroupType(groupTypeId)
        } else {
            throw Exception("Invalid Parameter")
        }
        return destination
    }
}
