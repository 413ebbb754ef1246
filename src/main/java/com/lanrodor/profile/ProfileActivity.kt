/*
 * Shows the profile screen that matches the signed-in user's role. onCreate sets the layout first,
 * then picks a fragment from UserManager's type string and hands it to Helper.showFragment.
 */
package com.lanrodor.profile

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.profile.parent.ParentProfileViewFragment
import com.lanrodor.profile.teacher.TeacherProfileViewFragment

class ProfileActivity : AppCompatActivity() {
  fun setContentBasedOnRole() {
    val userManager = UserManager.getInstance()
    // Matching is exact and case-sensitive, so a type outside the four strings, or null, shows no
    // fragment.
    when (userManager.type) {
      "student" -> {
        // Every branch passes the same arguments (the activity, null, the new fragment and false);
        // only the fragment differs.
        Helper.showFragment(
            this,
            null,
            StudentProfileFragment.newInstance(),
            false,
        )
      }
      "teacher" -> {
        Helper.showFragment(
            this,
            null,
            TeacherProfileViewFragment.newInstance(),
            false,
        )
      }
      "parent" -> {
        Helper.showFragment(
            this,
            null,
            ParentProfileViewFragment.newInstance(),
            false,
        )
      }
      "school" -> {
        // The school role reuses the parent profile fragment.
        Helper.showFragment(
            this,
            null,
            ParentProfileViewFragment.newInstance(),
            false,
        )
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_profile)
    setContentBasedOnRole()
  }
}
