/*
 * Holds the three arguments of the journey details page and converts them to and from a Bundle and
 * a SavedStateHandle under the keys routeName, showJourneyStatus and journeyId. The to-methods
 * always write all three keys. The from-methods require every key and throw
 * IllegalArgumentException when one is missing or, where checked, stored as null. The fragment
 * reads journeyId and showJourneyStatus through these arguments.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class JourneyDetailsFragmentArgs(
  val routeName: String,
  val showJourneyStatus: Boolean,
  val journeyId: Int
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("routeName", this.routeName)
    result.putBoolean("showJourneyStatus", this.showJourneyStatus)
    result.putInt("journeyId", this.journeyId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("routeName", this.routeName)
    result.set("showJourneyStatus", this.showJourneyStatus)
    result.set("journeyId", this.journeyId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): JourneyDetailsFragmentArgs {
      // Sets the class loader before any read, so the Bundle can unparcel its values with the
      // loader of this class.
      bundle.setClassLoader(JourneyDetailsFragmentArgs::class.java.classLoader)
      val __routeName : String?
      if (bundle.containsKey("routeName")) {
        __routeName = bundle.getString("routeName")
        // routeName is non-null in the constructor, so a key that is present but holds null is
        // rejected here rather than later.
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      val __showJourneyStatus : Boolean
      if (bundle.containsKey("showJourneyStatus")) {
        // getBoolean and getInt return primitives. A key stored with another type yields false or
        // 0 instead of an error, so only a missing key is rejected.
        __showJourneyStatus = bundle.getBoolean("showJourneyStatus")
      } else {
        throw IllegalArgumentException("Required argument \"showJourneyStatus\" is missing and does not have an android:defaultValue")
      }
      val __journeyId : Int
      if (bundle.containsKey("journeyId")) {
        __journeyId = bundle.getInt("journeyId")
      } else {
        throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
      }
      return JourneyDetailsFragmentArgs(__routeName, __showJourneyStatus, __journeyId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): JourneyDetailsFragmentArgs {
      // Values come back as nullable objects here, unlike the Bundle path, so the Boolean and Int
      // arguments also get a null check.
      val __routeName : String?
      if (savedStateHandle.contains("routeName")) {
        __routeName = savedStateHandle["routeName"]
        if (__routeName == null) {
          throw IllegalArgumentException("Argument \"routeName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeName\" is missing and does not have an android:defaultValue")
      }
      val __showJourneyStatus : Boolean?
      if (savedStateHandle.contains("showJourneyStatus")) {
        __showJourneyStatus = savedStateHandle["showJourneyStatus"]
        if (__showJourneyStatus == null) {
          throw IllegalArgumentException("Argument \"showJourneyStatus\" of type boolean does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"showJourneyStatus\" is missing and does not have an android:defaultValue")
      }
      val __journeyId : Int?
      if (savedStateHandle.contains("journeyId")) {
        __journeyId = savedStateHandle["journeyId"]
        if (__journeyId == null) {
          throw IllegalArgumentException("Argument \"journeyId\" of type integer does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
      }
      // Every local is non-null at this point, because each missing or null case above has already
      // thrown.
      return JourneyDetailsFragmentArgs(__routeName, __showJourneyStatus, __journeyId)
    }
  }
}
