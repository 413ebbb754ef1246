/*
 * Forwards the user from the report card entry point as soon as its view exists, choosing the next
 * screen by the logged-in role.
 */
package com.lanrodor.reportcard.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager

class ReportCardStartDestinationFragment : Fragment() {
    private lateinit var mReportCardViewModel: ReportCardViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(
            R.layout.fragment_report_card_start_destination,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mReportCardViewModel = ReportCardViewModel()
        // Teacher, school and student go to exam selection with this fragment's own arguments
        // passed through, which is how student details given here reach ExamSelectionFragment; any
        // role other than these and parent stays on this screen.
        if (UserManager.getInstance().type == RoleType.teacher.role || UserManager.getInstance().type == RoleType.school.role || UserManager.getInstance().type == RoleType.student.role) {
            findNavController().navigate(
                R.id.action_reportCardStartDestinationFragment_to_examSelectionFragment,
                arguments
            )
        } else if (UserManager.getInstance().type == RoleType.parent.role) {
            // Parents go to child selection, and no arguments are forwarded.
            findNavController().navigate(
                R.id.action_reportCardStartDestinationFragment_to_reportCardChildSelectionFragment,
                null
            )
        }
    }
}
