/*
 * Shows a teacher's attendance for today as a card in a segment list and lets them capture an
 * in-time and an out-time, or open the regularization screen. A companion create method inflates
 * the layout into a shared static binding and records whether the host is the regularization page,
 * then the constructor observes the activity-scoped TeacherAttendanceViewModel. Each
 * todaysAttendance value goes through updateAttendanceCard, which picks a status, rejection or
 * restriction card or hides the segment. When marking is possible, validateAndSetTimeOnCard
 * subscribes to clock ticks and setCurrentAttendanceCard decides the card again on every tick.
 * Button clicks stage a time in the fields, and the view model receives it only when the dialog is
 * confirmed.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.NavHostFragment

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.DailyAttendanceSegmentFragmentBinding
import com.lanrodor.commons.CustomAlertDialog
import com.lanrodor.commons.callbacks.OnDialogResponseListener
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.ApprovalStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.AttendanceStatus
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.TodaysAttendance
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.viewmodel.TeacherAttendanceViewModel
import com.lanrodor.xmpp.utils.DatetimeUtility

import java.util.Calendar
import java.util.Date

/**
 * The view passed in is the root of the binding that create has just stored in the companion, so
 * every method here writes to that shared binding rather than looking anything up from the view.
 */
class DailyAttendanceSegment(view: View,
                             context: Context,
                             activity: AppCompatActivity,
                             val fragment: Fragment)
    : TeacherBaseSegmentViewHolder(view, context, activity, null, null), OnSegmentClickedListener, View.OnClickListener {

    /**
     * Scoped to the host activity, so every segment and fragment in that activity shares one
     * attendance value and one clock subscription.
     */
    private val teacherAttendanceViewModel by fragment.activityViewModels<TeacherAttendanceViewModel>()

    /**
     * Copied from the server response when it is present, or staged from currentTime when the
     * in-time button is clicked and cleared again if that dialog is dismissed;
     * attendanceMarkOuttimeCard and the out-time confirmation read it with !!.
     */
    var inTime: String? = null
    /**
     * Staged from currentTime when the out-time button is clicked and cleared if the dialog is
     * dismissed.
     */
    var outTime: String? = null
    /**
     * First taken from the response timestamp, then overwritten on every clock tick in
     * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" form; this string is the time sent as the captured in-time or
     * out-time.
     */
    var currentTime: String? = null
    /**
     * Set on every tick before setCurrentAttendanceCard runs, and that method is the only path
     * that attaches the in-time and out-time click listeners, so the value is set whenever those
     * buttons can be clicked.
     */
    var attendanceDate: String? = null

    /**
     * The binding and the flag are static and shared by all instances, so the most recent create
     * call decides which layout and which mode every live segment uses.
     */
    companion object {
        /**
         * Variant for the home list; the restriction card and the approval status cards are
         * allowed here.
         */
        fun create(parent: ViewGroup, context: Context, activity: AppCompatActivity, fragment: Fragment): DailyAttendanceSegment {
            // Has to be assigned before the constructor runs, because the init observers write to
            // this binding and may fire as soon as they are registered.
            mDailyAttendanceSegmentFragmentBinding = DailyAttendanceSegmentFragmentBinding.inflate(LayoutInflater.from(context), parent, false)
            regularizationPage = false
            return DailyAttendanceSegment(mDailyAttendanceSegmentFragmentBinding.root, context, activity, fragment)
        }

        lateinit var mDailyAttendanceSegmentFragmentBinding: DailyAttendanceSegmentFragmentBinding
        var regularizationPage = false

        /**
         * Variant for the regularization page; the context comes from the fragment, so the
         * fragment must already be attached.
         */
        fun create(parent: ViewGroup, activity: AppCompatActivity, fragment: Fragment): DailyAttendanceSegment {
            DailyAttendanceSegmentFragmentBinding.inflate(LayoutInflater.from(fragment.requireContext()), null, false)
            mDailyAttendanceSegmentFragmentBinding = DailyAttendanceSegmentFragmentBinding.inflate(LayoutInflater.from(fragment.requireContext()), parent, false)
            regularizationPage = true
            mDailyAttendanceSegmentFragmentBinding
            return DailyAttendanceSegment(mDailyAttendanceSegmentFragmentBinding.root, fragment.requireContext(), activity, fragment)
        }
    }

    /**
     * The observer is registered before loadTodaysAttendance, so the loaded value reaches it.
     * Responses whose attendanceType is neither missing nor "normal" are ignored, and the
     * segment's visibility stays as it was.
     */
    init {
        teacherAttendanceViewModel.todaysAttendance.observe(fragment, androidx.lifecycle.Observer { todaysAttendance ->
            if (todaysAttendance != null && (todaysAttendance.staffAttendanceResponseDto == null || todaysAttendance.staffAttendanceResponseDto?.attendanceType.equals("normal"))) {
                // The segment title is shown only on the home list.
                if (!regularizationPage)
                    mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTitle.visibility = View.VISIBLE
                mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBaseLayout.setVisibility(View.VISIBLE)
                currentTime = todaysAttendance?.currentTimestamp
                updateAttendanceCard(todaysAttendance)
            }
        })
        teacherAttendanceViewModel.loadTodaysAttendance()
    }

    /**
     * The first matching rule wins. A missing response or ATTENDANCE_PENDING opens marking;
     * REJECTED goes to the rejected card on the home list, or on either page when the status is
     * LEAVE. For example, a REJECTED response with a non-LEAVE status on the regularization page
     * matches none of the later branches either, so the segment is hidden.
     */
    private fun updateAttendanceCard(todaysAttendance: TodaysAttendance) {
        // Only non-null server values are copied, so a null in the response leaves any earlier
        // value in the field.
        if (todaysAttendance.staffAttendanceResponseDto?.inTime != null)
            inTime = todaysAttendance.staffAttendanceResponseDto?.inTime
        if (todaysAttendance.staffAttendanceResponseDto?.outTime != null)
            outTime = todaysAttendance.staffAttendanceResponseDto?.outTime

        if (todaysAttendance.staffAttendanceResponseDto == null)
            validateAndSetTimeOnCard(todaysAttendance)
        else if (todaysAttendance.staffAttendanceResponseDto?.approvalStatus == ApprovalStatus.REJECTED.name &&
                (todaysAttendance.staffAttendanceResponseDto?.attendanceStatus == AttendanceStatus.LEAVE.name || !regularizationPage))
            attendanceRejectedCard(todaysAttendance)
        else if (todaysAttendance.staffAttendanceResponseDto?.attendanceStatus == AttendanceStatus.LEAVE.name)
            // LEAVE that is not rejected has nothing to mark, so the whole segment is hidden.
            hideAttendanceCard()
        else if (todaysAttendance.staffAttendanceResponseDto?.approvalStatus == ApprovalStatus.ATTENDANCE_PENDING.name)
            validateAndSetTimeOnCard(todaysAttendance)
        else if (todaysAttendance.staffAttendanceResponseDto?.approvalStatus == ApprovalStatus.APPROVAL_PENDING.name && !regularizationPage)
            attendanceApprovalPendingCard()
        else if (todaysAttendance.staffAttendanceResponseDto?.approvalStatus == ApprovalStatus.APPROVED.name && !regularizationPage)
            attendanceApprovedCard()
        else
            hideAttendanceCard()
    }

    /**
     * Hides the title as well as the cards, so the segment takes no space in the list.
     */
    fun hideAttendanceCard() {
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBaseLayout.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTitle.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.visibility = View.GONE
    }

    /**
     * Only the title comes from the bound segment; the card contents are driven by the view model.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTitle.text = segmentDTO.displayName
    }

    /**
     * The in-time window opens 30 minutes before shift start and closes at the late-mark time, and
     * the out-time button is offered until 30 minutes after shift end. For example, with a 09:00
     * to 15:00 shift and a 09:15 late mark, in-time can be marked from 08:30 to 09:14 and out-time
     * up to 15:29.
     */
    private fun validateAndSetTimeOnCard(todaysAttendance: TodaysAttendance) {
        showMarkAttendanceCard()
        val systemLateMarkingTime = DatetimeUtility.getDateFromString(todaysAttendance.lateMarkTime, "HH:mm")

        //Set InTime restriction Barrier
        val shiftStartTime = DatetimeUtility.getDateFromString(todaysAttendance.shiftStartTime, "HH:mm")
        // Calendar only shifts the parsed clock time; the date part stays whatever the "HH:mm"
        // parse produced, which matches the current time parsed the same way.
        val startCal = Calendar.getInstance()
        startCal.time = shiftStartTime
        startCal.add(Calendar.MINUTE, -30)
        val inTimeCardTime = startCal.time;

        //Set OutTime restriction Barrier
        val shiftEndTime = DatetimeUtility.getDateFromString(todaysAttendance.shiftEndTime, "HH:mm")
        val endCal = Calendar.getInstance()
        endCal.time = shiftEndTime
        endCal.add(Calendar.MINUTE, 30)
        val outTimeCardTime = endCal.time;

        // Each tick refreshes the displayed time and date and the values sent on click, then
        // decides the card again with the fixed boundaries computed above.
        teacherAttendanceViewModel.mUpdatedDateTime.observe(fragment, Observer { todayDate ->
            currentTime = DatetimeUtility.getFormattedDateString(todayDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            val currTime = DatetimeUtility.getFormattedDateString(todayDate, "hh:mm aa")
            mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentCurrentTime.setText(currTime)
            val currDate = DatetimeUtility.getFormattedDateString(todayDate, "MMM dd, yyyy")
            mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTodaysDate.setText(currDate)
            // Reduced to "HH:mm" and parsed again with the same pattern, so it compares with the
            // shift boundaries by clock time only.
            val currentDate = DatetimeUtility.getFormattedDateString(todayDate, "HH:mm")
            attendanceDate = DatetimeUtility.getFormattedDateString(todayDate, "yyyy-MM-dd")
            setCurrentAttendanceCard(currentDate, inTimeCardTime, outTimeCardTime, systemLateMarkingTime)
        })
        // Starts the clock only when there is no running subscription, so several segments sharing
        // the view model don't start duplicate ticks.
        if (teacherAttendanceViewModel.timeSubscriber == null || teacherAttendanceViewModel.timeSubscriber!!.isDisposed)
            teacherAttendanceViewModel.registerTimeUpdateListner()
    }

    /**
     * Reads the times from the view model value and not from the fields, so a click whose dialog
     * has not yet been confirmed does not move the card on. Before 08:30 for a 09:00 shift, the
     * home list shows the restriction card, while the regularization page hides the cards.
     */
    private fun setCurrentAttendanceCard(currentDate: String, inTimeCardTime: Date, outTimeCardTime: Date, lateMarkTime: Date) {
        val currDate = DatetimeUtility.getDateFromString(currentDate, "HH:mm")
        val inTime = teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.inTime
        val outTime = teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.outTime
        if (inTime == null) {
            if (currDate.before(inTimeCardTime) && !regularizationPage) {
                attendanceRegularizeCard(R.string.att_intime_card_condition)
            } else if ((currDate.after(inTimeCardTime) || currDate.equals(inTimeCardTime)) && currDate.before(lateMarkTime)) {
                mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.setVisibility(View.VISIBLE)
                mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnInTime.setOnClickListener(this)
                hideOtherCards()
            } else if (!regularizationPage && (currDate.equals(lateMarkTime) || currDate.after(lateMarkTime))) {
                attendanceRegularizeCard(R.string.att_intime_timeout)
            } else hideCards()
        } else if (outTime == null) {
            // Any time before the cutoff offers out-time, including times well before the shift
            // ends.
            if (currDate.before(outTimeCardTime)) {
                showMarkAttendanceCard()
                attendanceMarkOuttimeCard()
            } else if (!regularizationPage) {
                attendanceRegularizeCard(R.string.att_outtime_timeout)
            } else
                hideCards()
        } else hideAttendanceCard()
    }

    /**
     * Hides the marking card together with the other two cards, leaving the title and base layout
     * visible.
     */
    fun hideCards() {
        mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.setVisibility(View.GONE)
        hideOtherCards()
    }

    /**
     * Hides the restriction and status cards only if they are showing.
     */
    fun hideOtherCards() {
        if (mDailyAttendanceSegmentFragmentBinding.markAttendanceRestrictionCard.visibility == View.VISIBLE)
            mDailyAttendanceSegmentFragmentBinding.markAttendanceRestrictionCard.visibility = View.GONE
        if (mDailyAttendanceSegmentFragmentBinding.attStatusCard.visibility == View.VISIBLE)
            mDailyAttendanceSegmentFragmentBinding.attStatusCard.visibility = View.GONE
    }

    /**
     * Shows a fixed toast and changes no state.
     */
    override fun onSegmentClicked(segmentDTO: SegmentDTO?) {
        Toast.makeText(context, "Daily Attendance", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reached only after the response carried an inTime, which updateAttendanceCard copied into
     * the field; the !! throws if that field is null.
     */
    private fun attendanceMarkOuttimeCard() {
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnInTime.visibility = View.GONE
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnOutTime.visibility = View.VISIBLE
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnOutTime.setOnClickListener(this)
        mDailyAttendanceSegmentFragmentBinding.dailyAttendanceStatusTitle.also {
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pending_clock, 0, 0, 0)
            it.compoundDrawablePadding = 15
            it.setTextColor(it.context.resources.getColor(R.color.grey600))
            // The in-time shown is the one already recorded, rendered by getDateForStatus.
            it.text = "In Time: ${getDateForStatus(inTime!!)}"
        }
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentCurrentTime.setTextColor(context.resources.getColor(R.color.color_bg_button_blue))
        mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTodaysDate.setTextColor(context.resources.getColor(R.color.color_bg_button_blue))
    }

    /**
     * Both capture buttons share one dialog flow: stage the time, ask for confirmation, send it on
     * confirm and clear the staged value on dismiss.
     */
    override fun onClick(item: View?) {
        when (item?.id) {
            mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnInTime.id -> {
                // The message reuses the time and date texts that are on screen, which the latest
                // tick set from the same instant as currentTime.
                inTime = currentTime
                val strMessage = activity?.getString(R.string.dialog_capture_in_time, mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentCurrentTime.text
                        , mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTodaysDate.text)
                CustomAlertDialog.initializeAlertDialog(context, context.getString(R.string.alert_mark_in_time_title), strMessage, null, null, object : OnDialogResponseListener {
                    override fun onDialogResponse(actionPerformed: Bundle?) {
                        teacherAttendanceViewModel.markInTime(
                                attendanceDate!!, inTime!!
                        )
                    }

                    override fun onDialogDismiss() {
                        inTime = null
                    }
                })
            }
            mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentBtnOutTime.id -> {
                outTime = currentTime
                val strMessage = activity?.getString(R.string.dialog_capture_in_time, mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentCurrentTime.text
                        , mDailyAttendanceSegmentFragmentBinding.dailyAttSegmentTodaysDate.text)
                CustomAlertDialog.initializeAlertDialog(context, context.getString(R.string.alert_mark_out_time_title), strMessage, null, null, object : OnDialogResponseListener {
                    override fun onDialogResponse(actionPerformed: Bundle?) {
                        // Sends the in-time already recorded together with the new out-time.
                        teacherAttendanceViewModel.markOutTime(
                                attendanceDate!!, inTime!!, outTime!!
                        )
                    }

                    override fun onDialogDismiss() {
                        outTime = null
                    }
                })
            }
            // Reached from the restriction card's button and opens the self-attendance destination
            // through the global action.
            mDailyAttendanceSegmentFragmentBinding.attRegularizeButton.id -> {
                //Navigate to Regularization page.
                NavHostFragment.findNavController(fragment).navigate(R.id.action_global_selfAttendanceFragment)
            }
        }
    }

    /**
     * Shows the marking card and hides the other two, so only one card is visible.
     */
    fun showMarkAttendanceCard() {
        mDailyAttendanceSegmentFragmentBinding.attStatusCard.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.setVisibility(View.VISIBLE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceRestrictionCard.setVisibility(View.GONE)
    }

    /**
     * Counterpart of showMarkAttendanceCard for the status card.
     */
    fun showApprovalStatusCard() {
        mDailyAttendanceSegmentFragmentBinding.attStatusCard.setVisibility(View.VISIBLE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceRestrictionCard.setVisibility(View.GONE)
    }

    /**
     * Needs both inTime and outTime in the current response; the !! throws if either is missing.
     */
    private fun attendanceApprovalPendingCard() {
        showApprovalStatusCard()
        mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.inTimeStatus)
                .setText(context.resources.getString(R.string.in_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.inTime!!))))

        mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.outTimeStatus)
                .setText(context.resources.getString(R.string.out_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.outTime!!))))
    }

    /**
     * Same time rows as the pending card, plus a message row with the approved colour, a check
     * icon and the completion text.
     */
    private fun attendanceApprovedCard() {
        showApprovalStatusCard()
        mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.inTimeStatus)
                .apply {
                    setText(context.getString(R.string.in_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.inTime!!))))
                }

        mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.outTimeStatus).also {
            it.setText(it.context.getString(R.string.out_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.outTime!!))))
        }

        mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.attendanceNotifyMsgTextView).apply {
            setBackgroundResource(R.color.attendance_approved)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_circle, 0, 0, 0)
            text = resources.getString(R.string.att_complete_status)
        }
    }

    /**
     * A rejected LEAVE opens marking again through validateAndSetTimeOnCard; any other rejection
     * shows both recorded times with the rejected message, and both times have to be present.
     */
    private fun attendanceRejectedCard(todaysAttendance: TodaysAttendance) {
        if (todaysAttendance.staffAttendanceResponseDto?.attendanceStatus == AttendanceStatus.LEAVE.name) {
            validateAndSetTimeOnCard(todaysAttendance)
        } else {
            showApprovalStatusCard()
            mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.inTimeStatus)
                    .apply {
                        setText(context.getString(R.string.in_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.inTime!!))))
                    }
            mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.outTimeStatus).also {
                it.setText(it.context.getString(R.string.out_time_status, (getDateForStatus(teacherAttendanceViewModel.todaysAttendance.value?.staffAttendanceResponseDto?.outTime!!))))
            }
            mDailyAttendanceSegmentFragmentBinding.attStatusCard.findViewById<TextView>(R.id.attendanceNotifyMsgTextView).apply {
                setBackgroundResource(R.color.attendance_rejected)
                text = resources.getString(R.string.att_rejected_status)
            }
        }
    }

    /**
     * Shows only the restriction card with the given message and attaches the regularize listener.
     * The message ids passed here cover a too-early in-time, a missed in-time and a missed
     * out-time.
     */
    private fun attendanceRegularizeCard(textMessage: Int) {
        mDailyAttendanceSegmentFragmentBinding.attStatusCard.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceCard.setVisibility(View.GONE)
        mDailyAttendanceSegmentFragmentBinding.markAttendanceRestrictionCard.setVisibility(View.VISIBLE)
        mDailyAttendanceSegmentFragmentBinding.attRestrictionText.setText(context.resources.getString(textMessage))
        mDailyAttendanceSegmentFragmentBinding.attRegularizeButton.setOnClickListener(this)
    }

    /**
     * Turns a server timestamp, parsed as "yyyy-MM-dd'T'HH:mm:ss.SSS", into a 12-hour time
     * followed by the month, day and year; a time of 14:05 appears as 02:05 PM.
     */
    private fun getDateForStatus(attendanceTime: String): String {
        val attendanceDate = DatetimeUtility.getDateFromString(attendanceTime, "yyyy-MM-dd'T'HH:mm:ss.SSS")
        return DatetimeUtility.getFormattedDateString(attendanceDate, "hh:mm aa, MMM dd, yyyy")
    }
}
