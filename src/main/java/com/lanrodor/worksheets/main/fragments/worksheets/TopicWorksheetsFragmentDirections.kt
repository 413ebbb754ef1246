/*
 * Provides the navigation directions for the move from the topic worksheets screen to the
 * questions screen, carrying no arguments.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class TopicWorksheetsFragmentDirections private constructor() {
    companion object {
        fun actionTopicWorksheetsFragmentToQuestionsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_topicWorksheetsFragment_to_questionsFragment)
    }
}
