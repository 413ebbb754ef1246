/*
 * Builds navigation actions from the exam-details screen to enter-marks, add-subject and
 * subject-details destinations, each with no arguments attached.
 */
package com.lanrodor.reportcard.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.R

/**
 * The private constructor leaves only the companion's factory functions for callers to use.
 */
class ExamDetailsFragmentDirections private constructor() {
  companion object {
    fun actionExamDetailsFragmentToEnterMarksFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examDetailsFragment_to_enterMarksFragment)

    fun actionExamDetailsFragmentToAddSubjectFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examDetailsFragment_to_addSubjectFragment)

    fun actionExamDetailsFragmentToSubjectDetails(): NavDirections =
        ActionOnlyNavDirections(R.id.action_examDetailsFragment_to_subjectDetails)
  }
}
