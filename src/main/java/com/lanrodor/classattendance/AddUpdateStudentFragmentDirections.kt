/*
 * Builds the one navigation action from the add/update student screen to a student's attendance
 * history. The companion factory wraps the student UUID, class name and student name in a private
 * NavDirections. The navigation controller then reads its action id and argument bundle. The
 * private constructor leaves the factory as the only way in.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class AddUpdateStudentFragmentDirections private constructor() {
    private data class ActionAddUpdateStudentFragmentToStudentAttendanceHistory(
        val studentUUID: String,
        val className: String,
        val studentName: String
    ) : NavDirections {
        override fun getActionId(): Int =
            R.id.action_addUpdateStudentFragment_to_studentAttendanceHistory

        @Suppress("CAST_NEVER_SUCCEEDS")
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Each value is stored under its own parameter name as the bundle key.
            result.putString("studentUUID", this.studentUUID)
            result.putString("className", this.className)
            result.putString("studentName", this.studentName)
            return result
        }
    }

    companion object {
        fun actionAddUpdateStudentFragmentToStudentAttendanceHistory(
            studentUUID: String,
            className: String,
            studentName: String
        ): NavDirections = ActionAddUpdateStudentFragmentToStudentAttendanceHistory(
                studentUUID,
                className,
                studentName
                )
    }
}
