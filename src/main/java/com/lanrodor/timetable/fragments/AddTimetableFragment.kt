/*
 * Creates or edits one timetable period for a day. The arguments supply the period, the day's
 * other periods, the day name and an edit flag, and the views are filled from them. Clicks arrive
 * as events from ClassTimeTableViewModel, whose observers open time pickers or sub-screens, or
 * validate and save. A link and description entered on sub-screens come back as the "meetingData"
 * fragment result and are written into mTimetableDayInfo. A valid save posts that object in the
 * argument bundle, under an edit or new-period key, then navigates back.
 */
package com.lanrodor.timetable.fragments

import android.app.TimePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.AddTimetableFragmentBinding
import com.lanrodor.timetable.EventObserver
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.viewmodels.ClassTimeTableViewModel
import com.lanrodor.xmpp.utils.DatetimeUtility
import java.util.Calendar
import java.util.Date

class AddTimetableFragment : Fragment(), FragmentResultListener {

    /**
     * The period being shown. The pickers, the meetingData result and a successful save all write
     * into this object, and save hands it back. When it is null, those writes are skipped.
     */
    private var mTimetableDayInfo: TimetableDayInfo? = null
    /**
     * The day's existing periods, checked by validatedTimeSlot for clashes. If it is null, the
     * clash check always passes.
     */
    private var mTimetableDayInfoList: List<TimetableDayInfo>? = null
    var dayOfWeek: String? = null
    var isEdit: Boolean = false
    private lateinit var mClassTimeTableViewModel: ClassTimeTableViewModel
    /**
     * The last picked hour and minute, shared by the start and end pickers. Each picker therefore
     * opens at whichever time was chosen last, or at midnight before any pick.
     */
    private var mTimePickerHour: Int = 0
    private var mTimePickerMinute: Int = 0

