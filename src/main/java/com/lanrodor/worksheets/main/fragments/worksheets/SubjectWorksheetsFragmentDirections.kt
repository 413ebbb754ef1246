/*
 * Supplies NavDirections for the two actions that leave the subject worksheets screen, each
 * wrapping only the action ID.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * These directions carry no arguments, so a caller that needs subject or topic must pass its own
 * Bundle.
 */
class SubjectWorksheetsFragmentDirections private constructor() {
  companion object {
    public fun actionSubjectWorksheetsFragmentToTopicWorksheetsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subjectWorksheetsFragment_to_topicWorksheetsFragment)

    public fun actionSubjectWorksheetsFragmentToLanguageLevelsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_subjectWorksheetsFragment_to_languageLevelsFragment)
  }
}
