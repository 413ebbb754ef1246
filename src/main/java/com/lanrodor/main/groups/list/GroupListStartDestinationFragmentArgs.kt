/*
 * Carries the single integer argument mType, default 0, for the group list start destination, and
 * converts it to and from a Bundle or a SavedStateHandle under the key "mType".
 */
package com.lanrodor.main.groups.list

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class GroupListStartDestinationFragmentArgs(
  public val mType: Int = 0
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("mType", this.mType)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("mType", this.mType)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): GroupListStartDestinationFragmentArgs {
      bundle.setClassLoader(GroupListStartDestinationFragmentArgs::class.java.classLoader)
      val __mType : Int
      if (bundle.containsKey("mType")) {
        __mType = bundle.getInt("mType")
      } else {
        // A missing key falls back to 0, the same default as the constructor.
        __mType = 0
      }
      return GroupListStartDestinationFragmentArgs(__mType)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
        GroupListStartDestinationFragmentArgs {
      val __mType : Int?
      if (savedStateHandle.contains("mType")) {
        __mType = savedStateHandle["mType"]
        // A key that is present but holds null is rejected, unlike a missing key, which falls back
        // to 0.
        if (__mType == null) {
          throw IllegalArgumentException("Argument \"mType\" of type integer does not support null values")
        }
      } else {
        __mType = 0
      }
      return GroupListStartDestinationFragmentArgs(__mType)
    }
  }
}
