/*
 * Supplies the navigation directions for the action from the homework screen to the questions
 * screen.
 */
package com.lanrodor.worksheets.main.fragments.homework

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class HomeworkFragmentDirections private constructor() {
    companion object {
        /**
         * Returns directions holding only the action id with empty arguments, so callers that need
         * worksheet data must pass their own bundle, as HomeworkAllFragment does.
         */
        fun actionHomeworkFragmentToQuestionsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_homeworkFragment_to_questionsFragment)
    }
}
