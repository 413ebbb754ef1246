/*
 * Binds one assignment row: a "for" line naming the child (or a default), plus a worksheet card
 * and a video card, each showing its pending count as plural text. A row with no assignments is
 * collapsed to zero height rather than removed, so positions stay in step with the adapter. Click
 * listeners are set once in init and report adapterPosition when tapped, so a recycled holder
 * reports its current row. create inflates the row layout and builds the holder.
 */
package com.lanrodor.home.newhome.parent.sections.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment
import com.lanrodor.home.newhome.parent.sections.assignment.enums.AssignmentType

class TeacherAssignmentViewHolder(
    view: View,
    private val context: Context,
    private val segmentDTO: SegmentDTO,
    onAssignmentItemClicked: (adapterPosition: Int, segmentDTO: SegmentDTO, assignmentType: AssignmentType) -> Unit,
) : RecyclerView.ViewHolder(view) {
    /**
     * One params object per holder, reused by showUserAssignmentView and hideUserAssignmentView.
     * Only its height changes, between 0 and WRAP_CONTENT.
     */
    private var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)

    init {
        itemView.findViewById<CardView>(R.id.cardWorksheetAssignment).setOnClickListener {
            onAssignmentItemClicked(adapterPosition, segmentDTO, AssignmentType.WORKSHEET)
        }
        itemView.findViewById<CardView>(R.id.cardVideoAssignment).setOnClickListener {
            onAssignmentItemClicked(adapterPosition, segmentDTO, AssignmentType.VIDEO)
        }
    }

    fun bindTo(
        userAssignment: UserAssignment,
        childEntity: ChildMasterEntity?,
    ) {
        val assignments = userAssignment.assignments
        // Returns before any text is set, so the collapsed row keeps whatever text an earlier bind
        // left in it.
        if (assignments.isEmpty()) {
            hideUserAssignmentView()
            return
        }
        showUserAssignmentView()

        // Both cards are hidden first because holders are recycled. Only the types found below are
        // made visible again.
        itemView.findViewById<CardView>(R.id.cardWorksheetAssignment).visibility = GONE
        itemView.findViewById<CardView>(R.id.cardVideoAssignment).visibility = GONE

        // Kept when childEntity is null; otherwise it is replaced by the formatted first and last
        // name.
        var assignedToName = context.resources.getString(R.string.homeAssignmentForYou)
        childEntity?.let {
            assignedToName =
                context.resources.getString(R.string.homeAssignmentFor, it.firstName, it.lastName)
        }
        itemView.findViewById<TextView>(R.id.tvChildName).text = assignedToName

        assignments.forEach {
            // An entry with a null type is skipped. If two entries share a type, the later one's
            // text overwrites the earlier one's.
            when (it.type ?: return@forEach) {
                AssignmentType.WORKSHEET -> {
                    itemView.findViewById<CardView>(R.id.cardWorksheetAssignment).visibility = VISIBLE
                    val assignTitle =
                        context.resources.getQuantityString(R.plurals.pluralHomeAssignedWorksheets, it.pending, it.pending)

                    itemView.findViewById<TextView>(R.id.tvWorksheetToSolve).text = assignTitle
                    return@forEach
                }
                AssignmentType.VIDEO -> {
                    val assignTitle = context.resources.getQuantityString(R.plurals.pluralHomeAssignedVideos, it.pending, it.pending)
                    itemView.findViewById<CardView>(R.id.cardVideoAssignment).visibility = VISIBLE
                    itemView.findViewById<TextView>(R.id.tvVideosToWatch).text = assignTitle
                    return@forEach
                }
                else -> return@forEach
            }
        }
    }

    private fun showUserAssignmentView() {
        // Setting layoutParams again is what makes the view take the new height after a prior
        // collapse.
        layoutParams.height = WRAP_CONTENT
        itemView.findViewById<LinearLayout>(R.id.llAssignmentsRoot).layoutParams = layoutParams
    }

    private fun hideUserAssignmentView() {
        // A height of 0 keeps the row in the list but takes up no space.
        layoutParams.height = 0
        itemView.findViewById<LinearLayout>(R.id.llAssignmentsRoot).layoutParams = layoutParams
    }

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row itself.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            segmentDTO: SegmentDTO,
            onAssignmentItemClicked: (adapterPosition: Int, segmentDTO: SegmentDTO, assignmentType: AssignmentType) -> Unit,
        ) = TeacherAssignmentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_teacher_assignment, parent, false),
            context,
            segmentDTO,
            onAssignmentItemClicked,
        )
    }
}
