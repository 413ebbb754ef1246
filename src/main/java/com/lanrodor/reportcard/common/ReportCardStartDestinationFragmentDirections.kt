/*
 * Provides argument-free NavDirections for the two actions leaving the report card entry screen;
 * the fragment instead navigates by action id, which lets it pass its arguments along.
 */
package com.lanrodor.reportcard.common

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class ReportCardStartDestinationFragmentDirections private constructor() {
  public companion object {
    public fun actionReportCardStartDestinationFragmentToReportCardChildSelectionFragment():
        NavDirections =
        ActionOnlyNavDirections(R.id.action_reportCardStartDestinationFragment_to_reportCardChildSelectionFragment)

    public fun actionReportCardStartDestinationFragmentToExamSelectionFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_reportCardStartDestinationFragment_to_examSelectionFragment)
  }
}
