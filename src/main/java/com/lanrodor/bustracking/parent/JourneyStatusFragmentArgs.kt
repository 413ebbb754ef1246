/*
 * Holds the two required navigation arguments of the journey status screen and converts them to
 * and from a Bundle or a SavedStateHandle. Both directions use the same keys, "journeyId" and
 * "routeName", so a round trip through either container gives back an equal object. Both factory
 * methods throw IllegalArgumentException when a key is absent or when routeName is stored as null.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * As a data class, two instances are equal when both the journey id and the route name match.
 */
data class JourneyStatusFragmentArgs(
  val journeyId: Int,
  val routeName: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("journeyId", this.journeyId)
    result.putString("routeName", this.routeName)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result["journeyId"] = this.journeyId
    result["routeName"] = this.routeName
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): JourneyStatusFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(JourneyStatusFragmentArgs::class.java.classLoader)
      val __journeyId : Int
      if (bundle.containsKey("journeyId")) {
        // The containsKey check is needed here because getInt returns 0 for a missing key rather
        // than failing.
        __journeyId = bundle.getInt("journeyId")
      } else {
        throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
      }
      val __routeName : String?
      if (bundle.containsKey("routeName")) {
        __routeName = bundle.getString("routeName")
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      return JourneyStatusFragmentArgs(__journeyId, __routeName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): JourneyStatusFragmentArgs {
      // Declared nullable because a SavedStateHandle can hold a null under the key, which is then
      // rejected below.
      val __journeyId : Int?
      if (savedStateHandle.contains("journeyId")) {
        __journeyId = savedStateHandle["journeyId"]
        if (__journeyId == null) {
          throw IllegalArgumentException("Argument \"journeyId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
      }
      val __routeName : String?
      if (savedStateHandle.contains("routeName")) {
        __routeName = savedStateHandle["routeName"]
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      return JourneyStatusFragmentArgs(__journeyId, __routeName)
    }
  }
}
