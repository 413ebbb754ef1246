/*
 * Supplies the NavDirections for the action from the level screen to the questions screen,
 * carrying no arguments; the private constructor leaves the companion function as the only way to
 * get it.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class LanguageLevelsFragmentDirections private constructor() {
    companion object {
        fun actionLanguageLevelsFragmentToQuestionsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_languageLevelsFragment_to_questionsFragment)
    }
}
