/*
 * Supplies a navigation directions object for the one action from the worksheet search screen to
 * the suggestion-result screen, carrying no arguments.
 */
package com.lanrodor.worksheets.main.fragments.worksheets

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class SearchForWorksheetFragmentDirections private constructor() {
    companion object {
        fun actionSearchForWorksheetFragmentToSearchSuggestResultFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_searchForWorksheetFragment_to_searchSuggestResultFragment)
    }
}
