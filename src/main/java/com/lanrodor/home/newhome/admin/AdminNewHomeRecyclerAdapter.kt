/*
 * Shows the admin home screen as a RecyclerView of segments, with one view holder subclass for
 * each SegmentIdentifier. setData filters the incoming list down to visible segments that have an
 * identifier, stores the result and redraws. getItemViewType turns each stored segment's
 * identifier into its enum ordinal. onCreateViewHolder maps that ordinal back to the matching
 * segment's create factory, and binding is handed to the holder's own onBindViewHolder. Every
 * holder gets the same view model and click listener, and the context comes from
 * fragment.requireContext(), so holders can only be created while the fragment is attached.
 */
package com.lanrodor.home.newhome.admin

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.admin.sections.creategroup.CreateGroupSegment
import com.lanrodor.home.newhome.admin.sections.feepayment.FeePaymentSegment
import com.lanrodor.home.newhome.admin.sections.invite.InviteSegment
import com.lanrodor.home.newhome.admin.sections.memories.SchoolMemoriesSegment
import com.lanrodor.home.newhome.admin.sections.moreinschool.MoreInSchoolSegment
import com.lanrodor.home.newhome.admin.sections.principalregistration.RemindPrincipalRegistrationSegment
import com.lanrodor.home.newhome.admin.sections.promotionalcontent.PromotionalContentSegment
import com.lanrodor.home.newhome.admin.sections.sharewithgroups.ShareWithGroupSegment
import com.lanrodor.home.newhome.admin.sections.shareworksheet.RemindShareWorksheetSegment
import com.lanrodor.home.newhome.admin.sections.takeattendance.RemindTakeAttendanceSegment
import com.lanrodor.home.newhome.admin.sections.yourschool.YourSchoolSegment
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.registration.entity.InvitationDetails

/**
 * onInvitationCardClicked goes only to the principal registration reminder factory. Seven of the
 * eleven factories also receive the fragment itself.
 */
