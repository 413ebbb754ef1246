/*
 * Shows the AIT home screen as a list of segments from NewHomeViewModel and redraws single
 * segments when their timers end or the screen resumes. onCreate asks the view model to load
 * segments, and onViewCreated builds the adapter with a fresh Timer and the current segment list.
 * A clicked segment is stored in the view model, and the next onResume refreshes from it and
 * clears it. Each refresh marks an identifier for reset in the view model, then notifies the
 * adapter row that matches it.
 */
package com.lanrodor.prime.ait.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.home.adapter.AitHomeRecyclerAdapter
import com.lanrodor.prime.ait.leaderboard.AitResultsActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import java.util.Timer

class AitHomeFragment : Fragment(), OnSegmentClickedListener, OnTimeUpListener {

    /**
     * Set by casting the attached context, so hosting this fragment outside an AppCompatActivity
     * throws ClassCastException.
     */
    private lateinit var activity: AppCompatActivity

    /**
     * Passed to the adapter; replaced in setAdapter and cancelled there and in onDestroy.
     */
    private var timer : Timer ?= null

    private lateinit var adapter: AitHomeRecyclerAdapter

    private lateinit var newHomeViewModel: NewHomeViewModel

    companion object {

        fun newInstance(): AitHomeFragment {
            val bundle = Bundle()
            val fragment = AitHomeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the view model outlives configuration changes, yet
        // getAitHomeSegments still runs on every onCreate.
        newHomeViewModel = ViewModelProviders.of(this).get(NewHomeViewModel::class.java)
        newHomeViewModel.getAitHomeSegments()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_ait_home, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ait_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setAdapter()
        setData()
    }

    override fun onResume() {
        super.onResume()
        // If no segment was stored, or it has no identifier, refreshSegment returns at once.
        refreshSegment(newHomeViewModel.aitSegmentDTO)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_ranking -> {
                trackEvent()
                showResultList()
                return true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun setAdapter() {
        // Cancels the old timer before creating a new one, so a recreated view does not leave the
        // old timer's tasks running.
        stopTimer()

        timer = Timer()
        adapter = AitHomeRecyclerAdapter(this, activity, newHomeViewModel, timer as Timer, this, this)
        // view!! holds here because setAdapter is only called from onViewCreated.
        view!!.findViewById<RecyclerView>(R.id.rv_ait_home).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rv_ait_home).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.rv_ait_home).layoutManager = LinearLayoutManager(activity)
    }

    private fun setData() {
        // Reads the current value once; if segments are not loaded yet, the adapter gets an empty
        // list.
        val arrayList = newHomeViewModel.segmentList.value ?: ArrayList()
        adapter.setData(arrayList)
    }

    private fun trackEvent() {
        val cleverTapEvent = CleverTapEvents.tap_ranking_ait.value
        AnalyticsWrapper.trackAnalyticsEvent(cleverTapEvent, null)
    }

    private fun showResultList() {
        AitResultsActivity.start(activity, AitResultsActivity.Screen.ALL_RESULTS)
    }

    override fun onSegmentClicked(segmentDTO: SegmentDTO?) {
        newHomeViewModel.aitSegmentDTO = segmentDTO
    }

    override fun onTimeUp(segmentIdentifier: SegmentIdentifier?) {
        // An ending stage refreshes itself and the stage after it: upcoming to live, live to
        // result pending, result pending to result and toppers. Other identifiers, including null,
        // do nothing.
        when (segmentIdentifier) {
            SegmentIdentifier.UPCOMING_TEST -> {
                refreshSegment(SegmentIdentifier.UPCOMING_TEST)
                refreshSegment(SegmentIdentifier.LIVE_TEST)
            }
            SegmentIdentifier.LIVE_TEST -> {
                refreshSegment(SegmentIdentifier.LIVE_TEST)
                refreshSegment(SegmentIdentifier.RESULT_PENDING)
            }
            SegmentIdentifier.RESULT_PENDING -> {
                refreshSegment(SegmentIdentifier.RESULT_PENDING)
                refreshSegment(SegmentIdentifier.AIT_RESULT)
                refreshSegment(SegmentIdentifier.TOPPERS)
            }
            else -> {

            }
        }
    }

    private fun refreshSegment(segmentDTO: SegmentDTO?) {
        if (segmentDTO?.identifier == null) return

        val identifier = segmentDTO.identifier
        // Only a clicked LIVE_TEST segment causes refreshes, of LIVE_TEST and RESULT_PENDING. Any
        // other identifier only clears the stored segment.
        if (identifier == SegmentIdentifier.LIVE_TEST) {
            refreshSegment(SegmentIdentifier.LIVE_TEST)
            refreshSegment(SegmentIdentifier.RESULT_PENDING)
        }

        // Cleared so the next onResume does not repeat the refresh.
        newHomeViewModel.aitSegmentDTO = null
    }

    private fun refreshSegment(identifier: SegmentIdentifier?) {
        if (identifier == null) return

        // A SegmentDTO holding this identifier and fixed values is built only to ask the adapter
        // for the row position.
        val segmentDTO = SegmentDTO(null, true, 1, 0, identifier, null, null, null, null)

        // The reset is recorded in the view model before the row is notified.
        newHomeViewModel.addSegmentToReset(identifier)

        val segmentPosition = adapter.getSegmentPosition(segmentDTO)
        refreshItem(segmentPosition)
    }

    private fun refreshItem(position: Int) {
        // A negative position, such as -1, means no matching row, so nothing is notified.
        if (position < 0) return
        adapter.notifyItemChanged(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer discards its scheduled tasks once the fragment is destroyed.
        stopTimer()
    }

    private fun stopTimer() {
        if (timer != null) {
            timer?.cancel()
        }
    }

}
