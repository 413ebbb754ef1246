/*
 * Shows one row per UserAssignment and fills in the assigned child's name from a child id map.
 * setData swaps in the list, loads the map, and then redraws every row. Each bind looks up the
 * row's childId in that map and passes the entity, or null, to the holder. Card clicks go straight
 * to the callback with the position, segmentDTO and assignment type.
 */
package com.lanrodor.home.newhome.parent.sections.assignment.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.sections.assignment.entity.UserAssignment
import com.lanrodor.home.newhome.parent.sections.assignment.enums.AssignmentType

class TeacherAssignmentRecyclerAdapter(
    private var userAssignments: List<UserAssignment>,
    private val segmentDTO: SegmentDTO,
    private val onAssignmentItemClicked: (Int, SegmentDTO, AssignmentType) -> Unit,
) : RecyclerView.Adapter<TeacherAssignmentViewHolder>() {
    /**
     * Filled by fetchChildDetails only while empty, so later changes to child details are not seen
     * until this adapter is recreated.
     */
    private val childMap = LinkedHashMap<Int, ChildMasterEntity>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ) = TeacherAssignmentViewHolder.create(parent, parent.context, segmentDTO, onAssignmentItemClicked)

    override fun onBindViewHolder(
        holder: TeacherAssignmentViewHolder,
        position: Int,
    ) {
        val userAssignment = userAssignments[position]
        // A null childId or an id missing from the map gives a null entity, and the holder then
        // shows the default "for you" text.
        holder.bindTo(userAssignment = userAssignments[position], childMap[userAssignment.childId])
    }

    override fun getItemCount() = userAssignments.size

    fun setData(userAssignments: List<UserAssignment>) {
        this.userAssignments = userAssignments
        // Loads the map before notifyDataSetChanged so the rows bound by that redraw can already
        // find their child.
        fetchChildDetails()
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = userAssignments[position]

    /**
     * Keys are childId converted with toInt(), to match the Int childId on UserAssignment.
     */
    private fun fetchChildDetails() {
        if (childMap.isEmpty()) {
            val childMasterEntities = ChildMaster.getMyChildDetails()
            childMasterEntities.forEach { childMap[it.childId.toInt()] = it }
        }
    }
}
