/*
 * Builds argument-free NavDirections for the three actions that leave the search result screen.
 * The fragment itself navigates by action id with its own Bundle, so these objects carry no
 * subject or topic.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

/**
 * The private constructor leaves the companion functions as the only entry point.
 */
class SearchSuggestResultFragmentDirections private constructor() {
    companion object {
        fun actionSearchSuggestResultFragmentToSubjectWorksheetsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_searchSuggestResultFragment_to_subjectWorksheetsFragment)

        fun actionSearchSuggestResultFragmentToTopicWorksheetsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_searchSuggestResultFragment_to_topicWorksheetsFragment)

        fun actionSearchSuggestResultFragmentToLanguageLevelsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_searchSuggestResultFragment_to_languageLevelsFragment)
    }
}
