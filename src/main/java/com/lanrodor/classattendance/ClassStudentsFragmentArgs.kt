/*
 * Holds the one required class name argument for the class students screen and converts it to and
 * from a Bundle or a SavedStateHandle under the key "className". The companion readers throw
 * IllegalArgumentException when the key is missing or its value is null. As a result, reading args
 * in ClassStudentsFragment fails rather than yielding a null name.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class ClassStudentsFragmentArgs(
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
    public fun fromBundle(bundle: Bundle): ClassStudentsFragmentArgs {
      // The loader is set before any read so that parcelled contents unmarshal with this class's
      // loader.
      bundle.classLoader = ClassStudentsFragmentArgs::class.java.classLoader
      val __className : String?
      if (bundle.containsKey("className")) {
        __className = bundle.getString("className")
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return ClassStudentsFragmentArgs(__className)
    }

    @JvmStatic
    @JvmName("fromSavedStateHandle")
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        ClassStudentsFragmentArgs {
      val __className : String?
      if (savedStateHandle.contains("className")) {
        __className = savedStateHandle["className"]
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      return ClassStudentsFragmentArgs(__className)
    }
  }
}
