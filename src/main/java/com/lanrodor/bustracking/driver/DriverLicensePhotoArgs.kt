/*
 * Holds the two navigation arguments for DriverLicensePhoto and converts them to and from a Bundle
 * and a SavedStateHandle under the keys "imageUri" and "driverDetailID". Both readers require both
 * keys to be present and throw IllegalArgumentException when either is missing. imageUri may be
 * null, but driverDetailID may not.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DriverLicensePhotoArgs(
  val imageUri: String?,
  val driverDetailID: Int
) : NavArgs {
  /**
   * Both keys are always written, even when imageUri is null, so fromBundle accepts any Bundle
   * this method produces.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("imageUri", this.imageUri)
    result.putInt("driverDetailID", this.driverDetailID)
    return result
  }

  /**
   * Writes the same two keys, so fromSavedStateHandle accepts the result.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("imageUri", this.imageUri)
    result.set("driverDetailID", this.driverDetailID)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DriverLicensePhotoArgs {
      // The class loader is set on the Bundle before any values are read from it.
      bundle.classLoader = DriverLicensePhotoArgs::class.java.classLoader
      val __imageUri : String?
      if (bundle.containsKey("imageUri")) {
        __imageUri = bundle.getString("imageUri")
      } else {
        throw IllegalArgumentException("Required argument \"imageUri\" is missing and does not have an android:defaultValue")
      }
      val __driverDetailID : Int
      if (bundle.containsKey("driverDetailID")) {
        // Bundle.getInt returns 0 if the stored value is not an Int, so a mistyped value is not
        // rejected here.
        __driverDetailID = bundle.getInt("driverDetailID")
      } else {
        throw IllegalArgumentException("Required argument \"driverDetailID\" is missing and does not have an android:defaultValue")
      }
      return DriverLicensePhotoArgs(__imageUri, __driverDetailID)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DriverLicensePhotoArgs {
      val __imageUri : String?
      if (savedStateHandle.contains("imageUri")) {
        __imageUri = savedStateHandle["imageUri"]
      } else {
        throw IllegalArgumentException("Required argument \"imageUri\" is missing and does not have an android:defaultValue")
      }
      // Declared nullable because the SavedStateHandle lookup can return null; a key that is
      // present but holds null is rejected just below.
      val __driverDetailID : Int?
      if (savedStateHandle.contains("driverDetailID")) {
        __driverDetailID = savedStateHandle["driverDetailID"]
        if (__driverDetailID == null) {
          throw IllegalArgumentException("Argument \"driverDetailID\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"driverDetailID\" is missing and does not have an android:defaultValue")
      }
      // After the null check, __driverDetailID is smart-cast to Int for the constructor.
      return DriverLicensePhotoArgs(__imageUri, __driverDetailID)
    }
  }
}
