/*
 * Builds the navigation requests for five actions that leave the route journey updates screen.
 * Each private data class holds one action's arguments, reports its action id from R, and writes
 * those arguments into a fresh Bundle under fixed string keys only when getArguments is called.
 * Callers reach these classes only through the companion factory functions. The private
 * constructor means the outer class itself is never instantiated.
 */
package com.lanrodor.bustracking.common

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.BusRoutesDto
import java.io.Serializable

class RouteJourneyUpdatesDirections private constructor() {
  /**
   * Being a data class, two instances with equal journeyId and notify compare equal; notify
   * defaults to false when omitted.
   */
  private data class ActionRouteJourneyUpdatesToDriverBusBreakdown(
    public val journeyId: Int,
    public val notify: Boolean = false
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_routeJourneyUpdates_to_driverBusBreakdown

      /**
       * A new Bundle is built on every call, and the keys must match the argument names the
       * destination reads.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        result.putBoolean("notify", this.notify)
        return result
      }
  }

  private data class ActionRouteJourneyUpdatesToJourneyDetailsFragment(
    public val routeName: String,
    public val showJourneyStatus: Boolean,
    public val journeyId: Int
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_routeJourneyUpdates_to_journeyDetailsFragment

      /**
       * Example: ("Route 5", true, 42) yields routeName="Route 5", showJourneyStatus=true and
       * journeyId=42.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("routeName", this.routeName)
        result.putBoolean("showJourneyStatus", this.showJourneyStatus)
        result.putInt("journeyId", this.journeyId)
        return result
      }
  }

  private data class ActionRouteJourneyUpdatesToRouteDetailsFragment(
    public val routeName: String,
    public val busRouteDto: BusRoutesDto
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_routeJourneyUpdates_to_routeDetailsFragment

      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("routeName", this.routeName)
        // The test uses the declared BusRoutesDto class, not the runtime object, so the branch is
        // fixed for all instances. If the class implements both interfaces, Parcelable is used. If
        // it implements neither, the exception is thrown here at navigation time, not when the
        // directions object is created.
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putParcelable("busRouteDto", this.busRouteDto as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putSerializable("busRouteDto", this.busRouteDto as Serializable)
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionRouteJourneyUpdatesToBTRaiseComplaintFragment(
    public val busRouteDto: BusRoutesDto
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_routeJourneyUpdates_to_BTRaiseComplaintFragment

      public override fun getArguments(): Bundle {
        val result = Bundle()
        // This uses the same Parcelable, then Serializable, then exception order as the route
        // details action, but it passes only the DTO, with no routeName.
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putParcelable("busRouteDto", this.busRouteDto as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putSerializable("busRouteDto", this.busRouteDto as Serializable)
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class ActionRouteJourneyUpdatesToJourneyStatusFragment(
    public val journeyId: Int,
    public val routeName: String
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_routeJourneyUpdates_to_journeyStatusFragment

      /**
       * The constructor takes journeyId before routeName, which is the reverse of the journey
       * details action's order, so positional callers must watch the order.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        result.putString("routeName", this.routeName)
        return result
      }
  }

  public companion object {
    /**
     * Because notify defaults to false, callers may pass only journeyId.
     */
    public fun actionRouteJourneyUpdatesToDriverBusBreakdown(journeyId: Int, notify: Boolean =
        false): NavDirections = ActionRouteJourneyUpdatesToDriverBusBreakdown(journeyId, notify)

    public fun actionRouteJourneyUpdatesToJourneyDetailsFragment(routeName: String,
        showJourneyStatus: Boolean, journeyId: Int): NavDirections =
        ActionRouteJourneyUpdatesToJourneyDetailsFragment(routeName, showJourneyStatus, journeyId)

    /**
     * No serializability check runs here, so an unsupported DTO type fails only later, inside
     * getArguments.
     */
    public fun actionRouteJourneyUpdatesToRouteDetailsFragment(routeName: String,
        busRouteDto: BusRoutesDto): NavDirections = ActionRouteJourneyUpdatesToRouteDetailsFragment(
        routeName, busRouteDto)

    public fun actionRouteJourneyUpdatesToBTRaiseComplaintFragment(busRouteDto: BusRoutesDto):
        NavDirections = ActionRouteJourneyUpdatesToBTRaiseComplaintFragment(busRouteDto)

    /**
     * Both arguments are required here, since no defaults are given.
     */
    public fun actionRouteJourneyUpdatesToJourneyStatusFragment(journeyId: Int, routeName: String):
        NavDirections = ActionRouteJourneyUpdatesToJourneyStatusFragment(journeyId, routeName)
  }
}
