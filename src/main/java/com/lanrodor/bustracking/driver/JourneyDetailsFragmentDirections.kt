/*
 * Packages the navigation from the journey details screen to the complaint screen, carrying one
 * BusRoutesDto. Callers use the companion factory, which returns a NavDirections whose action id
 * and argument Bundle the navigation controller reads.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.BusRoutesDto
import java.io.Serializable

/**
 * The private constructor means no instance is made; only the companion factory is meant to be
 * called.
 */
class JourneyDetailsFragmentDirections private constructor() {
    private data class ActionJourneyDetailsFragmentToBTRaiseComplaintFragment(val busRouteDto: BusRoutesDto) :
        NavDirections {
        override fun getActionId(): Int = R.id.action_journeyDetailsFragment_to_BTRaiseComplaintFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // This checks the class, not the instance, so the branch is fixed by the interfaces
            // BusRoutesDto declares. Parcelable wins when both apply.
            if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                result.putParcelable("busRouteDto", this.busRouteDto as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
                result.putSerializable("busRouteDto", this.busRouteDto as Serializable)
            } else {
                throw UnsupportedOperationException(BusRoutesDto::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            return result
        }
    }

    companion object {
        fun actionJourneyDetailsFragmentToBTRaiseComplaintFragment(busRouteDto: BusRoutesDto): NavDirections =
            ActionJourneyDetailsFragmentToBTRaiseComplaintFragment(busRouteDto)
    }
}
