/*
 * Shows the principal dashboard as a RecyclerView list of segment cards, with one view holder
 * class for each segment kind. setData filters the incoming SegmentDTOs through
 * getValidSegmentsToDisplay, stores the result and redraws the whole list. getItemViewType turns
 * each item's SegmentIdentifier into its enum ordinal, and onCreateViewHolder turns that ordinal
 * back into the matching segment factory. onBindViewHolder then hands the DTO to the holder. Every
 * holder receives the same fragment and view model given to the adapter.
 */
package com.lanrodor.home.newhome.principal

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.principal.dashboard.aitreport.AitStatsSegment
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.AttendanceStatsSegment
import com.lanrodor.home.newhome.principal.dashboard.feestats.FeeStatsSegment
import com.lanrodor.home.newhome.principal.dashboard.memories.MemoriesSegment
import com.lanrodor.home.newhome.principal.dashboard.sections.promotionalcontent.PromotionalContentSegment
import com.lanrodor.home.newhome.principal.dashboard.videostats.VideoStatsSegment
import com.lanrodor.home.newhome.principal.dashboard.worksheetstats.WorksheetStatsSegment

import java.util.ArrayList

class PrincipalDashboardRecyclerAdapter(
    val fragment: Fragment,
    private val baseViewModel: PrincipalDashboardViewModel
) :
    RecyclerView.Adapter<PrincipalBaseSegmentViewHolder>() {

    /**
     * Starts empty, so getItemCount returns zero until setData runs; setData replaces the list
     * rather than changing it.
     */
    private var segmentList: List<SegmentDTO> = ArrayList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PrincipalBaseSegmentViewHolder {

        // Must stay in step with getItemViewType: each ordinal returned there needs a branch here,
        // and -1 or any other value reaches the throw.
        return when (viewType) {
            SegmentIdentifier.ATTENDANCE_STATS.ordinal -> {
                AttendanceStatsSegment.create(parent, fragment, baseViewModel)
            }
            SegmentIdentifier.AIT_STATS.ordinal -> {
                AitStatsSegment.create(parent, fragment, baseViewModel)
            }
            SegmentIdentifier.WORKSHEET_STATS.ordinal -> {
                WorksheetStatsSegment.create(parent, fragment, baseViewModel)
            }
            SegmentIdentifier.VIDEO_STATS.ordinal -> {
                VideoStatsSegment.create(parent, fragment, baseViewModel)
            }

            SegmentIdentifier.FEE_STATS.ordinal -> {
                FeeStatsSegment.create(parent, fragment, baseViewModel)
            }

            SegmentIdentifier.MEMORIES.ordinal -> {
                MemoriesSegment.create(parent, fragment, baseViewModel)
            }

            SegmentIdentifier.PROMOTIONAL_CONTENTS_DASHBOARD.ordinal -> {
                PromotionalContentSegment.create(parent, fragment, baseViewModel)
            }
            else -> throw IllegalArgumentException("unknown view type")
        }

    }


    override fun onBindViewHolder(
        sectionViewHolder: PrincipalBaseSegmentViewHolder,
        position: Int
    ) {
        // Position indexes the filtered list, not the list passed to setData.
        val dto = segmentList[position]
        sectionViewHolder.onBindViewHolder(dto)
    }


    override fun getItemCount(): Int {
        return segmentList.size
    }

    override fun getItemViewType(position: Int): Int {
        val identifier = segmentList[position].identifier

        // Any identifier outside these seven gives -1, which onCreateViewHolder rejects with an
        // exception.
        return when (identifier) {

            SegmentIdentifier.ATTENDANCE_STATS -> SegmentIdentifier.ATTENDANCE_STATS.ordinal
            SegmentIdentifier.AIT_STATS -> SegmentIdentifier.AIT_STATS.ordinal
            SegmentIdentifier.WORKSHEET_STATS -> SegmentIdentifier.WORKSHEET_STATS.ordinal
            SegmentIdentifier.VIDEO_STATS -> SegmentIdentifier.VIDEO_STATS.ordinal
            SegmentIdentifier.FEE_STATS -> SegmentIdentifier.FEE_STATS.ordinal
            SegmentIdentifier.MEMORIES -> SegmentIdentifier.MEMORIES.ordinal
            SegmentIdentifier.PROMOTIONAL_CONTENTS_DASHBOARD -> SegmentIdentifier.PROMOTIONAL_CONTENTS_DASHBOARD.ordinal
            else -> -1

        }


    }

    /**
     * Keeps input order and drops hidden DTOs and DTOs with a null identifier; FEE_STATS survives
     * only while payments are enabled for the user. Example: visible MEMORIES, visible FEE_STATS,
     * hidden VIDEO_STATS with payments off gives just MEMORIES.
     */
    fun getValidSegmentsToDisplay(segmentList: List<SegmentDTO>): List<SegmentDTO> {
        val result = mutableListOf<SegmentDTO>()
        segmentList.forEach { dto ->
            if (dto.isVisible) {

                dto.identifier?.let { identifier ->

                    when (identifier) {
                        SegmentIdentifier.FEE_STATS ->
                            if (UserManager.getInstance().isPaymentEnabled) {
                                result.add(dto)
                            }
                        else -> result.add(dto)
                    }
                }
            }
        }

        return result
    }

    fun setData(segmentList: List<SegmentDTO>) {

        this.segmentList = getValidSegmentsToDisplay(segmentList)

        // Whole-list refresh, because the filtered list can differ in size and order from the
        // previous one.
        notifyDataSetChanged()
    }
}
