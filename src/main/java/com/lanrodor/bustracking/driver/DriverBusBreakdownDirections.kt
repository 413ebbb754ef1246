/*
 * Builds the navigation actions that lead away from the driver bus breakdown screen, each as a
 * NavDirections value that pairs a fixed action id with a Bundle of arguments. Callers reach the
 * two private action classes only through the companion factories, which return the NavDirections
 * interface. The navigation component reads getActionId and getArguments, and each getArguments
 * call builds a new Bundle from the stored fields.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.enums.JourneyType
import java.io.Serializable

/**
 * The private constructor leaves the companion object as the only entry point.
 */
public class DriverBusBreakdownDirections private constructor() {
  private data class ActionDriverBusBreakdownToJourneyDetailsFragment(
    public val routeName: String,
    public val showJourneyStatus: Boolean,
    public val journeyId: Int,
  ) : NavDirections {
    public override fun getActionId(): Int =
        R.id.action_driverBusBreakdown_to_journeyDetailsFragment

      /**
       * The Bundle keys must match the argument names the destination reads, so a journeyId of 7
       * is stored as "journeyId" to 7.
       */
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("routeName", this.routeName)
        result.putBoolean("showJourneyStatus", this.showJourneyStatus)
        result.putInt("journeyId", this.journeyId)
        return result
      }
  }

  private data class ActionDriverBusBreakdownToRouteJourneyUpdates(
    public val routeDetails: BusRoutesDto,
    public val journeyType: JourneyType,
    public val journeyId: Int = -1,
    public val currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING,
  ) : NavDirections {
    public override fun getActionId(): Int = R.id.action_driverBusBreakdown_to_routeJourneyUpdates

    @Suppress("CAST_NEVER_SUCCEEDS")
      public override fun getArguments(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        // The checks run on the declared classes, with Parcelable tried before Serializable, so a
        // Kotlin enum that is not Parcelable is stored through putSerializable.
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putParcelable("routeDetails", this.routeDetails as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          result.putSerializable("routeDetails", this.routeDetails as Serializable)
        } else {
          // The failure surfaces only when getArguments is called, not when the action is created.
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
        // This block has no else branch, so a status type that is neither Parcelable nor
        // Serializable leaves the key out instead of throwing.
        if (Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
          result.putParcelable("currentRunningStatus",
              this.currentRunningStatus as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
          result.putSerializable("currentRunningStatus",
              this.currentRunningStatus as Serializable)
        }
        return result
      }
  }

  public companion object {
    public fun actionDriverBusBreakdownToJourneyDetailsFragment(
      routeName: String,
      showJourneyStatus: Boolean,
      journeyId: Int,
    ): NavDirections = ActionDriverBusBreakdownToJourneyDetailsFragment(routeName, showJourneyStatus,
        journeyId)

    /**
     * These defaults repeat the data class defaults, so omitting both arguments gives journeyId -1
     * and BusRunningStatus.RUNNING.
     */
    public fun actionDriverBusBreakdownToRouteJourneyUpdates(
      routeDetails: BusRoutesDto,
      journeyType: JourneyType,
      journeyId: Int = -1,
      currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING,
    ): NavDirections = ActionDriverBusBreakdownToRouteJourneyUpdates(routeDetails, journeyType,
        journeyId, currentRunningStatus)
  }
}
