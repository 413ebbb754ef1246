/*
 * Carries the add/update student screen's two navigation arguments, a required non-null class name
 * and a nullable student UUID, and converts them to and from a Bundle or a SavedStateHandle under
 * the same string keys. The two from-factories check each key and the class name's nullness before
 * building the data class. The two to-methods write both keys even when the UUID is null, so a
 * round trip through either form restores both fields.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

data class AddUpdateStudentFragmentArgs(
    val className: String,
    val studentUUID: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        result.putString("studentUUID", this.studentUUID)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("className", this.className)
        result.set("studentUUID", this.studentUUID)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AddUpdateStudentFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read back
            // out of it.
            bundle.classLoader = AddUpdateStudentFragmentArgs::class.java.classLoader
            val __className : String?
            if (bundle.containsKey("className")) {
                __className = bundle.getString("className")
                // The key can be present with a null value, which would break the non-null
                // className property, so that case throws too.
                if (__className == null) {
                    throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
            }
            val __studentUUID : String?
            if (bundle.containsKey("studentUUID")) {
                __studentUUID = bundle.getString("studentUUID")
            } else {
                throw IllegalArgumentException("Required argument \"studentUUID\" is missing and does not have an android:defaultValue")
            }
            return AddUpdateStudentFragmentArgs(__className, __studentUUID)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                AddUpdateStudentFragmentArgs {
            val __className : String?
            if (savedStateHandle.contains("className")) {
                // Applies the same presence and nullness rules as fromBundle, reading through the
                // handle's untyped getter.
                __className = savedStateHandle["className"]
                if (__className == null) {
                    throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
            }
            val __studentUUID : String?
            if (savedStateHandle.contains("studentUUID")) {
                __studentUUID = savedStateHandle["studentUUID"]
            } else {
                throw IllegalArgumentException("Required argument \"studentUUID\" is missing and does not have an android:defaultValue")
            }
            return AddUpdateStudentFragmentArgs(__className, __studentUUID)
        }
    }
}
