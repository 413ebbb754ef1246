/*
 * Shows one student's marks for a chosen exam, and for parents offers a download that opens the
 * report card image screen. onCreateView copies the navigation arguments into fields and builds
 * the binding and ViewModel. onViewCreated then starts the marks request and wires the download
 * click, and both read those fields, so that order must hold. The marks LiveData chooses between
 * the row list and an unavailable message, with a loading dialog covering the request.
 */
package com.lanrodor.reportcard.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentReportCardBinding
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.timetable.EventObserver

class ReportCardFragment : Fragment() {
    private lateinit var mFragmentReportCardBinding: FragmentReportCardBinding
    private lateinit var mReportCardViewModel: ReportCardViewModel
    private lateinit var mReportCardAdapter: ReportCardAdapter
    private var mExamCreatedBy: String = ""
    private var mExamName: String = ""
    private var mStudentId: String = ""
    private var mEnrollmentId: String = ""
    private var mClassName: String = ""
    private var mStudentName: String = ""
    private var mIsFromTestCreatedByTeacher: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // A plain constructor call, so each newly created view gets a fresh ViewModel and sends a
        // new marks request.
        mReportCardViewModel = ReportCardViewModel()
        mFragmentReportCardBinding =
            FragmentReportCardBinding.inflate(layoutInflater, container, false)
        // Hands the ViewModel to the layout's binding expressions.
        mFragmentReportCardBinding.reportCardViewModel = mReportCardViewModel
        // toString on a missing argument yields the text null rather than an empty string, so a
        // missing exam_created_by reaches the ViewModel as that text.
        mExamCreatedBy = arguments?.getString("exam_created_by").toString()
        mExamName = arguments?.getString("exam_name").toString()
        mStudentId = arguments?.getString("studentId").toString()
        mEnrollmentId = arguments?.getString("enrollmentId").toString()
        mClassName = arguments?.getString("class_name").toString()
        mStudentName = arguments?.getString("studentName").toString()
        // getBoolean already returns false for a missing key; the elvis covers the case where
        // arguments itself is null.
        mIsFromTestCreatedByTeacher = arguments?.getBoolean("isFromTestCreatedByTeacher") ?:false
        return mFragmentReportCardBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpReportCardAdapter()
        setUpReportCardClickHandler()
    }

    /**
     * Loads the student's marks and shows them in the list, or an unavailable message when empty.
     */
    private fun setUpReportCardAdapter() {
        AlertUtil.showLoadingDialog(
            context, requireContext().resources.getString(R.string.str_please_wait)
        )
        // Observing with viewLifecycleOwner ties the subscription to this view, and each emission
        // replaces the adapter with a new one over the latest list.
        mReportCardViewModel.getStudentMarks(mStudentId, mExamName, mClassName,mExamCreatedBy)
        .observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                mFragmentReportCardBinding.groupReportCard.visibility = View.VISIBLE
                // Teacher-created tests hide the message and the download button even when marks
                // exist; for parents the available text is shown in black.
                if (!mIsFromTestCreatedByTeacher) {
                    mFragmentReportCardBinding.materialTextViewReportCardMessage.apply {
                        text = requireContext().resources.getString(R.string.text_reporctcard_available)
                        setTextColor(resources.getColor(com.payu.payuui.R.color.black))
                        visibility = View.VISIBLE
                    }
                    mFragmentReportCardBinding.buttonReportCardDownload.visibility = View.VISIBLE
                } else {
                    mFragmentReportCardBinding.materialTextViewReportCardMessage.visibility =
                        View.GONE
                    mFragmentReportCardBinding.buttonReportCardDownload.visibility = View.GONE
                }
                mReportCardAdapter = ReportCardAdapter(mReportCardViewModel, it)
                mFragmentReportCardBinding.recyclerViewReportCardRows.adapter = mReportCardAdapter
            } else {
                // An empty result hides the list group and the download button and shows the
                // unavailable text; its color stays as previously set.
                mFragmentReportCardBinding.groupReportCard.visibility = View.GONE
                mFragmentReportCardBinding.buttonReportCardDownload.visibility = View.GONE
                mFragmentReportCardBinding.materialTextViewReportCardMessage.apply {
                    visibility = View.VISIBLE
                    text = requireContext().resources.getString(R.string.text_reporctcard_unavailable)
                }

            }
            // Runs in both branches, so the dialog closes after every emission, including an empty
            // one.
            AlertUtil.hideLoadingDialog()
        }
    }

    /**
     click handler for report card download

     */
    private fun setUpReportCardClickHandler() {
        mReportCardViewModel.apply {
            mOnClickReportCardDownload.observe(viewLifecycleOwner, EventObserver {
                // Passes six of the stored values, in this order, as the generated directions
                // arguments; mIsFromTestCreatedByTeacher is not forwarded.
                findNavController().navigate(
                    ReportCardFragmentDirections.actionReportCardFragmentToReportCardImageFragment(
                        mExamCreatedBy, mExamName, mStudentId, mEnrollmentId, mClassName, mStudentName
                    )
                )
            })
        }
    }
}
