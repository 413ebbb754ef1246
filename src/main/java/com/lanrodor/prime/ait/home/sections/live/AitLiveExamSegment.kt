/*
 * Shows live AIT exams inside a home-screen list segment and tracks when each one ends. On bind it
 * filters the cached exams from the view model, schedules end-of-exam tasks on a shared Timer,
 * installs a new adapter, then fetches and observes the exam LiveData so later emissions are
 * filtered, scheduled and shown the same way. The adapter's click callback builds a
 * board:standard:id key, asks for prime access, and then either shows an "ended" dialog or opens
 * the exam screen. End-of-exam tasks post to the main thread, notify the listener and mark the
 * exam in a map that the click path reads.
 */
package com.lanrodor.prime.ait.home.sections.live

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.AitConstants
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.exam.AitExamActivity
import com.lanrodor.prime.ait.home.sections.live.adapter.AitLiveExamRecyclerAdapter
import com.lanrodor.prime.ait.leaderboard.UserExamState
import com.lanrodor.prime.usage.PrimeAdmittanceUtility
import com.lanrodor.prime.usage.PrimeApp
import com.lanrodor.prime.usage.PrimeAppFeature
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

class AitLiveExamSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    newHomeViewModel: NewHomeViewModel,
    private val showCardTitle: Boolean,
    private val source: String,
    private val timer: Timer,
    onSegmentClickedListener: OnSegmentClickedListener,
    private val onTimeUpListener: OnTimeUpListener
) : BaseSegmentViewHolder(view, context, activity, newHomeViewModel, onSegmentClickedListener) {

    /**
     * Holds the code passed to the ended-test dialog.
     */
    object Constants {
        const val RESPONSE_CODE_START_TEST = 300
    }

    private lateinit var adapter: AitLiveExamRecyclerAdapter
    private lateinit var segmentDTO: SegmentDTO
    /**
     * Stays false until the observer first delivers, so rebinding does not trigger a new network
     * fetch; resetData clears it to force one.
     */
    private var isExamFetched: Boolean = false
    /**
     * Keyed by the exam object itself, so the DTO's equality decides what counts as already
     * scheduled; entries are never removed here.
     */
    private var examTimerTaskMap = mutableMapOf<AitExamDTO, TimerTask>()
    /**
     * Written only by the timer task on the main thread; a missing entry reads as not ended.
     */
    private var examTimeUpMap = mutableMapOf<AitExamDTO, Boolean>()
    /**
     * Needs the adapter to exist already, which holds because onBindViewHolder calls setAdapter
     * before fetchLiveExams registers this observer.
     */
    private val liveExamsObserver = Observer<List<AitExamDTO>> {
        isExamFetched = true
        val list = filterLiveExams(it)
        scheduleTimerTask(list)
        adapter.setData(list)
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // The identifier must be non-null or this throws; the reset check runs first so a pending
        // reset lets fetchLiveExams fetch again below.
        checkAndResetData(segmentDTO.identifier!!)

        // Shows whatever the LiveData already holds, or nothing, before any fresh data arrives.
        val cachedData = getCachedData()
        val list = filterLiveExams(cachedData)
        scheduleTimerTask(list)

        // A new adapter is built on every bind, so the list is set only after it exists.
        setAdapter()
        adapter.setData(list)
        fetchLiveExams()
    }

    private fun getCachedData(): MutableList<AitExamDTO> =
        tenoHomeViewModel.aitLiveExams.value?.toMutableList() ?: mutableListOf()

    private fun setAdapter() {
        adapter = AitLiveExamRecyclerAdapter(mutableListOf(), showCardTitle,
            onStartNowClicked()
        )
        itemView.findViewById<RecyclerView>(R.id.rvAitLiveExam).layoutManager =
            LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvAitLiveExam).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rvAitLiveExam).isNestedScrollingEnabled = false
    }

    private fun fetchLiveExams() {
        if (!isExamFetched) tenoHomeViewModel.fetchAitLiveExams()
        // Removing first keeps repeated binds of this holder from stacking observers; if a value
        // is already present and the fragment is active, observe delivers it at once.
        tenoHomeViewModel.aitLiveExams.removeObserver(liveExamsObserver)
        tenoHomeViewModel.aitLiveExams.observe(fragment, liveExamsObserver)
    }

    // Keeps exams the user can still take; started or forfeited ones only when multiple attempts are allowed.
    private fun filterLiveExams(aitExamList: List<AitExamDTO>): MutableList<AitExamDTO> {
        val list = mutableListOf<AitExamDTO>()
        for (aitExamDTO in aitExamList) {
            // Read once per exam inside the loop.
            val isAitMultipleAttemptAllowed = FirebaseRemoteConfig.getInstance().getBoolean("ait_multiple_attempt_allowed")
            if (aitExamDTO.userExamState == UserExamState.NOT_REGISTERED || aitExamDTO.userExamState == UserExamState.REGISTERED) {
                list += aitExamDTO
            } else if (isAitMultipleAttemptAllowed && (aitExamDTO.userExamState == UserExamState.STARTED || aitExamDTO.userExamState == UserExamState.FORFEITED)) {
                list += aitExamDTO
            }
        }
        return list
    }
    private fun scheduleTimerTask(aitExamList: MutableList<AitExamDTO>) {
        try {
            for (aitExamDTO in aitExamList) {
                // Skips exams that already have a task, so rebinds and repeated emissions do not
                // double-schedule.
                if (examTimerTaskMap[aitExamDTO] != null) continue
                val currTime = aitExamDTO.systemTime
                // Uses the exam's own systemTime rather than the device clock; with an end of
                // 10:30 and a systemTime of 10:00, diff is 1,800,000 ms.
                val diff = aitExamDTO.examEndDate.time - currTime.time
                // Exams already past their end get no task, so isTimeUp stays false for them.
                if (diff<=0) continue
                val task = AitExamTimeUpTimerTask(SegmentIdentifier.LIVE_TEST, aitExamDTO, onTimeUpListener)
                // Fires shortly after the exam end time
                timer.schedule(task, diff+AitConstants.AIT_CARD_REFRESH_DELAY_MILLIS)
                examTimerTaskMap[aitExamDTO] = task
            }
        } catch (ex :Throwable){
            ErrorReportProvider.logError(ex)
        }
    }

    /**
     * The label lets return@startNow leave just this callback, which receives the tapped adapter
     * position.
     */
    private fun onStartNowClicked(): (Int) -> Unit = startNow@{
        val aitExamDTO = adapter.getItem(it)

        // Content key in the form board:standard:userId
        var childId: String? = null
        // For a parent, the first stored child matching the exam's board and standard supplies the
        // id; for a student it is the own user id; any other role leaves the key null.
        if (RoleType.parent.value == UserManager.getInstance().type) {
            // This database query runs directly inside the click callback.
            val children =
                TenoAppDatabase.buildDatabase().childMasterDAO().getChildByBoardAndStd(
                    aitExamDTO.board, aitExamDTO.standard
                )
            if (children != null && children.size > 0) {
                childId = String.format(
                    "%s:%s:%s",
                    aitExamDTO.board,
                    aitExamDTO.standard,
                    children[0].id
                )
            }
        } else if (RoleType.student.value == UserManager.getInstance().type) {
            childId = String.format(
                "%s:%s:%s",
                aitExamDTO.board,
                aitExamDTO.standard,
                UserManager.getInstance().userId
            )
        }

        // When no key could be built, the callback returns without checking access, so the tap has
        // no effect; a denied check also does nothing, given the empty lambda.
        PrimeAdmittanceUtility.checkIfPrimeContentAccessible(
            fragment as LifecycleOwner,
            childId ?: return@startNow,
            PrimeApp.AIT,
            PrimeAppFeature.AIT_REGISTER_ATTEMPT,
            {
                onPrimeAccessPermitted(it)
            },
            { },
            null
        )
    }

    /**
     * The event is tracked on every permitted start, even when the test has already ended.
     */
    internal fun onPrimeAccessPermitted(adapterPosition: Int) {
        trackEvent()
        // An exam can still be listed after its end fires, because the adapter is not refreshed
        // here; this check catches that case.
        if (isTimeUp(adapter.getItem(adapterPosition))) {
            CustomAlertDialog(
                activity,
                Constants.RESPONSE_CODE_START_TEST,
                null,
                R.string.dialog_ait_title_test_ended,
                R.string.dialog_ait_msg_test_ended,
                R.string.text_ok,
                -1
            )
        } else {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            val intent = Intent(context, AitExamActivity::class.java)
            // The exam travels as an intent extra, so this overload compiles only if the DTO is
            // Parcelable or Serializable.
            intent.putExtra("param_ait_paper", adapter.getItem(adapterPosition))
            context.startActivity(intent)
        }
    }

    private fun trackEvent() {
        val cleverTapparam = HashMap<String, Any>().apply {
            put("source", source)
        }
        AnalyticsWrapper.trackAnalyticsEvent(
            CleverTapEvents.tap_start_test_one_live_ait.value,
            cleverTapparam
        )
    }

    private fun isTimeUp(aitExam: AitExamDTO): Boolean = examTimeUpMap[aitExam] ?: false


    /**
     * Consumes the view model's one-time reset flag for this segment.
     */
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Public so callers outside the holder can force the next bind to fetch again.
     */
    fun resetData() {
        isExamFetched = false
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            newHomeViewModel: NewHomeViewModel,
            showCardTitle: Boolean,
            source: String,
            timer: Timer,
            onSegmentClickedListener: OnSegmentClickedListener,
            onTimeUpListener: OnTimeUpListener
        ): AitLiveExamSegment {
            // It is not attached to the parent, because the RecyclerView attaches item views
            // itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_ait_live_exam, parent, false)
            return AitLiveExamSegment(itemView, context, activity, fragment, newHomeViewModel, showCardTitle, source,
                timer, onSegmentClickedListener, onTimeUpListener)
        }
    }

    /**
     * Inner so that it can write the holder's time-up map.
     */
    inner class AitExamTimeUpTimerTask(
        private val segmentIdentifier: SegmentIdentifier,
        private val aitExamDTO: AitExamDTO,
        private val onTimeUpListener: OnTimeUpListener
    ) : TimerTask() {
        override fun run() {
            // TimerTask runs on the Timer's background thread, so the listener call and the map
            // write are posted to the main thread, where isTimeUp reads the map.
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post {
                onTimeUpListener.onTimeUp(segmentIdentifier)
                examTimeUpMap[aitExamDTO] = true
            }
        }
    }
}
