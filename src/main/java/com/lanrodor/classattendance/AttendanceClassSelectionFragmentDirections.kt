/*
 * Builds navigation requests that leave the class selection screen, either to mark attendance for
 * a class or to open one student's attendance history. Callers use the companion factories, which
 * return private data classes typed as NavDirections. Each pairs a fixed action id with a Bundle
 * of string arguments under the keys the destination reads.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion factories as the only entry point.
 */
class AttendanceClassSelectionFragmentDirections private constructor() {
  private data class ActionClassSelectionFragmentToMarkAttendanceFragment(
    public val className: String
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_classSelectionFragment_to_markAttendanceFragment

      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        return result
      }
  }

  private data class ActionClassSelectionFragmentToStudentAttendanceHistory(
    public val studentUUID: String,
    public val className: String,
    public val studentName: String
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_classSelectionFragment_to_studentAttendanceHistory

      /**
       * Keys must match the destination's argument names, and all three values, the student UUID
       * included, are stored as strings.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("studentUUID", this.studentUUID)
        result.putString("className", this.className)
        result.putString("studentName", this.studentName)
        return result
      }
  }

  public companion object {
    public fun actionClassSelectionFragmentToMarkAttendanceFragment(className: String):
        NavDirections = ActionClassSelectionFragmentToMarkAttendanceFragment(className)

    public fun actionClassSelectionFragmentToStudentAttendanceHistory(
      studentUUID: String,
      className: String,
      studentName: String
    ): NavDirections = ActionClassSelectionFragmentToStudentAttendanceHistory(studentUUID,
        className, studentName)
  }
}
