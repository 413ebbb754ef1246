/*
 * Home screen segment that lists exams waiting for their results. On each bind it builds a fresh
 * adapter and fills it from the view model's current live and result-pending lists. It then asks
 * for a result-pending fetch if one hasn't come back yet and observes both LiveData lists, each of
 * which rebuilds the list when it changes. Each rebuild keeps only exams in a pending state and
 * schedules one shared-timer task per exam that calls onTimeUp once its result declaration time,
 * plus a refresh delay, has passed. isExamFetched is cleared by resetData or by a reset request
 * from the view model, which triggers a new fetch on the next bind.
 */
package com.lanrodor.prime.ait.home.sections.resultpending

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.AitConstants
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitExamState
import com.lanrodor.prime.ait.home.sections.resultpending.adapter.AitResultPendingRecyclerAdapter
import com.lanrodor.prime.ait.leaderboard.UserExamState
import java.util.Timer
import java.util.TimerTask

class AitResultPendingSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    newHomeViewModel: NewHomeViewModel,
    private val timer: Timer,
    onSegmentClickedListener: OnSegmentClickedListener,
    private val onTimeUpListener: OnTimeUpListener
) : BaseSegmentViewHolder(view, context, activity, newHomeViewModel, onSegmentClickedListener) {

    /**
     * Replaced on every bind; setData before the first bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AitResultPendingRecyclerAdapter
    /**
     * Set when the first result-pending list arrives and stops refetching on later binds until
     * resetData clears it.
     */
    private var isExamFetched = false
    /**
     * One task per exam, keyed by DTO equality, so repeated rebuilds don't schedule a second task
     * for an exam that equals one already here.
     */
    private val examTimerTaskMap = mutableMapOf<AitExamDTO, TimerTask>()
    private val resultPendingObserver = Observer<List<AitExamDTO>> {
        isExamFetched = true
        setData()
    }
    private val liveExamsObserver = Observer<List<AitExamDTO>> { setData() }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        // A segment without an identifier throws NullPointerException here.
        val segmentIdentifier = segmentDTO.identifier!!

        // Runs before fetching, so a reset requested by the view model clears isExamFetched in
        // time for this bind's fetch.
        checkAndResetData(segmentIdentifier)

        adapter = AitResultPendingRecyclerAdapter(mutableListOf())

        itemView.findViewById<RecyclerView>(R.id.rvAitResultPending).layoutManager =
            LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvAitResultPending).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rvAitResultPending).isNestedScrollingEnabled = false

        // Shows whatever the LiveData already holds before any new fetch arrives.
        setData()
        fetchResultPendingExams()
    }

    private fun fetchResultPendingExams() {
        if (!isExamFetched) {
            tenoHomeViewModel.fetchAitResultPendingExams()
        }

        // Removing first keeps each observer registered once across rebinds; LiveData throws
        // IllegalArgumentException if the same observer is observed under a different owner.
        tenoHomeViewModel.aitResultPendingExams.removeObserver(resultPendingObserver)
        tenoHomeViewModel.aitResultPendingExams.observe(fragment, resultPendingObserver)

        tenoHomeViewModel.aitLiveExams.removeObserver(liveExamsObserver)
        tenoHomeViewModel.aitLiveExams.observe(fragment, liveExamsObserver)
    }

    private fun getLiveAndResultPendingCombinedList(): List<AitExamDTO> {
        val list = mutableListOf<AitExamDTO>()

        // Live exams come first, then result-pending ones; null or empty lists add nothing.
        val aitLiveExamList = tenoHomeViewModel.aitLiveExams.value
        if (aitLiveExamList != null && aitLiveExamList.isNotEmpty()) {
            list.addAll(aitLiveExamList)
        }

        val aitResultPendingList = tenoHomeViewModel.aitResultPendingExams.value
        if (aitResultPendingList != null && aitResultPendingList.isNotEmpty()) {
            list.addAll(aitResultPendingList)
        }

        return list
    }

    private fun filterResultPendingExams(aitExamList: List<AitExamDTO>): List<AitExamDTO> {
        val list = mutableListOf<AitExamDTO>()
        aitExamList.forEach {
            // RESULT_PENDING exams are always kept, LIVE ones only when the user's state counts as
            // pending, and all other states are dropped.
            if (it.aitExamState == AitExamState.RESULT_PENDING) {
                list.add(it)
            } else if (it.aitExamState == AitExamState.LIVE && isLiveExamResultPending(it)) {
                list.add(it)
            }
        }
        return list
    }

    private fun isLiveExamResultPending(aitExamDTO: AitExamDTO): Boolean {
        // Read from remote config on every call, so each rebuild uses the current value.
        val isMultipleAttemptsAllowed =
            FirebaseRemoteConfig.getInstance().getBoolean("ait_multiple_attempt_allowed")
        // With multiple attempts allowed, only SUBMITTED and ATTEMPT_EXHAUSTED count; otherwise
        // STARTED and FORFEITED count too, so a live exam the user has only started appears only
        // when the flag is off.
        return isMultipleAttemptsAllowed && (aitExamDTO.userExamState == UserExamState.SUBMITTED || aitExamDTO.userExamState == UserExamState.ATTEMPT_EXHAUSTED)
                || !isMultipleAttemptsAllowed && (aitExamDTO.userExamState == UserExamState.STARTED
                || aitExamDTO.userExamState == UserExamState.SUBMITTED
                || aitExamDTO.userExamState == UserExamState.FORFEITED
                || aitExamDTO.userExamState == UserExamState.ATTEMPT_EXHAUSTED)
    }

    private fun scheduleTimerTask(aitExamList: List<AitExamDTO>) {
        try {
            aitExamList.forEach { aitExam ->
                if (examTimerTaskMap[aitExam] == null) {
                    val currentDate = aitExam.systemTime
                    val resultPendingMilliseconds = aitExam.resultDeclarationDate.time
                    // Uses the DTO's systemTime rather than the device clock; a declaration at
                    // 10:00 with systemTime 9:58 gives 120000 ms, then
                    // AIT_CARD_REFRESH_DELAY_MILLIS is added, and a zero or negative difference
                    // schedules nothing.
                    val millisecondTimeDifference = resultPendingMilliseconds - currentDate.time
                    if (millisecondTimeDifference > 0) {
                        // Notify on the main thread once the result declaration time has passed
                        val timerTask = object : TimerTask() {
                            override fun run() {
                                // Timer runs tasks on its own thread, so the listener call is
                                // posted to the main looper.
                                Handler(Looper.getMainLooper()).post {
                                    onTimeUpListener.onTimeUp(SegmentIdentifier.RESULT_PENDING)
                                }
                            }
                        }
                        // Throws IllegalStateException if the timer was cancelled; the catch below
                        // logs it, and the remaining exams in this pass go unscheduled.
                        timer.schedule(timerTask, millisecondTimeDifference + AitConstants.AIT_CARD_REFRESH_DELAY_MILLIS)
                        examTimerTaskMap[aitExam] = timerTask
                    }
                }
            }
        } catch (throwable: Throwable) {
            ErrorReportProvider.logError(throwable)
        }

    }

    private fun setData() {
        val aitExamList = filterResultPendingExams(getLiveAndResultPendingCombinedList())
        scheduleTimerTask(aitExamList)
        adapter.setData(aitExamList)
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        // The reset flag is cleared right after use, so one request resets exactly one bind.
        if (tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        // The next bind will call fetchAitResultPendingExams again.
        isExamFetched = false
    }

    companion object {

        /**
         * Inflates segment_ait_result_pending without attaching it and passes the shared timer and
         * listeners through to the segment.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            newHomeViewModel: NewHomeViewModel,
            timer: Timer,
            onSegmentClickedListener: OnSegmentClickedListener,
            onTimeUpListener: OnTimeUpListener
        ): AitResultPendingSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_ait_result_pending, parent, false)
            return AitResultPendingSegment(
                view,
                context,
                activity,
                fragment,
                newHomeViewModel,
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            )
        }

    }

}
