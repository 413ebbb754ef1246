/*
 * Shows a bottom sheet of actions for one timetable cell whose details arrive in the fragment
 * arguments. onCreateView builds a ClassTimeTableViewModel and binds it to the layout.
 * onViewCreated then observes its click events: cancel dismisses the sheet, delete switches to a
 * confirmation panel, and confirming sends the arguments back as a fragment result. The ViewModel
 * field is set in onCreateView and read in setupEvents, so onCreateView must run first.
 */
package com.lanrodor.timetable.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.MoreBottomsheetFragmentBinding
import com.lanrodor.timetable.EventObserver
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel

class MoreBottomsheetFragment : BottomSheetDialogFragment() {
    private lateinit var mMoreBottomsheetFragmentBinding: MoreBottomsheetFragmentBinding
    lateinit var mClassTimeTableViewModel: ClassTimeTableViewModel

    companion object {
        /**
         * Stores the cell's details under fixed keys; the confirm handler returns this same
         * Bundle, so a result listener reads these keys, e.g. "timetable_row_position".
         */
        fun newInstance(
            timetableInfo: TimetableDayInfo, day: String, cellPosition: Int, className: String,
            classId: Long, timetableId: String
        ): MoreBottomsheetFragment {
            val moreBottomsheetFragment = MoreBottomsheetFragment()
            val bundle = Bundle()
            bundle.putParcelable("timetable_day_info", timetableInfo)
            bundle.putString("timetable_day", day)
            bundle.putInt("timetable_row_position", cellPosition)
            bundle.putString("className", className)
            bundle.putLong("classId", classId)
            bundle.putString("id", timetableId)
            moreBottomsheetFragment.arguments = bundle
            return moreBottomsheetFragment
        }

        fun newInstance(bundle: Bundle): MoreBottomsheetFragment {
            val moreBottomsheetFragment = MoreBottomsheetFragment()
            //add bundle to input
            val bundleState = Bundle()
            // Copies the entries into a new Bundle, so the put at the confirm step changes this
            // copy and not the caller's.
            bundleState.putAll(bundle)
            //add bundle to fragment
            moreBottomsheetFragment.arguments = bundleState
            return moreBottomsheetFragment
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_ModelBottomSheet)
        // Back press and outside taps no longer close the sheet, leaving the cancel and confirm
        // handlers to dismiss it.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        //click handlers
        mClassTimeTableViewModel = ClassTimeTableViewModel()

        //binding
        mMoreBottomsheetFragmentBinding = MoreBottomsheetFragmentBinding.inflate(layoutInflater, container, false)
        // A new ViewModel is made on each view creation, so its event state lasts only as long as
        // this view.
        mMoreBottomsheetFragmentBinding.classTimeTableViewModel = mClassTimeTableViewModel
        return mMoreBottomsheetFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mMoreBottomsheetFragmentBinding.lifecycleOwner = viewLifecycleOwner

        // implementing various event related handlers
        setupEvents()


    }


    // implementing various event related handlers
    private fun setupEvents() {
        // observing cancel events
        mClassTimeTableViewModel.mOnCancelClick.observe(viewLifecycleOwner, EventObserver {
            dismiss()
        })
        // observing delete events
        mClassTimeTableViewModel.mOnDeleteClick.observe(viewLifecycleOwner, EventObserver {
            // Deleting takes two taps: the first only swaps the prompt panel for the confirmation
            // panel.
            mMoreBottomsheetFragmentBinding.layoutDeleteDialog.visibility = View.GONE
            mMoreBottomsheetFragmentBinding.layoutDeleteConfirmation.visibility = View.VISIBLE
        })
        // confirm delete
        mClassTimeTableViewModel.mOnDeleteWarningClick.observe(viewLifecycleOwner, EventObserver {
            val timetableInfo = TimetableDayInfo(
                "",
                "",
                "",
                "",
                ""
            )
            val bundle = arguments
            // arguments is the fragment's own Bundle, so this overwrites the stored cell info with
            // one built from empty strings, while the day, row, class and id keys pass through
            // unchanged.
            bundle?.putParcelable("timetable_day_info", timetableInfo)
            val fm = requireActivity().supportFragmentManager
            // Listeners registered for this key on the activity's supportFragmentManager receive
            // the Bundle.
            fm.setFragmentResult("update_timetable_data", bundle!!)
            dismiss()
        })

    }
}
