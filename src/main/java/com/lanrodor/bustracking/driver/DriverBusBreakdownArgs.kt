/*
 * Holds the breakdown screen's navigation arguments and moves them into and out of a Bundle or a
 * SavedStateHandle under the keys "journeyId" and "notify". journeyId is required in both
 * directions. A missing notify reads as false, the same as the constructor default. The two read
 * paths differ only in how they handle a key that is present but holds null: the handle path
 * rejects it.
 */
package com.lanrodor.bustracking.driver

import android.os.Bundle

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DriverBusBreakdownArgs(
    val journeyId: Int,
    val notify: Boolean = false,
) : NavArgs {
    /**
     * Always writes both keys, so fromBundle can read back every instance this produces.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("journeyId", this.journeyId)
        result.putBoolean("notify", this.notify)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("journeyId", this.journeyId)
        result.set("notify", this.notify)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DriverBusBreakdownArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = DriverBusBreakdownArgs::class.java.classLoader
            val __journeyId : Int
            // The containsKey check is needed because getInt returns 0 for a missing key, which
            // would hide a missing journeyId.
            if (bundle.containsKey("journeyId")) {
                __journeyId = bundle.getInt("journeyId")
            } else {
                throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
            }
            val __notify : Boolean
            // An absent notify reads as false, matching the constructor default.
            if (bundle.containsKey("notify")) {
                __notify = bundle.getBoolean("notify")
            } else {
                __notify = false
            }
            return DriverBusBreakdownArgs(__journeyId, __notify)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DriverBusBreakdownArgs {
            val __journeyId : Int?
            if (savedStateHandle.contains("journeyId")) {
                __journeyId = savedStateHandle["journeyId"]
                if (__journeyId == null) {
                    throw IllegalArgumentException("Argument \"journeyId\" of type integer does not support null values")
                }
            } else {
                throw IllegalArgumentException("Required argument \"journeyId\" is missing and does not have an android:defaultValue")
            }
            val __notify : Boolean?
            if (savedStateHandle.contains("notify")) {
                __notify = savedStateHandle["notify"]
                if (__notify == null) {
                    throw IllegalArgumentException("Argument \"notify\" of type boolean does not support null values")
                }
            } else {
                __notify = false
            }
            return DriverBusBreakdownArgs(__journeyId, __notify)
        }
    }
}
