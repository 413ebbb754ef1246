/*
 * Redirects the profile entry point to the profile screen for the current user's role, reading the
 * role from UserManager while the view is being created. The navigation pops this fragment off the
 * back stack, so it is not shown again after the redirect. newInstance and onCreate only copy two
 * optional string arguments into fields.
 */
package com.pelvovik.teno

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager

import kotlin.jvm.JvmStatic

class ProfileBlankFragment : Fragment() {

    /**
     * Both stay null unless an arguments bundle with these keys was set, as newInstance does.
     */
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile_blank, container, false)
        val userType = UserManager.getInstance().type
        // Popping up to this fragment inclusively removes it from the back stack, so Back from the
        // profile screen skips it instead of triggering the redirect again.
        val navOptions = NavOptions.Builder()
            .setPopUpTo(R.id.profileBlankFragment, true)
            .build()
        // Role checks ignore case and stop at the first match. A type that matches none of the
        // four roles, including null, causes no navigation and leaves the blank layout in place.
        if (RoleType.school.value.equals(userType, true)) {
            findNavController().navigate(
                ProfileBlankFragmentDirections.actionProfileBlankFragmentToAdminProfileFragment(),
                navOptions
            )
        } else if (RoleType.teacher.value.equals(userType, true)) {
            findNavController().navigate(
                ProfileBlankFragmentDirections.actionProfileBlankFragmentToTeacherProfileViewFragment(),
                navOptions
            )
        } else if (RoleType.parent.value.equals(userType, true)) {
            findNavController().navigate(
                ProfileBlankFragmentDirections.actionProfileBlankFragmentToParentProfileViewFragment(),
                navOptions
            )
        } else if (RoleType.student.value.equals(userType, true)) {
            findNavController().navigate(
                ProfileBlankFragmentDirections.actionProfileBlankFragmentToStudentProfileFragment(),
                navOptions
            )
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        println()
    }


    companion object {
        /**
         * JvmStatic lets Java code call newInstance directly on ProfileBlankFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ProfileBlankFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
