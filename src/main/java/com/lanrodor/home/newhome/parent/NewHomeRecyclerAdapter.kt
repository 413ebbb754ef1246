/*
 * Builds the parent home screen as a RecyclerView list of segments, each segment type getting its
 * own view holder. setData filters an incoming segment list in three passes (visibility and
 * identifier, test-series availability, school deleted state), stores the result and refreshes the
 * whole list. getItemViewType turns each stored segment's identifier into its enum ordinal, and
 * onCreateViewHolder maps that ordinal back to the matching segment factory. The fragment,
 * activity, view model, timer and both listeners are shared by every holder the adapter creates.
 */
package com.lanrodor.home.newhome.parent

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.callbacks.OnTimeUpListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.sections.LearnWithVideosSegment
import com.lanrodor.home.newhome.parent.sections.SchoolDeletedBanner
import com.lanrodor.home.newhome.parent.sections.SegmentPracticeWorksheets
import com.lanrodor.home.newhome.parent.sections.assignment.TeacherAssignmentSegment
import com.lanrodor.home.newhome.parent.sections.continuewatching.ContinueWatchingSegment
import com.lanrodor.home.newhome.parent.sections.moreschool.MoreInSchoolSegment
import com.lanrodor.home.newhome.parent.sections.payfees.PaySchoolFeesSegment
import com.lanrodor.home.newhome.parent.sections.primefeature.PrimeFeatureSegment
import com.lanrodor.home.newhome.parent.sections.profile.IncompleteProfileSegment
import com.lanrodor.home.newhome.parent.sections.promotionalcontent.PromotionalContentSegment
import com.lanrodor.home.newhome.parent.sections.schoolmessages.SchoolMessageSegment
import com.lanrodor.home.newhome.parent.sections.yourschool.YourSchoolSegment
import com.lanrodor.prime.ait.home.sections.live.AitLiveExamSegment
import com.lanrodor.prime.ait.home.sections.result.AitResultSegment
import com.lanrodor.prime.ait.home.sections.upcoming.AitUpcomingExamSegment

import java.util.Timer

/**
 * The timer and onTimeUpListener are passed only to the live and upcoming test holders; the other
 * factories get the view model and click listener in differing combinations.
 */
