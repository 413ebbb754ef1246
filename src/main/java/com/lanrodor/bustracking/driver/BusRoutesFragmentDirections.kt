/*
 * Builds the navigation actions that lead out of the bus routes screen. Four of them carry no
 * arguments and only wrap a fixed action id. The route journey updates action holds the route,
 * journey type, journey id and running status, and packs them into a Bundle only when getArguments
 * is called. The private constructor leaves the companion functions as the only way to obtain
 * these actions.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import java.io.Serializable

class BusRoutesFragmentDirections private constructor() {
  companion object {
    /**
     * Callers may pass only the route and the journey type; the result then carries journeyId -1
     * and status RUNNING, as the defaults below spell out.
     */
    public fun actionBusRoutesFragmentToRouteJourneyUpdates(
      routeDetails: BusRoutesDto,
      journeyType: JourneyType,
      journeyId: Int = -1,
      currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING
    ): NavDirections = ActionBusRoutesFragmentToRouteJourneyUpdates(routeDetails  =
        routeDetails,
        journeyType  = journeyType,
        journeyId  = journeyId,
        currentRunningStatus  = currentRunningStatus)

    public fun actionBusRoutesFragmentToMessagesFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_busRoutesFragment_to_messagesFragment)

    public fun actionBusRoutesFragmentToBusDroveHistory(): NavDirections =
        ActionOnlyNavDirections(R.id.action_busRoutesFragment_to_busDroveHistory)

    public fun actionBusRoutesFragmentToBTDeleteRouteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_busRoutesFragment_to_BTDeleteRouteFragment)

    public fun actionBusRoutesFragmentToBTSelectRouteFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_busRoutesFragment_to_BTSelectRouteFragment)
  }

  /**
   * As a data class, two actions built with equal fields compare equal and share a hash code.
   */
  private data class ActionBusRoutesFragmentToRouteJourneyUpdates(
    val routeDetails: BusRoutesDto,
    val journeyType: JourneyType,
    val journeyId: Int = -1,
    val currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_busRoutesFragment_to_routeJourneyUpdates

      /**
       * Each call returns a new Bundle. Each object's storage form comes from a runtime check on
       * its declared class, and Parcelable wins over Serializable when a class implements both.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putParcelable("routeDetails", this.routeDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putSerializable("routeDetails", this.routeDetails as Serializable)
        } else {
          // The failure comes when the arguments are built, not when the action is created;
          // JourneyType below follows the same rule.
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(JourneyType::class.java)) {
          result.putParcelable("journeyType", this.journeyType as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(JourneyType::class.java)) {
          result.putSerializable("journeyType", this.journeyType as Serializable)
        } else {
          throw UnsupportedOperationException(JourneyType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
          result.putParcelable("currentRunningStatus", this.currentRunningStatus as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
          result.putSerializable("currentRunningStatus", this.currentRunningStatus as Serializable)
        }
        return result
      }
  }
}
