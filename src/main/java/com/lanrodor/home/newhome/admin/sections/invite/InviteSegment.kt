/*
 * Shows the admin home card with invitation counts for parents, students and teachers. On
 * construction, the card subscribes to the view model's invitationCountDetails under the
 * fragment's lifecycle and starts a fetch using the token and school id stored in UserManager. The
 * counts update whenever that data changes, independent of binding. onBindViewHolder sets only the
 * title and, if the view model has flagged this segment for reset, fetches again and clears the
 * flag.
 */
package com.lanrodor.home.newhome.admin.sections.invite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.entities.InvitationCountDetails
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.admin.NewHomeFragmentForAdminDirections
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import kotlinx.android.synthetic.main.segment_invite.view.*

class InviteSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : AdminBaseSegmentViewHolder(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener) {

    private lateinit var segmentDTO: SegmentDTO
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    init {
        // Removes every observer this fragment has on the counts, so only the newest InviteSegment
        // for the fragment updates its text and older holders stop receiving counts.
        adminNewHomeViewModel.invitationCountDetails.removeObservers(fragment)
        // The observer runs only while the fragment is at least started. On registration it also
        // gets the latest value already posted, so a recreated card shows the earlier counts until
        // the new fetch delivers.
        adminNewHomeViewModel.invitationCountDetails.observe(fragment) { invitationCountDetails: InvitationCountDetails ->
            // set invitation count here
            itemView.tv_parent_count.text = "${invitationCountDetails.parentInvitationCount}"
            itemView.tv_student_count.text = invitationCountDetails.studentInvitationCount.toString()
            itemView.tv_teacher_count.text = invitationCountDetails.teacherInvitationCount.toString()

        }

        // Runs from init, so every new holder requests counts once, even before its first bind.
        getData()
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        checkAndResetData(segmentDTO.identifier!!)
        /**
         * set the value here for bind view holder
         * */

        itemView.tv_card_title.text = segmentDTO.displayName
    }

    private fun getData() {
        //fetchInvitationCountDetails
        adminNewHomeViewModel.fetchInvitationCountDetails(UserManager.getInstance().accessToken, UserManager.getInstance().schoolId)

    }

    private fun showCard() {
        layoutParams = itemView.cl_root.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.cl_root.layoutParams
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun goToInvite() {
        fragment.findNavController().navigate(NewHomeFragmentForAdminDirections.actionGlobalNavGraphInvite())
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            adminNewHomeViewModel: AdminNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): InviteSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.segment_invite,
                    parent, false)
            return InviteSegment(
                view,
                context,
                activity,
                fragment,
                adminNewHomeViewModel,
                onSegmentClickedListener
            )
        }
    }

    // A reset request causes a second fetch. Clearing the request right afterwards stops later
    // rebinds of this card from fetching again.
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }
}
