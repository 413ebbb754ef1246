/*
 * Builds the navigation step from the report card screen to the report card image screen: the
 * companion factory packs six strings into a private NavDirections object, which supplies the
 * graph action id and a Bundle that carries those strings under fixed keys.
 */
package com.lanrodor.reportcard.parent

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor means no instance of this outer class is ever made; only the companion
 * factory is used.
 */
class ReportCardFragmentDirections private constructor() {
  private data class ActionReportCardFragmentToReportCardImageFragment(
    val createdBy: String,
    val examName: String,
    val studentId: String,
    val enrollmentId: String,
    val className: String,
    val studentName: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_reportCardFragment_to_reportCardImageFragment

    /**
     * These keys must match those read by ReportCardImageFragmentArgs.fromBundle. All six are always
     * put, so none is missing on arrival.
     */
    override fun getArguments(): Bundle {
      // A new Bundle is built on each call, so a caller that edits one result does not change
      // later ones.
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

  companion object {
    fun actionReportCardFragmentToReportCardImageFragment(
      createdBy: String,
      examName: String,
      studentId: String,
      enrollmentId: String,
      className: String,
      studentName: String
    ): NavDirections = ActionReportCardFragmentToReportCardImageFragment(
        createdBy, examName, studentId, enrollmentId, className, studentName)
  }
}
