/*
 * Carries the single required class name argument for the class attendance history screen,
 * converting it to and from a Bundle or a SavedStateHandle under the key "className". The
 * to-methods write the value, and the companion readers rebuild the object. The readers throw
 * IllegalArgumentException when the key is absent or maps to null, so a built instance always
 * holds a non-null name.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class ClassAttendanceHistoryFragmentArgs(
  public val className: String
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("className", this.className)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("className", this.className)
    return result
  }

  public companion object {
    @JvmStatic
    @JvmName("fromBundle")
    public fun fromBundle(bundle: Bundle): ClassAttendanceHistoryFragmentArgs {
      // The class loader is set before reading, so any parcelled contents are unmarshalled with
      // the loader that loaded this class.
      bundle.classLoader = ClassAttendanceHistoryFragmentArgs::class.java.classLoader
      val __className : String?
      if (bundle.containsKey("className")) {
        __className = bundle.getString("className")
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return ClassAttendanceHistoryFragmentArgs(__className)
    }

    @JvmStatic
    @JvmName("fromSavedStateHandle")
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ClassAttendanceHistoryFragmentArgs {
      val __className : String?
      if (savedStateHandle.contains("className")) {
        __className = savedStateHandle["className"]
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return ClassAttendanceHistoryFragmentArgs(__className)
    }
  }
}
