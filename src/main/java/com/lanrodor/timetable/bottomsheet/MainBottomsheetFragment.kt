/*
 * Shows the details of one timetable cell in a bottom sheet that cannot be cancelled by the usual
 * gestures, and offers actions on it. newInstance packs the cell data into arguments, onCreate
 * unpacks them, onCreateView binds the layout and sets visibility and listeners by user role and
 * by which fields are filled, and onViewCreated fills in the text. Clicks can open or copy the
 * meeting link, open MoreBottomsheetFragment as a child sheet, or navigate to addTimetableFragment
 * for editing. The sheet closes itself when the view model's mOnDeleted emits. It also closes
 * after it forwards an "update_timetable_data" result from the activity as "new_timetable_data".
 */
package com.lanrodor.timetable.bottomsheet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast

import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.MainBottomsheetFragmentBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel

class MainBottomsheetFragment : BottomSheetDialogFragment(), View.OnClickListener,
    FragmentResultListener {

    /**
     * Cell shown by this sheet; onCreate requires it in the arguments, and every later step reads
     * it through safe calls.
     */
    private var mTimetableDayInfo: TimetableDayInfo? = null
    /**
     * Holds the row position only; the column position stored by newInstance is not read back
     * here.
     */
    private var cellPosition: Int = 0
    private var mTimetableDay: String? = null
    lateinit var mainBottomSheetFragmentBinding: MainBottomsheetFragmentBinding
    lateinit var mClassTimeTableViewModel: ClassTimeTableViewModel
    private var className: String? = null
    private var classId: Long = 0
    /**
     * Timetable id read from the "id" argument and passed on to MoreBottomsheetFragment.
     */
    private var id: String? = null
    companion object {

        @JvmStatic
        fun newInstance(
            timetableInfo: TimetableDayInfo,
            day: String,
            rowPosition: Int,
            columnPosition: Int,
            className: String,
            classId: Long,
            timetableId: String,
            timetableInfoList: List<TimetableDayInfo>
        ): MainBottomsheetFragment {
            val fragment = MainBottomsheetFragment()
            val args = Bundle()
            args.putParcelable("timetable_day_info", timetableInfo)
            // Stores the list under its own key; it reaches addTimetableFragment because the edit
            // action forwards the whole arguments bundle.
            args.putParcelableArrayList("timetable_day_info_list", timetableInfoList as ArrayList<TimetableDayInfo>)
            args.putString("timetable_day", day)
            args.putInt("timetable_row_position", rowPosition)
            args.putInt("timetable_column_position", columnPosition)
            args.putString("className", className)
            args.putLong("classId", classId)
            args.putString("id", timetableId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not close the sheet; it closes only through the close
        // button, a deletion, a forwarded result, or navigation.
        isCancelable = false
        val bundle = arguments
        bundle?.let {
            // Throws if the arguments hold no TimetableDayInfo, so the fragment must be created
            // through newInstance.
            mTimetableDayInfo = it.getParcelable<TimetableDayInfo>("timetable_day_info")!!
            cellPosition = it.getInt("timetable_row_position")
            mTimetableDay = it.getString("timetable_day")
            className = it.getString("className")
            classId = it.getLong("classId")
            id = it.getString("id")
        }
        // Listens on the activity's fragment manager, with this fragment as lifecycle owner, so
        // results are delivered only while it is at least started.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "update_timetable_data",
            this,
            this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view model is scoped to this fragment, so its mOnDeleted is not shared with other
        // fragments.
        mClassTimeTableViewModel = ViewModelProvider(this).get(ClassTimeTableViewModel::class.java)
        mainBottomSheetFragmentBinding =
            MainBottomsheetFragmentBinding.inflate(layoutInflater, container, false)
        // Must run after the binding is inflated and after onCreate has set mTimetableDayInfo,
        // because it reads both.
        setClickListners()
        // Any value emitted closes the sheet; observing with viewLifecycleOwner stops delivery
        // once the view is destroyed.
        mClassTimeTableViewModel.mOnDeleted.observe(viewLifecycleOwner) {
            dismiss()
        }
        return mainBottomSheetFragmentBinding.root
    }

    private fun setClickListners() {
        val type = UserManager.getInstance().getType()
        // A null, empty or whitespace-only link hides both link buttons. Their click listeners are
        // set only when a link exists.
        if (mTimetableDayInfo?.meetingLink.isNullOrBlank()) {
            mainBottomSheetFragmentBinding.btnCopyLink.visibility = View.GONE
            mainBottomSheetFragmentBinding.btnJoinNow.visibility = View.GONE
            // Parents and students lose the meeting-link section entirely. Other roles keep its
            // label, greyed to show that nothing is set.
            if(RoleType.parent.getRole() == type|| RoleType.student.getRole() == type) {
                mainBottomSheetFragmentBinding.viewVirtualClassModelBottomSheetDividerTwo.visibility =
                    View.GONE
                mainBottomSheetFragmentBinding.materialTextViewVirtualClassModelBottomSheetZoom.visibility =
                    View.GONE
            } else{
                mainBottomSheetFragmentBinding.materialTextViewVirtualClassModelBottomSheetZoom.setTextColor(mainBottomSheetFragmentBinding.materialTextViewVirtualClassModelBottomSheetZoom.resources.getColor(R.color.grey9E))
            }
        } else {
            mainBottomSheetFragmentBinding.btnCopyLink.setOnClickListener(this)
            mainBottomSheetFragmentBinding.btnJoinNow.setOnClickListener(this)
        }
        // The description follows the same rule as the link: it is hidden for parents and students
        // when absent, greyed for other roles, and the description text is made visible only when
        // present.
        if (mTimetableDayInfo?.description.isNullOrBlank()) {
            if(RoleType.parent.getRole() == type|| RoleType.student.getRole() == type) {
                mainBottomSheetFragmentBinding.viewVirtualClassModelBottomSheetDividerFour.visibility =
                    View.GONE
                mainBottomSheetFragmentBinding.tvDescriptionTitle.visibility = View.GONE
            }else{
                mainBottomSheetFragmentBinding.tvDescriptionTitle.setTextColor(mainBottomSheetFragmentBinding.tvDescriptionTitle.resources.getColor(R.color.grey9E))
            }
        } else {
            mainBottomSheetFragmentBinding.tvDescription.visibility = View.VISIBLE
        }
        mainBottomSheetFragmentBinding.bottomSheetCloseBtn.setOnClickListener(this)
        mainBottomSheetFragmentBinding.bottomSheetMoreBtn.setOnClickListener(this)
        mainBottomSheetFragmentBinding.bottomSheetEditBtn.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val type = UserManager.getInstance().getType()
        // Parents and students cannot edit or open more actions, so those buttons are hidden
        // regardless of the cell data.
        if (RoleType.parent.getRole() == type || RoleType.student.getRole() == type) {
            mainBottomSheetFragmentBinding.bottomSheetEditBtn.visibility = View.GONE
            mainBottomSheetFragmentBinding.bottomSheetMoreBtn.visibility = View.GONE
        }
        mainBottomSheetFragmentBinding.tvSubjectName.text = mTimetableDayInfo?.subjectName
        // TextUtils.isEmpty treats null as empty. With day "Monday", start "09:00" and end "10:00"
        // the text reads "Monday, 09:00 to 10:00"; if either time is missing it reads just
        // "Monday".
        if (!TextUtils.isEmpty(mTimetableDayInfo?.startTime) && !TextUtils.isEmpty(mTimetableDayInfo?.endTime)) {
            mainBottomSheetFragmentBinding.tvDayAndTime.text =
                "$mTimetableDay, ${mTimetableDayInfo?.startTime}" + " to " + "${mTimetableDayInfo?.endTime}"
        } else {
            mainBottomSheetFragmentBinding.tvDayAndTime.text = mTimetableDay
        }
        mainBottomSheetFragmentBinding.tvDescription.text = mTimetableDayInfo?.description
    }

    override fun onClick(mView: View?) {
        when (mView?.id) {
            mainBottomSheetFragmentBinding.bottomSheetCloseBtn.id -> {
                dialog?.dismiss()
            }
            mainBottomSheetFragmentBinding.btnJoinNow.id -> {
                if (TextUtils.isEmpty(mTimetableDayInfo?.meetingLink)) {
                    showToast(R.string.link_not_set)
                } else {
                    //opens the url in browser
                    var mURL: Uri
                    var url = mTimetableDayInfo?.meetingLink!!.trim()

                    mURL = if (!(URLUtil.isValidUrl(url) || URLUtil.isHttpUrl(url) && URLUtil.isHttpsUrl(
                            url
                        ))
                    ) {
                        val url: String = "http://$url"
                        Uri.parse(url)
                    } else {
                        Uri.parse(url)
                    }

                    val mIntent = Intent(Intent.ACTION_VIEW, mURL)
                    mIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // A new task flag is set because the intent hands the link to another app.
                    mIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    // Any exception from launching the chooser is turned into a toast instead of
                    // ending the app.
                    try {
                        requireContext().startActivity(Intent.createChooser(mIntent, "Choose App"))
                    } catch (e: java.lang.Exception) {
                        showToast(R.string.app_not_installed)
                    }
                }
            }
            mainBottomSheetFragmentBinding.btnCopyLink.id -> {
                if (!TextUtils.isEmpty(mTimetableDayInfo?.meetingLink)) {
                    val clipboard =
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                    val clip =
                        ClipData.newPlainText("Meeting Link", mTimetableDayInfo?.meetingLink)
                    // A null ClipboardManager skips the copy, but the "link copied" toast still
                    // shows.
                    clipboard?.setPrimaryClip(clip)
                    showToast(R.string.link_copied)
                } else {
                    showToast(R.string.link_not_set)
                }

            }
            mainBottomSheetFragmentBinding.bottomSheetMoreBtn.id -> {
                // The day, className and id arguments must be non-null. The sheet is shown on
                // childFragmentManager, so it lives inside this sheet.
                MoreBottomsheetFragment.newInstance(
                    mTimetableDayInfo!!,
                    mTimetableDay!!,
                    cellPosition,
                    className!!,
                    classId,
                    id!!,
                ).show(childFragmentManager, "More")
            }

            mainBottomSheetFragmentBinding.bottomSheetEditBtn.id -> {
                // This is the fragment's own arguments object, not a copy, so the edit flag also
                // stays set here. The destination receives every original key, including the list
                // and the column position.
                val editBundle = arguments
                editBundle?.putBoolean("edit_timetable_cell", true)
                NavHostFragment.findNavController(this)
                    .navigate(R.id.addTimetableFragment, editBundle)
            }
        }
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Passes the received bundle on unchanged under a new key on the activity's fragment
        // manager, then closes this sheet.
        requireActivity().supportFragmentManager.setFragmentResult("new_timetable_data", result)
        this.dismiss()
    }

    /**
     * Takes a string resource id; inside this method the parameter id shadows the timetable id
     * field.
     */
    fun showToast(id: Int) {
        Toast.makeText(requireContext(), id, Toast.LENGTH_SHORT).show()
    }
}
