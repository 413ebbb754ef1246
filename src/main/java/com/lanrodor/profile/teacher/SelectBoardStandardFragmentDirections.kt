/*
 * Exposes this screen's single navigation action, to the standards-vs-subjects preview, as
 * NavDirections with no arguments, reached only through the companion.
 */
package com.lanrodor.profile.teacher

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class SelectBoardStandardFragmentDirections private constructor() {
  companion object {
    fun actionSelectBoardStandardFragmentToStandardVsSubjectsPreviewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_selectBoardStandardFragment_to_standardVsSubjectsPreviewFragment)
  }
}
