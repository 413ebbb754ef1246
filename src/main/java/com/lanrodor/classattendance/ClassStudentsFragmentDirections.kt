/*
 * Builds the navigation action to the add/update student destination, packing a class name and an
 * optional student UUID into a Bundle of string arguments.
 */
package com.lanrodor.classattendance

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelvovik.teno.R

class ClassStudentsFragmentDirections private constructor() {
  private data class ActionClassStudentsFragmentToAddUpdateStudentFragment(
    val className: String,
    val studentUUID: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_classStudentsFragment_to_addUpdateStudentFragment

      override fun getArguments(): Bundle {
        val result = Bundle()
        result.putString("className", this.className)
        // A null studentUUID is still stored under its key rather than being left out.
        result.putString("studentUUID", this.studentUUID)
        return result
      }
  }

  companion object {
    /**
     * This is the only way to create the action, since the constructor and data class are private,
     * and callers get back just the NavDirections interface.
     */
    fun actionClassStudentsFragmentToAddUpdateStudentFragment(className: String,
        studentUUID: String?): NavDirections =
        ActionClassStudentsFragmentToAddUpdateStudentFragment(className, studentUUID)
  }
}
