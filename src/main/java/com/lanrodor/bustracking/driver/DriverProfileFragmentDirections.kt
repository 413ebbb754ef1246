/*
 * Builds the navigation action from the driver profile to the licence photo screen, carrying the
 * image URI and the driver detail ID. The constructor is private, so callers go through the
 * companion factory.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class DriverProfileFragmentDirections private constructor() {
  private data class ActionDriverProfileFragmentToDriverLicensePhoto(
    val imageUri: String?,
    val driverDetailID: Int
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_driverProfileFragment_to_driverLicensePhoto

      /**
       * These keys must match the argument names the destination reads, and imageUri may be null.
       */
      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("imageUri", this.imageUri)
        result.putInt("driverDetailID", this.driverDetailID)
        return result
      }
  }

  companion object {
    public fun actionDriverProfileFragmentToDriverLicensePhoto(imageUri: String?,
        driverDetailID: Int): NavDirections =
        ActionDriverProfileFragmentToDriverLicensePhoto(imageUri, driverDetailID)
  }
}
