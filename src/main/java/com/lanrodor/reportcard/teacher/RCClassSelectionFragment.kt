/*
 * Shows a loading dialog, then observes the subscribed classes from a ReportCardViewModel that is
 * shared with the host activity. On each emission it builds a new ClassSelectionAdapter from that
 * list, this fragment and the ExamDetailsDto read from the arguments, and attaches it to the
 * recycler view.
 */
package com.lanrodor.reportcard.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ReportCardClassSelectionFragmentBinding
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamDetailsDto

class RCClassSelectionFragment : Fragment() {

    lateinit var reportCardClassSelectionFragmentBinding: ReportCardClassSelectionFragmentBinding
    /**
     * Scoped to the activity, so other fragments of the same activity get this same
     * ReportCardViewModel instance.
     */
    val reportCardViewModel: ReportCardViewModel by activityViewModels()
    var classSelectionAdapter: ClassSelectionAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        reportCardClassSelectionFragmentBinding =
            ReportCardClassSelectionFragmentBinding.inflate(LayoutInflater.from(context))

        return reportCardClassSelectionFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AlertUtil.showLoadingDialog(context, requireContext().resources.getString(R.string.str_please_wait))
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed, and each new
        // emission replaces the adapter.
        reportCardViewModel.getSubscribedClasses().observe(viewLifecycleOwner) {

            // Stays null when the fragment has no arguments or no "exam_details_dto" entry, and
            // the adapter then receives null.
            val examDetailsDto = arguments?.getParcelable<ExamDetailsDto>("exam_details_dto")
            classSelectionAdapter = ClassSelectionAdapter(this, it, examDetailsDto)
            reportCardClassSelectionFragmentBinding.reportCardClassSelectionRecyclerView.adapter =
                classSelectionAdapter
        }
    }
}
