/*
 * Holds the one required navigation argument for the complaint screen: a BusRoutesDto stored under
 * the key "busRouteDto". The object can write itself to a Bundle or a SavedStateHandle and be
 * rebuilt from either one. Writing checks Parcelable first, then Serializable, and throws
 * UnsupportedOperationException when the DTO class is neither. Reading throws
 * IllegalArgumentException when the key is missing or holds null, because the argument has no
 * default.
 */
package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

import com.lanrodor.bustracking.dto.BusRoutesDto

import java.io.Serializable

data class BTRaiseComplaintFragmentArgs(
  val busRouteDto: BusRoutesDto
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a DTO implementing both interfaces is stored as Parcelable.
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

  /**
   * Uses the same type order and key as toBundle, so either form reads back through its matching
   * factory.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.set("busRouteDto", this.busRouteDto as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
      result.set("busRouteDto", this.busRouteDto as Serializable)
    } else {
      throw UnsupportedOperationException(BusRoutesDto::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): BTRaiseComplaintFragmentArgs {
      // Setting this class's loader lets the bundle rebuild the BusRoutesDto class when it is
      // unparcelled.
      bundle.setClassLoader(BTRaiseComplaintFragmentArgs::class.java.classLoader)
      val __busRouteDto : BusRoutesDto?
      if (bundle.containsKey("busRouteDto")) {
        // This check only guards the storable type; the stored value is then cast straight to
        // BusRoutesDto.
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          __busRouteDto = bundle.get("busRouteDto") as BusRoutesDto?
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected the same way as a missing key.
        if (__busRouteDto == null) {
          throw IllegalArgumentException("Argument \"busRouteDto\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busRouteDto\" is missing and does not have an android:defaultValue")
      }
      return BTRaiseComplaintFragmentArgs(__busRouteDto)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BTRaiseComplaintFragmentArgs {
      val __busRouteDto : BusRoutesDto?
      if (savedStateHandle.contains("busRouteDto")) {
        if (Parcelable::class.java.isAssignableFrom(BusRoutesDto::class.java) ||
            Serializable::class.java.isAssignableFrom(BusRoutesDto::class.java)) {
          __busRouteDto = savedStateHandle.get("busRouteDto")
        } else {
          throw UnsupportedOperationException(BusRoutesDto::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__busRouteDto == null) {
          throw IllegalArgumentException("Argument \"busRouteDto\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"busRouteDto\" is missing and does not have an android:defaultValue")
      }
      return BTRaiseComplaintFragmentArgs(__busRouteDto)
    }
  }
}
