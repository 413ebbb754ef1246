/*
 * Shows a bottom sheet that asks the user to confirm or cancel a deletion. Both actions close the
 * sheet. The delete action first stores a TimetableDayInfo built from five empty strings in this
 * fragment's own arguments, under "timetable_day_info".
 */
package com.lanrodor.timetable.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvovik.teno.databinding.DeleteBottomsheetFragmentBinding
import com.lanrodor.timetable.entity.TimetableDayInfo

class DeleteBottomsheetFragment : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var mDeleteBottomsheetBinding: DeleteBottomsheetFragmentBinding

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle?): DeleteBottomsheetFragment {
            val fragment = DeleteBottomsheetFragment()
            val args = Bundle()
            args.putAll(bundle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's layoutInflater, not the inflater parameter, and does not
        // attach to container; the dialog attaches the returned root.
        mDeleteBottomsheetBinding = DeleteBottomsheetFragmentBinding.inflate(
            layoutInflater,
            container,
            false
        )
        mDeleteBottomsheetBinding.mtvCancelDeletion.setOnClickListener(this)
        mDeleteBottomsheetBinding.mtvDeleteLecture.setOnClickListener(this)
        return mDeleteBottomsheetBinding.root
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Matches the clicked view's id against the two bound text views; clicks from any other
        // view do nothing.
        when (id) {
            mDeleteBottomsheetBinding.mtvDeleteLecture.id -> {
                val mTimetableDayInfo = TimetableDayInfo("", "", "", "", "")
                // Writes only into this fragment's arguments, so the value is visible only to code
                // that reads these arguments.
                arguments?.putParcelable("timetable_day_info", mTimetableDayInfo)
                dismiss()
            }
            mDeleteBottomsheetBinding.mtvCancelDeletion.id -> {
                dismiss()
            }
        }
    }

}