class NewHomeRecyclerAdapter(
    private val fragment: Fragment,
    var activity: AppCompatActivity,
    private val tenoHomeViewModel: NewHomeViewModel,
    val timer: Timer,
    private val onSegmentClickedListener: OnSegmentClickedListener,
    private val onTimeUpListener: OnTimeUpListener
) :
    RecyclerView.Adapter<BaseSegmentViewHolder>() {
    /**
     * Holds only segments that passed every filter in setData; it starts empty, so getItemCount is
     * 0 until setData runs.
     */
    private var segmentList: MutableList<SegmentDTO> = ArrayList()
    /**
     * viewType is whatever getItemViewType returned; a value matching no branch, including -1,
     * reaches the else and throws. Several branches use fragment.context!!, so creating those
     * holders while the fragment has no context throws a NullPointerException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSegmentViewHolder {
        return when {
            viewType == SegmentIdentifier.PRIME_FEATURES.ordinal -> PrimeFeatureSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            // The Boolean flags and the "homescreen" string are fixed here, so every result holder
            // built by this adapter is set up the same way.
            viewType == SegmentIdentifier.AIT_RESULT.ordinal -> AitResultSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                fragment,
                tenoHomeViewModel,
                true,
                "homescreen",
                true,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.MESSAGES.ordinal -> SchoolMessageSegment.create(
                parent,
                fragment,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            // MARKS segments get the same SchoolMessageSegment holder as MESSAGES, built with the
            // same arguments.
            viewType == SegmentIdentifier.MARKS.ordinal -> SchoolMessageSegment.create(
                parent,
                fragment,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            // Unlike most branches, this factory gets both the shared timer and onTimeUpListener
            // along with the click listener.
            viewType == SegmentIdentifier.LIVE_TEST.ordinal -> AitLiveExamSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                fragment,
                tenoHomeViewModel,
                true,
                "homescreen",
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            ) as BaseSegmentViewHolder

            // Takes the fragment itself rather than its context, so it avoids the context!! check
            // used by the live test branch.
            viewType == SegmentIdentifier.UPCOMING_TEST.ordinal -> AitUpcomingExamSegment.create(
                parent,
                fragment,
                this.activity,
                tenoHomeViewModel,
                "homescreen",
                true,
                timer,
                onSegmentClickedListener,
                onTimeUpListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal -> PromotionalContentSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.CONTINUE_WATCHING.ordinal -> ContinueWatchingSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            // This factory and those for worksheets and the deleted-school banner receive neither
            // the activity nor a separate context.
            viewType == SegmentIdentifier.LEARN_WITH_VIDEOS.ordinal -> LearnWithVideosSegment.create(
                parent,
                fragment,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.SHARED_BY_TEACHER.ordinal -> TeacherAssignmentSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                fragment,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.PRACTICE_WORKSHEETS.ordinal -> SegmentPracticeWorksheets.create(
                parent,
                fragment,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.YOUR_SCHOOL.ordinal -> YourSchoolSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.SCHOOL_FEES.ordinal -> PaySchoolFeesSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.MORE_IN_SCHOOL.ordinal -> MoreInSchoolSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            viewType == SegmentIdentifier.PROFILE_INCOMPLETE.ordinal -> IncompleteProfileSegment.create(
                parent,
                fragment.context!!,
                this.activity,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder
            viewType == SegmentIdentifier.SCHOOL_DELETED_BANNER.ordinal -> SchoolDeletedBanner.create(
                parent,
                fragment,
                tenoHomeViewModel,
                onSegmentClickedListener
            ) as BaseSegmentViewHolder

            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    /**
     * Delegates binding to the holder, passing the segment at the same index that getItemViewType
     * used to choose the holder type.
     */
    override fun onBindViewHolder(sectionViewHolder: BaseSegmentViewHolder, position: Int) {
        sectionViewHolder.onBindViewHolder(segmentList[position])
    }

    override fun getItemCount(): Int {
        return segmentList.size
    }

    /**
     * An identifier not listed below maps to -1, which onCreateViewHolder rejects with an
     * exception; null identifiers are normally removed by getValidSegmentsToDisplay before they
     * get here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (segmentList[position].identifier) {
            SegmentIdentifier.PRIME_FEATURES -> SegmentIdentifier.PRIME_FEATURES.ordinal

            SegmentIdentifier.AIT_RESULT -> SegmentIdentifier.AIT_RESULT.ordinal

            SegmentIdentifier.MESSAGES -> SegmentIdentifier.MESSAGES.ordinal

            SegmentIdentifier.MARKS -> SegmentIdentifier.MARKS.ordinal

            SegmentIdentifier.LIVE_TEST -> SegmentIdentifier.LIVE_TEST.ordinal

            SegmentIdentifier.UPCOMING_TEST -> SegmentIdentifier.UPCOMING_TEST.ordinal

            SegmentIdentifier.PROMOTIONAL_CONTENTS -> SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal

            SegmentIdentifier.CONTINUE_WATCHING -> SegmentIdentifier.CONTINUE_WATCHING.ordinal

            SegmentIdentifier.LEARN_WITH_VIDEOS -> SegmentIdentifier.LEARN_WITH_VIDEOS.ordinal

            SegmentIdentifier.SHARED_BY_TEACHER -> SegmentIdentifier.SHARED_BY_TEACHER.ordinal

            SegmentIdentifier.PRACTICE_WORKSHEETS -> SegmentIdentifier.PRACTICE_WORKSHEETS.ordinal

            SegmentIdentifier.YOUR_SCHOOL -> SegmentIdentifier.YOUR_SCHOOL.ordinal

            SegmentIdentifier.SCHOOL_FEES -> SegmentIdentifier.SCHOOL_FEES.ordinal

            SegmentIdentifier.MORE_IN_SCHOOL -> SegmentIdentifier.MORE_IN_SCHOOL.ordinal

            SegmentIdentifier.PROFILE_INCOMPLETE -> SegmentIdentifier.PROFILE_INCOMPLETE.ordinal

            SegmentIdentifier.SCHOOL_DELETED_BANNER -> SegmentIdentifier.SCHOOL_DELETED_BANNER.ordinal

            else -> -1
        }
    }

    /**
     * Returns a new list and leaves the argument untouched; the input order is kept, and an empty
     * input gives an empty result.
     */
    fun getValidSegmentsToDisplay(segmentList: List<SegmentDTO>): List<SegmentDTO> {
        val validSegments: MutableList<SegmentDTO> = ArrayList()
        for (segment in segmentList) {
            // Dropping null identifiers here keeps getItemViewType from switching on a null value.
            if (segment.isVisible && segment.identifier != null) {
                validSegments.add(segment)
            }
        }
        return validSegments
    }

    /**
     * Works on a copy so the caller's list is not changed; removing through the iterator avoids a
     * ConcurrentModificationException that removing from the list inside the loop would cause.
     */
    fun getValidSegmentsWithoutTestSeries(segmentList: List<SegmentDTO>): List<SegmentDTO> {
        val validSegments: MutableList<SegmentDTO> = segmentList.toMutableList()
        val iterator = validSegments.listIterator()
        while (iterator.hasNext()) {
            val segment = iterator.next()
            if (segment.identifier == SegmentIdentifier.AIT_RESULT || segment.identifier == SegmentIdentifier.LIVE_TEST || segment.identifier == SegmentIdentifier.UPCOMING_TEST) {
                iterator.remove()
            }
        }
        return validSegments
    }

    /**
     * Example: visible PRIME_FEATURES, visible LIVE_TEST, hidden MESSAGES, visible
     * SCHOOL_DELETED_BANNER, with no test series and an active school. The first pass gives
     * [PRIME_FEATURES, LIVE_TEST, SCHOOL_DELETED_BANNER], the second gives [PRIME_FEATURES,
     * SCHOOL_DELETED_BANNER], and the school filter leaves [PRIME_FEATURES].
     */
    fun setData(segmentList: List<SegmentDTO>) {
        var validSegmentDataList = getValidSegmentsToDisplay(segmentList)
        // The test-series check is read from UserManager at each call, so a later change only
        // shows up on the next setData.
        if (!UserManager.getInstance().isTestSeriesAvailable) {
            validSegmentDataList = getValidSegmentsWithoutTestSeries(validSegmentDataList)
        }
        // The cast depends on the list returned by filter being a mutable list at runtime.
        this.segmentList =
            filterSegmentsBasedOnSchoolActiveOrDeleted(validSegmentDataList) as MutableList<SegmentDTO>
        // Redraws every row, since the adapter does not work out which positions changed.
        notifyDataSetChanged()
    }

    // A deleted school hides its school segments (and the banner once closed); otherwise the banner is hidden.
    private fun filterSegmentsBasedOnSchoolActiveOrDeleted(validSegmentDataList: List<SegmentDTO>): List<SegmentDTO> {
        // Both flags are read once per call and used for every segment in the filter below.
        val isSchoolDeleted: Boolean = UserManager.getInstance().isSchoolDeleted
        val isBannerClosedByUser: Boolean = ConfigSettings.getIsBannerClosedByUser()
        return validSegmentDataList.filter {
            when {
                // With a deleted school, SHARED_BY_TEACHER, MESSAGES, MORE_IN_SCHOOL, YOUR_SCHOOL
                // and SCHOOL_FEES are dropped; the banner stays only while isBannerClosedByUser is
                // false. MARKS and the other segments are kept.
                isSchoolDeleted -> {
                    !(it.identifier == SegmentIdentifier.SHARED_BY_TEACHER || it.identifier == SegmentIdentifier.MESSAGES || it.identifier == SegmentIdentifier.MORE_IN_SCHOOL || it.identifier == SegmentIdentifier.YOUR_SCHOOL || it.identifier == SegmentIdentifier.SCHOOL_FEES || (it.identifier == SegmentIdentifier.SCHOOL_DELETED_BANNER && isBannerClosedByUser))
                }
                else -> it.identifier != SegmentIdentifier.SCHOOL_DELETED_BANNER
            }
        }
    }

    /**
     * Looks the segment up in the filtered list by equality, so the result is -1 when the segment
     * was filtered out or is not present; if equal segments repeat, the first index is returned.
     */
    fun getSegmentPosition(segmentDTO: SegmentDTO): Int {
        return segmentList.indexOf(segmentDTO)
    }
}