class AdminNewHomeRecyclerAdapter(
    private val fragment: Fragment,
    var activity: AppCompatActivity,
    private val adminNewHomeViewModel: AdminNewHomeViewModel,
    private val onSegmentClickedListener: OnSegmentClickedListener,
    private val onInvitationCardClicked: (InvitationDetails?) -> Unit
) : RecyclerView.Adapter<AdminBaseSegmentViewHolder>() {
    /**
     * Only ever holds the filtered list built by setData. It starts empty, so getItemCount returns
     * 0 until the first setData call.
     */
    private var segmentList: List<SegmentDTO> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminBaseSegmentViewHolder {
        // viewType is an ordinal produced by getItemViewType. Any value with no branch here,
        // including the -1 fallback, throws IllegalArgumentException, so a newly shown
        // SegmentIdentifier needs a branch both here and in getItemViewType.
        return when (viewType) {
            // The factories for this segment and for promotional content, your school and more in
            // school take no fragment argument.
            SegmentIdentifier.SHARE_WITH_GROUPS.ordinal ->
                ShareWithGroupSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            // This is the only factory that also receives the invitation card callback.
            SegmentIdentifier.PRINCIPAL_REGISTRATION_REMINDER.ordinal ->
                RemindPrincipalRegistrationSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    fragment,
                    adminNewHomeViewModel,
                    onSegmentClickedListener,
                    onInvitationCardClicked
                )
            // This factory takes the fragment before the activity, as the fee payment and memories
            // factories do. The others that take both put the activity first.
            SegmentIdentifier.SHARE_WORKSHEETS.ordinal ->
                RemindShareWorksheetSegment.create(
                    parent,
                    fragment.requireContext(),
                    fragment,
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal ->
                PromotionalContentSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.YOUR_SCHOOL.ordinal ->
                YourSchoolSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.MORE_IN_SCHOOL.ordinal ->
                MoreInSchoolSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.CLASS_ATTENDANCE.ordinal ->
                RemindTakeAttendanceSegment.create(
                    parent,
                    fragment.requireContext(),
                    activity,
                    fragment,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.SCHOOL_FEES.ordinal ->
                FeePaymentSegment.create(
                    parent,
                    fragment.requireContext(),
                    fragment,
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
            SegmentIdentifier.SCHOOL_MEMORIES.ordinal ->
                SchoolMemoriesSegment.create(
                    parent,
                    fragment.requireContext(),
                    fragment,
                    activity,
                    adminNewHomeViewModel,
                    onSegmentClickedListener
                )
             SegmentIdentifier.INVITE.ordinal ->
                 InviteSegment.create(
                     parent,
                     fragment.requireContext(),
                     activity,
                     fragment,
                     adminNewHomeViewModel,
                     onSegmentClickedListener
                 )
                SegmentIdentifier.CREATE_GROUP.ordinal ->
                    CreateGroupSegment.create(parent,
                        fragment.requireContext(),
                        activity,
                        fragment,
                        adminNewHomeViewModel,
                        onSegmentClickedListener
                    )
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    /**
     * The holder type already matches the segment, because both come from the identifier at the
     * same position. The adapter adds nothing at bind time.
     */
    override fun onBindViewHolder(sectionViewHolder: AdminBaseSegmentViewHolder, position: Int) {
        sectionViewHolder.onBindViewHolder(segmentList[position])
    }

    /**
     * Counts the filtered segments, not the list that was passed to setData.
     */
    override fun getItemCount(): Int = segmentList.size

    /**
     * For example, a segment with identifier YOUR_SCHOOL yields YOUR_SCHOOL.ordinal, which
     * onCreateViewHolder turns into a YourSchoolSegment holder.
     */
    override fun getItemViewType(position: Int): Int {
        // setData drops null identifiers, so only an identifier not listed below can reach the -1
        // fallback.
        return when (segmentList[position].identifier) {
            SegmentIdentifier.SHARE_WITH_GROUPS -> SegmentIdentifier.SHARE_WITH_GROUPS.ordinal
            SegmentIdentifier.PRINCIPAL_REGISTRATION_REMINDER -> SegmentIdentifier.PRINCIPAL_REGISTRATION_REMINDER.ordinal
            SegmentIdentifier.SHARE_WORKSHEETS -> SegmentIdentifier.SHARE_WORKSHEETS.ordinal
            SegmentIdentifier.PROMOTIONAL_CONTENTS -> SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal
            SegmentIdentifier.YOUR_SCHOOL -> SegmentIdentifier.YOUR_SCHOOL.ordinal
            SegmentIdentifier.MORE_IN_SCHOOL -> SegmentIdentifier.MORE_IN_SCHOOL.ordinal
            SegmentIdentifier.CLASS_ATTENDANCE -> SegmentIdentifier.CLASS_ATTENDANCE.ordinal
            SegmentIdentifier.SCHOOL_FEES -> SegmentIdentifier.SCHOOL_FEES.ordinal
            SegmentIdentifier.SCHOOL_MEMORIES -> SegmentIdentifier.SCHOOL_MEMORIES.ordinal
            SegmentIdentifier.INVITE -> SegmentIdentifier.INVITE.ordinal
            SegmentIdentifier.CREATE_GROUP -> SegmentIdentifier.CREATE_GROUP.ordinal
            else -> -1
        }
    }

    /**
     * Keeps each segment that is visible and has a non-null identifier, in the input order. Empty
     * input gives an empty list. For example, [A visible, B hidden, C visible with a null
     * identifier] becomes [A].
     */
    fun  getValidSegmentsToDisplay(segmentList: List<SegmentDTO>): List<SegmentDTO> {
        val validSegments = ArrayList<SegmentDTO>()
        segmentList.forEach {
            if (it.isVisible && it.identifier != null) validSegments.add(it)
        }
        return validSegments
    }

    /**
     * Replaces the whole list and redraws every row, so no per-item change animations run. Only
     * the filtered copy is kept, not the caller's list.
     */
    fun setData(segmentList: List<SegmentDTO>) {
        this.segmentList = getValidSegmentsToDisplay(segmentList)
        notifyDataSetChanged()
    }

    /**
     * Searches the filtered list using equals, so a segment that setData dropped, or one equal to
     * no stored item, returns -1.
     */
    fun getSegmentPosition(segmentDTO: SegmentDTO): Int {
        return segmentList.indexOf(segmentDTO)
    }
}
