/*
 * Shows recommended worksheets as one card in the teacher home list, driven by the view model's
 * recommendedWorksheets LiveData. Construction sets up the inner RecyclerView and observes that
 * LiveData with the fragment as lifecycle owner. Each emission marks the data as fetched, shows or
 * hides the card and replaces the list. onBindViewHolder first clears that flag if the view model
 * has marked the segment for reset, then renders the cached value, and requests a fetch only while
 * nothing has been delivered. Tapping a worksheet logs an analytics event, notifies the segment
 * listener and opens the topic-wise worksheet listing.
 */
package com.lanrodor.home.newhome.teacher.sections.shareworksheets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.commons.SpaceItemDecorator
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.RecommendedWorksheetShareDTO
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel
import com.lanrodor.home.newhome.teacher.sections.shareworksheets.adapter.ShareWorksheetsRecyclerAdapter
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.home.WorksheetsHomeActivity

class ShareWorksheetSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    teacherNewHomeViewModel: TeacherNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : TeacherBaseSegmentViewHolder(
    view,
    context,
    activity,
    teacherNewHomeViewModel,
    onSegmentClickedListener
) {

    /**
     * Assigned in setAdapter before the observer is registered, so both the observer and
     * onBindViewHolder can use it.
     */
    private lateinit var adapter: ShareWorksheetsRecyclerAdapter
    /**
     * Set to true once the LiveData emits, and cleared only by resetData, so rebinding the row
     * does not request the list again.
     */
    private var isDataFetched = false
    /**
     * Set on each bind. The click handler reads it, so it relies on onBindViewHolder having run
     * first.
     */
    private lateinit var segmentDTO: SegmentDTO
    /**
     * Holds the params most recently applied by showCard or hideCard. The initial value is
     * replaced on the first bind.
     */
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    init {
        init()
    }

    private fun init() {
        setAdapter()
        // Tied to the fragment's lifecycle, so it stops receiving updates when the fragment is
        // destroyed.
        teacherNewHomeViewModel?.recommendedWorksheets?.observe(fragment, {
            isDataFetched = true
            setVisibility(it.size)
            adapter.setData(it)
        })
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // The !! throws if the segment has no identifier.
        checkAndResetData(segmentDTO.identifier!!)
        itemView.findViewById<TextView>(R.id.tv_card_title).text = segmentDTO.displayName
        // Falls back to an empty list, so the card stays collapsed until data arrives.
        val cachedData = getCachedData()
        setVisibility(cachedData.size)
        adapter.setData(cachedData)
        // For example, the first bind before any emission fetches. Later rebinds skip the fetch.
        // After a reset mark, the next bind fetches once more.
        if (!isDataFetched) {
            fetchData()
        }
    }

    private fun setVisibility(dataSize: Int) {
        // A size of 0 collapses the card, while a size of 3 shows it.
        if (dataSize <= 0) hideCard() else showCard()
    }

    private fun getCachedData(): List<RecommendedWorksheetShareDTO> {
        return teacherNewHomeViewModel?.recommendedWorksheets?.value ?: ArrayList()
    }

    private fun fetchData() {
        teacherNewHomeViewModel?.getRecommendedWorksheetForTeacher()
    }

    private fun setAdapter() {
        adapter = ShareWorksheetsRecyclerAdapter(ArrayList(), onWorksheetClicked())
        val decorator =
            SpaceItemDecorator(context, SpaceItemDecorator.Orientation.HORIZONTAL, false, 10)
        itemView.findViewById<RecyclerView>(R.id.rv_share_worksheets).addItemDecoration(decorator)
        itemView.findViewById<RecyclerView>(R.id.rv_share_worksheets).layoutManager =
            LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rv_share_worksheets).adapter = adapter
        // Lets the outer home list handle scrolling instead of this inner list.
        itemView.findViewById<RecyclerView>(R.id.rv_share_worksheets).isNestedScrollingEnabled =
            false
    }

    /**
     * The position comes from the row's adapterPosition and is resolved through adapter.getItem.
     */
    private fun onWorksheetClicked(): ((position: Int) -> Unit) =
        { position ->
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_share_worksheet_banner.value,
                null
            )
            onSegmentClickedListener?.onSegmentClicked(segmentDTO)
            launchWorksheet(adapter.getItem(position))
        }

    private fun launchWorksheet(recommendedWorksheetShareDTO: RecommendedWorksheetShareDTO) {
        // The caller's class name is passed along with the worksheet's board, standard, subject
        // and topic.
        WorksheetsHomeActivity.startActivity(
            activity,
            WorksheetsHomeActivity.LaunchType.DIRECT,
            WorksheetsHomeActivity.Screen.TOPIC_WISE_WORKSHEET_LISTING,
            activity!!.javaClass.name,
            recommendedWorksheetShareDTO.board,
            recommendedWorksheetShareDTO.standard,
            recommendedWorksheetShareDTO.subject,
            recommendedWorksheetShareDTO.topic
        )
    }

    private fun showCard() {
        // Changes cl_root's params object in place, then applies it to the whole row so the row
        // regains its natural height.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams.apply {
            // A zero height keeps the row in the outer list but makes it take up no space.
            height = 0
        }
        itemView.layoutParams = layoutParams
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        // The == true check treats a null view model as "no reset". Removing the mark afterwards
        // makes each reset apply to only one bind.
        if (teacherNewHomeViewModel?.isResetSegment(segmentIdentifier) == true) {
            resetData()
            teacherNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Public so the owner can force a fresh fetch on the next bind.
     */
    fun resetData() {
        isDataFetched = false
    }

    companion object {
        /**
         * Inflates segment_share_worksheets unattached and builds the segment around it.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            teacherNewHomeViewModel: TeacherNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): ShareWorksheetSegment {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_share_worksheets, parent, false)
            return ShareWorksheetSegment(
                view,
                context,
                activity,
                fragment,
                teacherNewHomeViewModel,
                onSegmentClickedListener
            )
        }
    }
}
