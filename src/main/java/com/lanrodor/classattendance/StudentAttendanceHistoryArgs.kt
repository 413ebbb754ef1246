/*
 * Passes three string arguments for an attendance history screen between a Navigation Bundle and a
 * SavedStateHandle. toBundle and toSavedStateHandle write each value under a key with the same
 * name as its property. The static fromBundle and fromSavedStateHandle read those keys back to
 * rebuild the object. Both readers check the keys in the order studentUUID, className,
 * studentName, and they throw IllegalArgumentException at the first key that is missing or holds
 * null.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class StudentAttendanceHistoryArgs(
    val studentUUID: String,
    val className: String,
    val studentName: String
) : NavArgs {
    /**
     * These keys must match the ones fromBundle reads. If a key is renamed on only one side,
     * fromBundle reports it as missing.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("studentUUID", this.studentUUID)
        result.putString("className", this.className)
        result.putString("studentName", this.studentName)
        return result
    }

    /**
     * These keys must match the ones fromSavedStateHandle reads.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["studentUUID"] = this.studentUUID
        result["className"] = this.className
        result["studentName"] = this.studentName
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): StudentAttendanceHistoryArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = StudentAttendanceHistoryArgs::class.java.classLoader
            val studentUUID: String
            if (bundle.containsKey("studentUUID")) {
                // A key that is present but holds null gives the "non-null" error, which differs
                // from the "missing" error thrown in the else branch.
                studentUUID = bundle.getString("studentUUID")
                    ?: throw IllegalArgumentException("Argument \"studentUUID\" is marked as non-null but was passed a null value.")
                val className: String
                if (bundle.containsKey("className")) {
                    className = bundle.getString("className")
                        ?: throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
                    val studentName: String
                    return if (bundle.containsKey("studentName")) {
                        studentName = bundle.getString("studentName")
                            ?: throw IllegalArgumentException("Argument \"studentName\" is marked as non-null but was passed a null value.")
                        StudentAttendanceHistoryArgs(studentUUID, className, studentName)
                    } else {
                        throw IllegalArgumentException("Required argument \"studentName\" is missing and does not have an android:defaultValue")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
                }
            } else {
                throw IllegalArgumentException("Required argument \"studentUUID\" is missing and does not have an android:defaultValue")
            }
        }

        /**
         * Follows the same order and the same two kinds of error as fromBundle, but it reads from
         * a SavedStateHandle and sets no class loader.
         */
        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): StudentAttendanceHistoryArgs {
            val studentUUID: String
            val className: String
            val studentName: String
            if (savedStateHandle.contains("studentUUID")) {
                // The declared String type of studentUUID fixes the type requested from the
                // handle.
                studentUUID = savedStateHandle["studentUUID"]
                    ?: throw IllegalArgumentException("Argument \"studentUUID\" is marked as non-null but was passed a null value")
                if (savedStateHandle.contains("className")) {
                    className = savedStateHandle["className"]
                        ?: throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
                    // Reaching this point means studentUUID and className were both present and
                    // non-null.
                    return if (savedStateHandle.contains("studentName")) {
                        studentName = savedStateHandle["studentName"]
                            ?: throw IllegalArgumentException("Argument \"studentName\" is marked as non-null but was passed a null value")
                        StudentAttendanceHistoryArgs(studentUUID, className, studentName)
                    } else {
                        throw IllegalArgumentException("Required argument \"studentName\" is missing and does not have an android:defaultValue")
                    }
                } else {
                    throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
                }
            } else {
                throw IllegalArgumentException("Required argument \"studentUUID\" is missing and does not have an android:defaultValue")
            }
        }
    }
}
