/*
 * Builds argument-free navigation directions for three actions leaving the worksheets screen: to
 * subject worksheets, to worksheet search and to questions. The private constructor leaves the
 * companion functions as the only entry points, and each call returns a new directions object.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class WorksheetsFragmentDirections private constructor() {
    companion object {
        fun actionWorksheetsFragmentToSubjectWorksheetsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_worksheetsFragment_to_subjectWorksheetsFragment)

        fun actionWorksheetsFragmentToSearchForWorksheetFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_worksheetsFragment_to_searchForWorksheetFragment)

        fun actionWorksheetsFragmentToQuestionsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_worksheetsFragment_to_questionsFragment)

    }
}
