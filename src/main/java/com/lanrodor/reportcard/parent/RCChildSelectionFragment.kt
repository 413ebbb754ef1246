/*
 * Shows the list of ChildDto entries as a vertical list with dividers between rows. onCreateView
 * creates a ReportCardViewModel and inflates the data-binding layout with it. onViewCreated then
 * wires the RecyclerView: it observes the view model's child list and puts in a new adapter each
 * time the list emits. Both the view model and the binding field must be set before
 * setUpChildSelectionAdapter runs, so it relies on onCreateView having run first.
 */
package com.lanrodor.reportcard.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration

import com.pelvovik.teno.databinding.FragmentReportCardChildSelectionBinding
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.parent.model.ChildDto

class RCChildSelectionFragment : Fragment() {

    private val mReportCardChildSelectionArrayList = ArrayList<ChildDto>()
    private lateinit var mReportCardChildSelectionAdapter: ReportCardChildSelectionAdapter
    private lateinit var mReportCardViewModel: ReportCardViewModel

    private lateinit var mFragmentReportCardChildSelectionBinding: FragmentReportCardChildSelectionBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Made with a direct constructor call, so each onCreateView starts from a new instance
        // with its own state.
        mReportCardViewModel = ReportCardViewModel()
        val mFragmentReportCardChildSelectionBinding =
            FragmentReportCardChildSelectionBinding.inflate(layoutInflater, container, false)
        mFragmentReportCardChildSelectionBinding.reportCardViewModel = mReportCardViewModel
        // The local binding shadows this field, so this assignment is what lets
        // setUpChildSelectionAdapter reach the binding later.
        this.mFragmentReportCardChildSelectionBinding = mFragmentReportCardChildSelectionBinding
        return mFragmentReportCardChildSelectionBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpChildSelectionAdapter()
    }

    private fun setUpChildSelectionAdapter() {
        mReportCardChildSelectionArrayList.clear()

        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed. Each emission
        // builds a fresh adapter around the emitted list instead of updating the existing one.
        mReportCardViewModel.getChildList().observe(viewLifecycleOwner, {
            mReportCardChildSelectionAdapter = ReportCardChildSelectionAdapter(this, it)
            mFragmentReportCardChildSelectionBinding.recyclerViewMarks.adapter =
                mReportCardChildSelectionAdapter
        })

        // Added once per onViewCreated, outside the observer, so repeated list emissions do not
        // add extra dividers.
        mFragmentReportCardChildSelectionBinding.recyclerViewMarks.addItemDecoration(
            DividerItemDecoration(
                mFragmentReportCardChildSelectionBinding.recyclerViewMarks.context,
                DividerItemDecoration.VERTICAL
            )
        )
    }

}
