/*
 * Builds NavDirections for the actions that leave the exam selection screen. Three actions carry
 * only their action id. The report card action also holds six strings and packs them into a Bundle
 * when the navigation component asks for its arguments.
 */
package com.lanrodor.reportcard.common

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class ExamSelectionFragmentDirections private constructor() {
  /**
   * Private, so callers must go through the companion factory; as a data class, two instances with
   * the same six values compare equal.
   */
  private data class ActionExamSelectionFragmentToReportCardFragment(
    public val createdBy: String,
    public val examName: String,
    public val studentId: String,
    public val enrollmentId: String,
    public val className: String,
    public val studentName: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_examSelectionFragment_to_reportCardFragment

      /**
       * Builds a new Bundle on every call; the keys studentId, enrollmentId and studentName equal
       * the values of the ReportCardConstants entries with matching names.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("createdBy", this.createdBy)
        result.putString("examName", this.examName)
        result.putString("studentId", this.studentId)
        result.putString("enrollmentId", this.enrollmentId)
        result.putString("className", this.className)
        result.putString("studentName", this.studentName)
        return result
      }
  }

  public companion object {
    public fun actionExamSelectionFragmentToRcClassSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examSelectionFragment_to_rcClassSelectionFragment)

    public fun actionExamSelectionFragmentToExamDetailsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examSelectionFragment_to_examDetailsFragment)

    public fun actionExamSelectionFragmentToCreateNewExamFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examSelectionFragment_to_createNewExamFragment)

    public fun actionExamSelectionFragmentToReportCardFragment(
      createdBy: String,
      examName: String,
      studentId: String,
      enrollmentId: String,
      className: String,
      studentName: String
    ): NavDirections = ActionExamSelectionFragmentToReportCardFragment(createdBy, examName,
        studentId, enrollmentId, className, studentName)
  }
}
