/*
 * Builds the three navigation actions that leave the mark-attendance screen: to the class
 * attendance history, to adding or updating a student, and to the class's student list. Each
 * companion factory wraps its arguments in a private data class. That class's getActionId returns
 * the navigation-graph action id, and its getArguments packs the values into a fresh Bundle under
 * fixed keys. Callers only ever receive the NavDirections interface.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor means nothing creates this class, and the companion functions are the
 * only way to get directions.
 */
class MarkAttendanceFragmentDirections private constructor() {
  /**
   * As a data class, two instances with equal className compare equal and share a hash code.
   */
  private data class ActionMarkAttendanceFragmentToClassAttendanceHistoryFragment(
    val className: String
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_markAttendanceFragment_to_classAttendanceHistoryFragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        return result
      }
  }

  /**
   * Unlike the other two actions, this one also carries a nullable student UUID.
   */
  private data class ActionMarkAttendanceFragmentToAddUpdateStudentFragment(
    val className: String,
    val studentUUID: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_markAttendanceFragment_to_addUpdateStudentFragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        // The key is written even when studentUUID is null, so the receiving Bundle always
        // contains "studentUUID", possibly with a null value.
        result.putString("studentUUID", this.studentUUID)
        return result
      }
  }

  private data class ActionMarkAttendanceFragmentToClassStudentsFragment(
    val className: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_markAttendanceFragment_to_classStudentsFragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        return result
      }
  }

  companion object {
    fun actionMarkAttendanceFragmentToClassAttendanceHistoryFragment(className: String):
        NavDirections = ActionMarkAttendanceFragmentToClassAttendanceHistoryFragment(className)

    /**
     * studentUUID may be null. It is passed through unchanged and ends up in the arguments Bundle
     * as described above.
     */
    fun actionMarkAttendanceFragmentToAddUpdateStudentFragment(className: String, studentUUID: String?):
        NavDirections = ActionMarkAttendanceFragmentToAddUpdateStudentFragment(className,
        studentUUID)

    fun actionMarkAttendanceFragmentToClassStudentsFragment(className: String): NavDirections =
        ActionMarkAttendanceFragmentToClassStudentsFragment(className)
  }
}
