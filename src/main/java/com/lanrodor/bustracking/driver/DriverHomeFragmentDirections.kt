/*
 * Builds the navigation directions for leaving the driver home screen, each pairing an action id
 * with a Bundle of arguments. The companion factories are the only way in. Two destinations take
 * no arguments and use ActionOnlyNavDirections. The other three get private data classes that hold
 * typed values and pack them into a Bundle under fixed string keys only when getArguments is
 * called.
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

/**
 * The constructor is private, so the class is never instantiated and acts only as a holder for the
 * companion factories.
 */
class DriverHomeFragmentDirections private constructor() {
    private data class ActionDriverHomeFragmentToBusRoutesFragment(
        val journeyType: JourneyType = JourneyType.PICKUP
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_driverHomeFragment_to_busRoutesFragment

            /**
             * Each cast runs only after isAssignableFrom has confirmed the type, so the cast
             * warning is suppressed rather than acted on.
             */
            @Suppress("CAST_NEVER_SUCCEEDS")
            override fun getArguments(): Bundle {
                val result = Bundle()
                // Parcelable is preferred when both interfaces apply. If JourneyType implements
                // neither, no journeyType entry is added and no error is raised.
                if (Parcelable::class.java.isAssignableFrom(JourneyType::class.java)) {
                    result.putParcelable("journeyType", this.journeyType as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(JourneyType::class.java)) {
                    result.putSerializable("journeyType", this.journeyType as Serializable)
                }
                return result
            }
    }

    private data class ActionDriverHomeFragmentToDriverBusBreakdown(
        val journeyId: Int,
        val notify: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_driverHomeFragment_to_driverBusBreakdown

            /**
             * Both entries are always written. A call with only journeyId 12 yields journeyId=12
             * and notify=false.
             */
            override fun getArguments(): Bundle {
                val result = Bundle()
                result.putInt("journeyId", this.journeyId)
                result.putBoolean("notify", this.notify)
                return result
            }
    }

    /**
     * Only routeDetails and journeyType are required. journeyId defaults to -1 and
     * currentRunningStatus defaults to RUNNING.
     */
    private data class ActionDriverHomeFragmentToRouteJourneyUpdates(
        val routeDetails: BusRoutesDto,
        val journeyType: JourneyType,
        val journeyId: Int = -1,
        val currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_driverHomeFragment_to_routeJourneyUpdates

            @Suppress("CAST_NEVER_SUCCEEDS")
            override fun getArguments(): Bundle {
                val result = Bundle()
                // journeyId is written even when left at its default, so the bundle holds -1
                // rather than omitting the key.
                result.putInt("journeyId", this.journeyId)
                if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                    result.putParcelable("routeDetails", this.routeDetails as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                    result.putSerializable("routeDetails", this.routeDetails as Serializable)
                } else {
                    // This exception is raised when getArguments runs, not when the directions
                    // object is built, so a bad type only surfaces once the arguments are read.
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
                // Unlike the two checks above, there is no else branch here. A BusRunningStatus
                // that is neither Parcelable nor Serializable is left out without an error.
                if (Parcelable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
                    result.putParcelable("currentRunningStatus", this.currentRunningStatus as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(BusRunningStatus::class.java)) {
                    result.putSerializable("currentRunningStatus", this.currentRunningStatus as Serializable)
                }
                return result
            }
    }

    /**
     * Each factory returns the NavDirections interface, so callers never see the private data
     * classes and must supply arguments through these parameters.
     */
    companion object {
        fun actionDriverHomeFragmentToBusRoutesFragment(
            journeyType: JourneyType = JourneyType.PICKUP
        ): NavDirections = ActionDriverHomeFragmentToBusRoutesFragment(journeyType)

        /**
         * ActionOnlyNavDirections carries no arguments, so navigating with it passes an empty
         * Bundle.
         */
        fun actionDriverHomeFragmentToDriverProfileFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_driverHomeFragment_to_driverProfileFragment)

        fun actionDriverHomeFragmentToBusDroveHistory(): NavDirections =
            ActionOnlyNavDirections(R.id.action_driverHomeFragment_to_busDroveHistory)

        fun actionDriverHomeFragmentToDriverBusBreakdown(
            journeyId: Int,
            notify: Boolean = false
        ): NavDirections =
            ActionDriverHomeFragmentToDriverBusBreakdown(
                journeyId = journeyId,
                notify = notify
            )

        /**
         * Default values mirror those of the data class. Passing only routeDetails and journeyType
         * gives journeyId -1 and status RUNNING in the bundle.
         */
        fun actionDriverHomeFragmentToRouteJourneyUpdates(
            routeDetails: BusRoutesDto,
            journeyType: JourneyType,
            journeyId: Int = -1,
            currentRunningStatus: BusRunningStatus = BusRunningStatus.RUNNING
        ): NavDirections =
            ActionDriverHomeFragmentToRouteJourneyUpdates(
                routeDetails = routeDetails,
                journeyType = journeyType,
                journeyId = journeyId,
                currentRunningStatus = currentRunningStatus
            )
    }
}