    private lateinit var mAddTimetableFragmentBinding: AddTimetableFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as AppCompatActivity?)?.supportActionBar?.hide()
        arguments?.let {
            mTimetableDayInfo = it.getParcelable("timetable_day_info")
            mTimetableDayInfoList = it.getParcelableArrayList("timetable_day_info_list")
            dayOfWeek = it.getString("timetable_day")
            isEdit = it.getBoolean("edit_timetable_cell", false)
        }
        // The listener sits on the activity's fragment manager, where "meetingData" results are
        // posted. Passing this fragment as the lifecycle owner removes it when the fragment is
        // destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "meetingData", this, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        mClassTimeTableViewModel = ClassTimeTableViewModel()
        mAddTimetableFragmentBinding = AddTimetableFragmentBinding.inflate(layoutInflater, container, false)
        mAddTimetableFragmentBinding.classTimeTableViewModel = mClassTimeTableViewModel
        mAddTimetableFragmentBinding.addSubject.setText(mTimetableDayInfo?.subjectName)
        mAddTimetableFragmentBinding.tvDayOfWeek.text = dayOfWeek
        updateView()
        return mAddTimetableFragmentBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        (activity as AppCompatActivity?)?.supportActionBar?.show()
    }

    /**
     * Link and description are only made visible when they have text and are never hidden again.
     * Blank times leave the time labels at their layout text, which isValidData treats as unset.
     */
    private fun updateView() = with(mAddTimetableFragmentBinding) {
        mTimetableDayInfo?.let {
            if (!TextUtils.isEmpty(it.meetingLink)) {
                tvMeetingLink.text = it.meetingLink
                tvMeetingLink.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(it.description)) {
                tvDescription.text = it.description
                tvDescription.visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(it.startTime)) {
                periodStartTime.text = it.startTime ?: ""
            }
            if (!TextUtils.isEmpty(it.endTime)) {
                periodEndTime.text = it.endTime ?: ""
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUpNavigationForClassTimeTableModelBottomSheet()
    }

    private fun setUpNavigationForClassTimeTableModelBottomSheet() = with(mClassTimeTableViewModel) {
        mOnClickClose.observe(viewLifecycleOwner, EventObserver {
            findNavController().navigateUp()
        })
        mOnClickSave.observe(viewLifecycleOwner, EventObserver {
            if (isValidData()) {
                // The fragment's own argument bundle is reused as the result. The receiver gets
                // the list, day and edit flag as passed in, plus the updated period under
                // "timetable_day_info". The !! below means saving requires the fragment to have
                // been created with arguments.
                val addTimetableFragmentArgs = arguments
                addTimetableFragmentArgs?.putParcelable("timetable_day_info", mTimetableDayInfo)
                if (isEdit) {
                    requireActivity().supportFragmentManager.setFragmentResult(
                        "update_timetable_data",
                        addTimetableFragmentArgs!!)
                } else {
                    requireActivity().supportFragmentManager.setFragmentResult(
                        "new_timetable_data",
                        addTimetableFragmentArgs!!)
                }
                findNavController().navigateUp()
            }
        })
        // The boolean tells the picker whether the chosen time is stored as startTime or endTime.
        mOnClickStartTime.observe(viewLifecycleOwner, Observer {
            customTimePicker(mAddTimetableFragmentBinding.periodStartTime, true)
        })
        mOnClickEndTime.observe(viewLifecycleOwner, Observer {
            customTimePicker(mAddTimetableFragmentBinding.periodEndTime, false)
        })
        mOnClickRepeatPeriod.observe(viewLifecycleOwner, EventObserver {
            findNavController().navigate(R.id.action_classTimeTableFragment_to_repeatPeriodDaysFragment)
        })
        mOnClickAddVideoConferencing.observe(viewLifecycleOwner, EventObserver {
            // Only a non-empty link is passed on; otherwise the sub-screen gets an empty bundle.
            val bundle = Bundle()
            mTimetableDayInfo?.let {
                if (!TextUtils.isEmpty(it.meetingLink)) {
                    bundle.putString("meetingLink", it.meetingLink)
                }
            }
            findNavController().navigate(R.id.action_classTimeTableFragment_to_addVideoConferencingFragment, bundle)
        })
        mOnClickAddDescription.observe(viewLifecycleOwner, EventObserver {
            val bundle = Bundle()
            mTimetableDayInfo?.let {
                if (!TextUtils.isEmpty(it.description)) {
                    bundle.putString("meetingDescription", it.description)
                }
            }
            findNavController().navigate(R.id.action_classTimeTableFragment_to_addDescriptionFragment, bundle)
        })
    }

    /**
     * The checks run in order, and the first failure shows its toast and stops: empty subject,
     * unset time, equal times, end not after start, clash with another period. Because with is
     * inline, each return false leaves isValidData directly.
     */
    private fun isValidData(): Boolean = with(mAddTimetableFragmentBinding) {
        if (TextUtils.isEmpty(addSubject.text.toString())) {
            Toast.makeText(activity, R.string.subject_validation, Toast.LENGTH_SHORT).show()
            return false
        }
        mTimetableDayInfo?.startTime = ""
        mTimetableDayInfo?.endTime = ""
        val startTime = periodStartTime.text.toString()
        val endTime = periodEndTime.text.toString()
        // The placeholder label means that time was never picked or prefilled.
        if (startTime == getString(R.string.text_label_time_value) ||
            endTime == getString(R.string.text_label_time_value)
        ) {
            Toast.makeText(activity,
                R.string.time_not_set_error,
                Toast.LENGTH_SHORT).show()
            return false
        } else if (startTime == endTime) {
            Toast.makeText(activity,
                R.string.time_same_error,
                Toast.LENGTH_SHORT).show()
            return false
        }
        // Both labels are parsed with the same pattern the picker writes. For example, 11:30 AM to
        // 01:00 PM passes, while 01:00 PM to 11:30 AM fails the after check.
        val currentStartTime = DatetimeUtility.getDateFromString(startTime, "hh:mm aa")
        val currentEndTime = DatetimeUtility.getDateFromString(endTime, "hh:mm aa")
        if (!currentEndTime.after(currentStartTime)) {
            Toast.makeText(activity,
                R.string.time_range_error,
                Toast.LENGTH_SHORT).show()
            return false
        }
        if (!validatedTimeSlot(currentStartTime, currentEndTime)) {
            Toast.makeText(activity, R.string.time_slot_taken, Toast.LENGTH_SHORT).show()
            return false
        }
        // The typed subject and both labels are copied into the period only once every check has
        // passed.
        mTimetableDayInfo?.subjectName = addSubject.text.toString()
        mTimetableDayInfo?.startTime = periodStartTime.text.toString()
        mTimetableDayInfo?.endTime = periodEndTime.text.toString()
        return true
    }

    /**
     * Handles the meeting link and description passed back under the "meetingData" result key
     * using FragmentResultListener
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        // Missing or empty values are ignored, so an earlier link or description cannot be cleared
        // through this result.
        val textDataMeetingLink: String? = result.getString("meetingLink")
        if (!TextUtils.isEmpty(textDataMeetingLink)) {
            mTimetableDayInfo?.meetingLink = textDataMeetingLink!!
        }
        val textDataMeetingDescription: String? = result.getString("meetingDescription")
        if (!TextUtils.isEmpty(textDataMeetingDescription)) {
            mTimetableDayInfo?.description = textDataMeetingDescription!!
        }
        updateView()
    }

    /**
     * A function to handle Time Clock
     */
    private fun customTimePicker(
        materialTextView: MaterialTextView,
        isStartTime: Boolean,
    ) {
        // The dialog starts at 12:00, but updateTime below replaces that with the last picked
        // time. The false selects 12-hour mode, matching the hh:mm aa labels.
        val timePickerDialog = TimePickerDialog(
                requireContext(),
                { _: TimePicker?, hourOfDay: Int, minute: Int ->
                    mTimePickerHour = hourOfDay
                    mTimePickerMinute = minute
                    val c = Calendar.getInstance()
                    // Kotlin's indexed assignment calls Calendar.set(year, month, date, hourOfDay,
                    // minute). Only the hour and minute reach the label; for example, 14 and 5
                    // give "02:05 PM".
                    c[0, 0, 0, mTimePickerHour] = mTimePickerMinute
                    materialTextView.text = DateFormat.format("hh:mm aa", c)
                    if (isStartTime) {
                        // The time is stored in the period at once, but on save isValidData clears
                        // it and sets it again from the labels.
                        mTimetableDayInfo?.startTime = materialTextView.text.toString()
                    } else {
                        mTimetableDayInfo?.endTime = materialTextView.text.toString()
                    }
                },
                12,
                0,
                false)
        timePickerDialog.updateTime(mTimePickerHour, mTimePickerMinute)
        timePickerDialog.show()
    }

    /**
     * Returns false when the new range clashes with any listed period that has both times set.
     * Since after and before are strict, periods that only touch are allowed. For example, an
     * existing 09:00 AM–10:00 AM slot rejects 09:30 AM–11:00 AM but accepts 10:00 AM–11:00 AM.
     */
    private fun validatedTimeSlot(currentStartTime: Date, currentEndTime: Date): Boolean {
        mTimetableDayInfoList?.run {
            for (timetableDayInfo in this) {
                // Entries without both times cannot be compared and are skipped.
                if (TextUtils.isEmpty(timetableDayInfo.startTime) ||
                    TextUtils.isEmpty(timetableDayInfo.endTime)
                ) {
                    continue
                }
                val existingStartTime = DatetimeUtility.getDateFromString(timetableDayInfo.startTime,
                    "hh:mm aa")
                val existingEndTime = DatetimeUtility.getDateFromString(timetableDayInfo.endTime,
                    "hh:mm aa")
                // A shared start or a shared end is a clash. This catches cases the strict checks
                // below miss, such as 08:00 AM–10:00 AM against 09:00 AM–10:00 AM.
                if (currentStartTime == existingStartTime || currentEndTime == existingEndTime) {
                    return false
                } else if (currentStartTime.after(existingStartTime) &&
                    currentStartTime.before(existingEndTime)
                ) {
                    return false
                } else if (currentEndTime.after(existingStartTime) &&
                    currentEndTime.before(existingEndTime)
                ) {
                    return false
                } else if (currentStartTime.before(existingStartTime) &&
                    currentEndTime.after(existingEndTime)
                ) {
                    return false
                }
            }
        }
        // This is reached when nothing clashed or when there is no list to check.
        return true
    }
}
