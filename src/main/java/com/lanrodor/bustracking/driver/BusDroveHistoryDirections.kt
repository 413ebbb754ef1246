/*
 * Builds the navigation action from the history screen to journey details. It puts the route name,
 * the status flag and the journey id into a Bundle under fixed string keys.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class BusDroveHistoryDirections private constructor() {
  /**
   * Private, so callers get this action only as a NavDirections from the companion factory.
   */
  private data class ActionBusDroveHistoryToJourneyDetailsFragment(
    val routeName: String,
    val showJourneyStatus: Boolean,
    val journeyId: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_busDroveHistory_to_journeyDetailsFragment

      /**
       * Each call returns a new Bundle, so changing it does not change the action.
       */
      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("routeName", this.routeName)
        result.putBoolean("showJourneyStatus", this.showJourneyStatus)
        result.putInt("journeyId", this.journeyId)
        return result
      }
  }

  companion object {
    fun actionBusDroveHistoryToJourneyDetailsFragment(
      routeName: String,
      showJourneyStatus: Boolean,
      journeyId: Int
    ): NavDirections = ActionBusDroveHistoryToJourneyDetailsFragment(routeName,
        showJourneyStatus, journeyId)
  }
}
