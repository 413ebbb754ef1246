/*
 * Binds a home-screen segment that lists a user's assignments and routes clicks to worksheet or
 * video-homework deep links. Each bind first clears the fetched flag if the view model marked this
 * segment for reset. It then builds a new adapter and fills it with cached assignments. Last, it
 * requests fresh data only when the view model's shared fetched flag is false and observes
 * userAssignments with the fragment as owner. The flag lives on the view model, so other holders
 * bound to the same view model share it.
 */
package com.lanrodor.home.newhome.parent.sections.assignment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.home.newhome.parent.sections.assignment.adapter.TeacherAssignmentRecyclerAdapter
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment
import com.lanrodor.home.newhome.parent.sections.assignment.enums.AssignmentType
import com.lanrodor.worksheets.WorksheetLaunchType

class TeacherAssignmentSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    private val fragment: Fragment,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : BaseSegmentViewHolder(view, context, activity,
    tenoHomeViewModel, onSegmentClickedListener) {

    private lateinit var adapter: TeacherAssignmentRecyclerAdapter
    /**
     * Kept so the click handler can report the segment bound most recently.
     */
    private lateinit var segmentDTO: SegmentDTO

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // Must run before fetchAssignments, since it may clear the flag that decides whether a
        // network fetch happens; a null identifier throws here.
        checkAndResetData(segmentDTO.identifier!!)
        val cachedData = getCachedData()
        // A new adapter is created on every bind, so the cached list must be set after this call,
        // not before.
        setAdapter(segmentDTO)
        adapter.setData(cachedData)
        fetchAssignments()
    }

    private fun hideItemView() {
        itemView.visibility = View.GONE
        itemView.layoutParams.height = 0
    }

    private fun getCachedData() : List<UserAssignment> {
        return tenoHomeViewModel.userAssignments.value ?: ArrayList()
    }

    private fun setAdapter(segmentDTO: SegmentDTO) {
        adapter = TeacherAssignmentRecyclerAdapter(
            ArrayList(),
            segmentDTO,
            onAssignmentItemClicked()
        )
        itemView.findViewById<RecyclerView>(R.id.rvTeacherAssignment).layoutManager = LinearLayoutManager(context)
        itemView.findViewById<RecyclerView>(R.id.rvTeacherAssignment).adapter = adapter
        itemView.findViewById<RecyclerView>(R.id.rvTeacherAssignment).isNestedScrollingEnabled = false
    }

    private fun fetchAssignments() {
        if (!tenoHomeViewModel.isPendingCountFetched)
            tenoHomeViewModel.getAssignments()
        // The first emission marks the data as fetched, so later binds skip getAssignments and
        // rely on the cached value.
        tenoHomeViewModel.userAssignments.observe(fragment) {
            tenoHomeViewModel.isPendingCountFetched = true
            adapter.setData(it)
        }
    }

    private fun onAssignmentItemClicked() : (Int, SegmentDTO, AssignmentType) -> Unit {
        return { position: Int, segmentDTO: SegmentDTO, assignmentType: AssignmentType ->
            this.onSegmentClickedListener.onSegmentClicked(this.segmentDTO)
            val userAssignment = adapter.getItem(position);
            val childId = userAssignment.childId;
            when (assignmentType) {
                AssignmentType.WORKSHEET -> {
                    // The version check uses the adapter's segment; for example, a
                    // minimumAppVersion of 1086 or lower opens the worksheet, and 1100 shows an
                    // optional upgrade prompt instead.
                    if (segmentDTO.minimumAppVersion <= 1086) {
                        redirectToTODOWorksheets()
                    } else {
                        ForceUpgradeHelper.showForceUpgrade(context, ForceUpgradeType.OPTIONAL)
                    }
                }
                AssignmentType.VIDEO -> redirectToVideoHomework()
                else -> {}
            }
        }
    }

    private fun redirectToTODOWorksheets() {
        val intent = Intent()
        // Parents and students get different paths; any other role leaves the intent without data.
        if (UserManager.getInstance().type.equals(RoleType.parent.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app.example/app/a3work?launchType=" + WorksheetLaunchType.NORMAL.value + "&worksheetId=todo")
        } else if (UserManager.getInstance().type.equals(RoleType.student.value, ignoreCase = true)) {
            intent.data = Uri.parse("http://app.example/app/a4work?launchType=" + WorksheetLaunchType.NORMAL.value + "&worksheetId=todo")
        }
        (activity as BaseActivity).deepLink(intent)
    }

    private fun redirectToVideoHomework() {
        val intent = Intent()
        // The prefix is appended straight after the host with no separator, so the target=homework
        // query is added to whatever path the prefix resource supplies.
        val url = String.format(
            "%s://%s%s?%s=%s",
            context.resources.getString(R.string.str_scheme_http),
            context.resources.getString(R.string.str_host),
            context.resources.getString(R.string.str_prime_video_launch_prefix),
            "target",
            "homework"
        )
        intent.data = Uri.parse(url)
        (activity as BaseActivity).deepLink(intent)
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        // The reset runs once: the segment is removed from the reset set right after the flag is
        // cleared.
        if(tenoHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            tenoHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    /**
     * Clearing the flag makes the next fetchAssignments call request assignments again.
     */
    fun resetData() {
        tenoHomeViewModel.isPendingCountFetched = false
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): TeacherAssignmentSegment {
            // The view is inflated unattached; the RecyclerView adds it when the holder is used.
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.segment_teacher_assignment, parent, false
            )
            return TeacherAssignmentSegment(
                view, context, activity, fragment, tenoHomeViewModel, onSegmentClickedListener
            )
        }
    }
}
