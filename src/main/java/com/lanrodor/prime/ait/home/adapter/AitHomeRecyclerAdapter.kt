/*
 * Shows the AIT home screen as a RecyclerView of segments, one row per SegmentDTO. getItemViewType
 * turns each segment's identifier into that enum's ordinal, and onCreateViewHolder uses the
 * ordinal to choose which segment factory builds the row's holder. onBindViewHolder then gives the
 * holder the DTO at its position. setData replaces the whole list and redraws every row. The
 * fragment, activity, view model, shared timer and listeners from the constructor are passed on to
 * the factories that take them.
 */
package com.lanrodor.prime.ait.home.adapter

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.prime.ait.home.sections.live.AitLiveExamSegment
import com.lanrodor.prime.ait.home.sections.remedial.AitRemedialWorksheetsSegment
import com.lanrodor.prime.ait.home.sections.result.AitResultSegment
import com.lanrodor.prime.ait.home.sections.resultpending.AitResultPendingSegment
import com.lanrodor.prime.ait.home.sections.toppers.AitToppersSegment
import com.lanrodor.prime.ait.home.sections.upcoming.AitUpcomingExamSegment

import java.util.ArrayList
import java.util.Timer

class AitHomeRecyclerAdapter(
    private val fragment: Fragment, var activity: AppCompatActivity,
    private val newHomeViewModel: NewHomeViewModel, val timer: Timer,
    val onSegmentClickedListener: OnSegmentClickedListener,
    private val onTimeUpListener: OnTimeUpListener
) : RecyclerView.Adapter<BaseSegmentViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData is called; setData keeps the reference it
     * is given rather than a copy.
     */
    private var segmentList: List<SegmentDTO> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSegmentViewHolder {
        // viewType is the ordinal from getItemViewType, so both when blocks must list the same
        // identifiers; an identifier handled in only one of them ends in the exception below.
        return when (viewType) {
            SegmentIdentifier.UPCOMING_TEST.ordinal -> AitUpcomingExamSegment.create(
                parent,
                fragment,
                activity,
                newHomeViewModel,
                "miniapp",
                false,
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            )
            // fragment.context!! throws if the fragment has no context when a row of this type is
            // created; the same holds for the result pending, result and toppers rows.
            SegmentIdentifier.LIVE_TEST.ordinal -> AitLiveExamSegment.create(
                parent,
                fragment.context!!,
                activity,
                fragment,
                newHomeViewModel,
                false,
                "miniapp",
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            )
            SegmentIdentifier.RESULT_PENDING.ordinal -> AitResultPendingSegment.create(
                parent,
                fragment.context!!,
                activity,
                fragment,
                newHomeViewModel,
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            )
            SegmentIdentifier.AIT_RESULT.ordinal -> AitResultSegment.create(
                parent,
                fragment.context!!,
                activity,
                fragment,
                newHomeViewModel,
                false,
                "miniapp",
                false,
                onSegmentClickedListener
            )
            SegmentIdentifier.REMEDIAL_WORKSHEETS.ordinal -> AitRemedialWorksheetsSegment.create(
                parent,
                fragment,
                activity,
                newHomeViewModel,
                onSegmentClickedListener
            )
            SegmentIdentifier.TOPPERS.ordinal -> AitToppersSegment.create(
                parent,
                fragment.context!!,
                activity,
                fragment,
                newHomeViewModel,
                onSegmentClickedListener
            )
            
            
            else -> {
                // Reached when getItemViewType returns -1, which it does for any identifier other
                // than the six handled there.
                throw IllegalArgumentException("unknown view type")
            }
        }
    }

    override fun onBindViewHolder(sectionViewHolder: BaseSegmentViewHolder, position: Int) {
        // The holder does all the binding; the adapter only hands over the DTO at this position.
        sectionViewHolder.onBindViewHolder(segmentList[position])
    }

    override fun getItemCount(): Int {
        return segmentList.size
    }

    override fun getItemViewType(position: Int): Int {

        // Example: a segment with identifier LIVE_TEST yields LIVE_TEST.ordinal, which
        // onCreateViewHolder matches to AitLiveExamSegment.
        val positionIdentifier = segmentList[position].identifier
        return when (positionIdentifier) {
            SegmentIdentifier.UPCOMING_TEST -> SegmentIdentifier.UPCOMING_TEST.ordinal
            SegmentIdentifier.LIVE_TEST -> SegmentIdentifier.LIVE_TEST.ordinal
            SegmentIdentifier.RESULT_PENDING -> SegmentIdentifier.RESULT_PENDING.ordinal
            SegmentIdentifier.AIT_RESULT -> SegmentIdentifier.AIT_RESULT.ordinal
            SegmentIdentifier.TOPPERS -> SegmentIdentifier.TOPPERS.ordinal
            SegmentIdentifier.REMEDIAL_WORKSHEETS -> SegmentIdentifier.REMEDIAL_WORKSHEETS.ordinal
            else -> -1
        }
    }

    /**
     * notifyDataSetChanged rebinds every row with no item animations. If the caller changes the
     * passed list later without calling setData again, the adapter falls out of step with it.
     */
    fun setData(segmentList: List<SegmentDTO>) {
        this.segmentList = segmentList
        notifyDataSetChanged()
    }

    /**
     * indexOf compares with SegmentDTO's equals and returns the first matching index, or -1 when
     * the segment is not in the list.
     */
    fun getSegmentPosition(segmentDTO: SegmentDTO): Int {
        return segmentList.indexOf(segmentDTO)
    }
}
