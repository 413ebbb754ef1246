/*
 * Holds the one required argument, className, for the mark-attendance screen. It converts that
 * argument to and from a Bundle or a SavedStateHandle, always under the key "className", so each
 * writer pairs with the matching reader below.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class MarkAttendanceFragmentArgs(
  val className: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("className", this.className)
    return result
  }

  /**
   * Uses the same key as toBundle, so fromSavedStateHandle reads back exactly what this writes.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("className", this.className)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MarkAttendanceFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(MarkAttendanceFragmentArgs::class.java.classLoader)
      val __className : String?
      if (bundle.containsKey("className")) {
        __className = bundle.getString("className")
        // A key that is present but holds null fails just like a missing key: both throw
        // IllegalArgumentException, because there is no default value to fall back on.
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return MarkAttendanceFragmentArgs(__className)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MarkAttendanceFragmentArgs {
      val __className : String?
      if (savedStateHandle.contains("className")) {
        // Same rules as fromBundle: the key must exist and its value must be non-null, or
        // IllegalArgumentException is thrown.
        __className = savedStateHandle["className"]
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return MarkAttendanceFragmentArgs(__className)
    }
  }
}
