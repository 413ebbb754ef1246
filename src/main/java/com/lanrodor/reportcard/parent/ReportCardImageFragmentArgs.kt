/*
 * Carries the six string arguments of the report card image screen, all required and non-null,
 * through either a Bundle or a SavedStateHandle. toBundle and toSavedStateHandle write each field
 * under its property name, and fromBundle and fromSavedStateHandle read those same keys back, so
 * the key strings in writers and readers must stay in step. Each reader checks keys in declaration
 * order and throws IllegalArgumentException at the first one that is missing or holds null; no
 * argument has a default.
 */
package com.lanrodor.reportcard.parent

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * As a data class, two instances with the same six strings are equal, and copy() can change one
 * argument while keeping the rest.
 */
data class ReportCardImageFragmentArgs(
  val createdBy: String,
  val examName: String,
  val studentId: String,
  val enrollmentId: String,
  val className: String,
  val studentName: String
) : NavArgs {
  /**
   * Builds a new Bundle for navigation; its keys are the ones fromBundle checks, so
   * fromBundle(args.toBundle()) returns an object equal to args.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("createdBy", this.createdBy)
    result.putString("examName", this.examName)
    result.putString("studentId", this.studentId)
    result.putString("enrollmentId", this.enrollmentId)
    result.putString("className", this.className)
    result.putString("studentName", this.studentName)
    return result
  }

  /**
   * Uses the same keys as toBundle for a SavedStateHandle, so
   * fromSavedStateHandle(args.toSavedStateHandle()) returns an object equal to args.
   */
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("createdBy", this.createdBy)
    result.set("examName", this.examName)
    result.set("studentId", this.studentId)
    result.set("enrollmentId", this.enrollmentId)
    result.set("className", this.className)
    result.set("studentName", this.studentName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ReportCardImageFragmentArgs {
      // Sets this class's loader on the bundle before any read, so values unparceled from it are
      // resolved with the app's classes.
      bundle.classLoader = ReportCardImageFragmentArgs::class.java.classLoader
      val __createdBy : String?
      if (bundle.containsKey("createdBy")) {
        // getString returns null both for a stored null and for a value of another type. For
        // example, putInt("createdBy", 5) reaches the null-value error below, not the missing-key
        // one.
        __createdBy = bundle.getString("createdBy")
        if (__createdBy == null) {
          throw IllegalArgumentException("Argument \"createdBy\" is marked as non-null but was passed a null value.")
        }
      } else {
        // An absent key fails here rather than at the null check, so the two messages tell a
        // missing argument apart from an empty one.
        throw IllegalArgumentException("Required argument \"createdBy\" is missing and does not have an android:defaultValue")
      }
      // Each later argument repeats the same check. Since the first failure throws, a bundle
      // lacking both createdBy and examName reports only createdBy.
      val __examName : String?
      if (bundle.containsKey("examName")) {
        __examName = bundle.getString("examName")
        if (__examName == null) {
          throw IllegalArgumentException("Argument \"examName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"examName\" is missing and does not have an android:defaultValue")
      }
      val __studentId : String?
      if (bundle.containsKey("studentId")) {
        __studentId = bundle.getString("studentId")
        if (__studentId == null) {
          throw IllegalArgumentException("Argument \"studentId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"studentId\" is missing and does not have an android:defaultValue")
      }
      val __enrollmentId : String?
      if (bundle.containsKey("enrollmentId")) {
        __enrollmentId = bundle.getString("enrollmentId")
        if (__enrollmentId == null) {
          throw IllegalArgumentException("Argument \"enrollmentId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"enrollmentId\" is missing and does not have an android:defaultValue")
      }
      val __className : String?
      if (bundle.containsKey("className")) {
        __className = bundle.getString("className")
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      val __studentName : String?
      if (bundle.containsKey("studentName")) {
        __studentName = bundle.getString("studentName")
        if (__studentName == null) {
          throw IllegalArgumentException("Argument \"studentName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"studentName\" is missing and does not have an android:defaultValue")
      }
      // Reached only when all six values passed their checks, so they fill the non-null
      // constructor parameters.
      return ReportCardImageFragmentArgs(__createdBy, __examName, __studentId, __enrollmentId,
          __className, __studentName)
    }

    /**
     * Mirrors fromBundle for a SavedStateHandle, for example a ViewModel's, with no class loader
     * step.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ReportCardImageFragmentArgs {
      val __createdBy : String?
      if (savedStateHandle.contains("createdBy")) {
        __createdBy = savedStateHandle["createdBy"]
        if (__createdBy == null) {
          throw IllegalArgumentException("Argument \"createdBy\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"createdBy\" is missing and does not have an android:defaultValue")
      }
      val __examName : String?
      if (savedStateHandle.contains("examName")) {
        __examName = savedStateHandle["examName"]
        if (__examName == null) {
          throw IllegalArgumentException("Argument \"examName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"examName\" is missing and does not have an android:defaultValue")
      }
      val __studentId : String?
      if (savedStateHandle.contains("studentId")) {
        __studentId = savedStateHandle["studentId"]
        if (__studentId == null) {
          throw IllegalArgumentException("Argument \"studentId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"studentId\" is missing and does not have an android:defaultValue")
      }
      val __enrollmentId : String?
      if (savedStateHandle.contains("enrollmentId")) {
        __enrollmentId = savedStateHandle["enrollmentId"]
        if (__enrollmentId == null) {
          throw IllegalArgumentException("Argument \"enrollmentId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"enrollmentId\" is missing and does not have an android:defaultValue")
      }
      val __className : String?
      if (savedStateHandle.contains("className")) {
        __className = savedStateHandle["className"]
        if (__className == null) {
          throw IllegalArgumentException("Argument \"className\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"className\" is missing and does not have an android:defaultValue")
      }
      val __studentName : String?
      if (savedStateHandle.contains("studentName")) {
        __studentName = savedStateHandle["studentName"]
        if (__studentName == null) {
          throw IllegalArgumentException("Argument \"studentName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"studentName\" is missing and does not have an android:defaultValue")
      }
      // As in fromBundle, this is reached only after all six keys are present and non-null.
      return ReportCardImageFragmentArgs(__createdBy, __examName, __studentId, __enrollmentId,
          __className, __studentName)
    }
  }
}
