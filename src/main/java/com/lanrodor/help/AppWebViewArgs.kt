/*
 * Carries the two required string arguments of the web view destination, url and navTitle, and
 * moves them to and from a Bundle or SavedStateHandle under those same keys. Both readers reject a
 * missing key or a null value with IllegalArgumentException, so a built instance always holds two
 * non-null strings.
 */
package com.lanrodor.help

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AppWebViewArgs(
  val url: String,
  val navTitle: String
) : NavArgs {
  /**
   * Writes the keys fromBundle reads, so fromBundle(toBundle()) gives back an equal instance.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("url", this.url)
    result.putString("navTitle", this.navTitle)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("url", this.url)
    result.set("navTitle", this.navTitle)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): AppWebViewArgs {
      // Lets the bundle unparcel its values with this class's loader before any get call.
      bundle.setClassLoader(AppWebViewArgs::class.java.classLoader)
      val __url : String?
      if (bundle.containsKey("url")) {
        __url = bundle.getString("url")
        if (__url == null) {
          throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      val __navTitle : String?
      if (bundle.containsKey("navTitle")) {
        __navTitle = bundle.getString("navTitle")
        if (__navTitle == null) {
          throw IllegalArgumentException("Argument \"navTitle\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"navTitle\" is missing and does not have an android:defaultValue")
      }
      // Reached only when both keys held non-null strings.
      return AppWebViewArgs(__url, __navTitle)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AppWebViewArgs {
      val __url : String?
      if (savedStateHandle.contains("url")) {
        __url = savedStateHandle["url"]
        if (__url == null) {
          throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
      }
      val __navTitle : String?
      if (savedStateHandle.contains("navTitle")) {
        __navTitle = savedStateHandle["navTitle"]
        if (__navTitle == null) {
          throw IllegalArgumentException("Argument \"navTitle\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"navTitle\" is missing and does not have an android:defaultValue")
      }
      return AppWebViewArgs(__url, __navTitle)
    }
  }
}
