/*
 * Builds the navigation action from the journey status screen to the complaint screen, carrying
 * one BusRoutesDto as its argument. The companion function is the only public entry; the action
 * class itself is private.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavDirections

import com.pelvovik.teno.R
import com.lanrodor.bustracking.dto.BusRoutesDto

import java.io.Serializable

class JourneyStatusFragmentDirections private constructor() {
  /**
   * The action id is fixed, and the dto is placed into the bundle only when getArguments is
   * called.
   */
  private data class ActionJourneyStatusFragmentToBTRaiseComplaintFragment(
    val busRouteDto: BusRoutesDto
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_journeyStatusFragment_to_BTRaiseComplaintFragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        // The check is made on the declared class, not the instance. BusRoutesDto is stored with
        // putParcelable elsewhere, so this first branch is the one taken.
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

  companion object {
    fun actionJourneyStatusFragmentToBTRaiseComplaintFragment(busRouteDto: BusRoutesDto):
        NavDirections = ActionJourneyStatusFragmentToBTRaiseComplaintFragment(busRouteDto)
  }
}
