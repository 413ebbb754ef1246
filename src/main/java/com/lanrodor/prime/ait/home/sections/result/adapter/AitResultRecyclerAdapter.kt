/*
 * Shows a list of exam result cards, one per AitExamDTO, in AitResultViewHolder rows. For parents,
 * setData loads the parent's children once into childMap before redrawing, so each bind can look
 * up the card's child by childId. onBindViewHolder decides per position whether the card gets a
 * title and passes that flag and the child to bindTo.
 */
package com.lanrodor.prime.ait.home.sections.result.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.ait.AitExamDTO

class AitResultRecyclerAdapter(
    private var aitExams: List<AitExamDTO>,
    private val showRemedialWorksheets: Boolean,
    private val onSeeOverallPerformanceClicked: (Int) -> Unit,
    private val onPracticeNowClicked: (Int) -> Unit
) : RecyclerView.Adapter<AitResultViewHolder>() {

    /**
     * Holds children keyed by their childId parsed as Int; it is filled only for the parent role,
     * so for other roles every lookup returns null.
     */
    private val childMap = mutableMapOf<Int, ChildMasterEntity>()
    /**
     * Child ids whose title has already been shown. A parent's card gets a title only when it is
     * the first card of its child id in the list.
     */
    private val childTitleVisibilitySet = mutableSetOf<Int?>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitResultViewHolder {
        return AitResultViewHolder.create(
            parent,
            parent.context,
            showRemedialWorksheets,
            onSeeOverallPerformanceClicked,
            onPracticeNowClicked
        )
    }

    override fun onBindViewHolder(holder: AitResultViewHolder, position: Int) {
        val item = aitExams[position]
        val childEntity = childMap[item.childId]
        // Parents get a title on the first card of each child, others only on the first card
        val isSameChild = if (RoleType.getRoleType(UserManager.getInstance().type) == RoleType.parent) {
            // True when an earlier card has the same childId, which hides the title; with childIds
            // [5, 5, 7], positions 0 and 2 get titles and position 1 does not, since indexOfFirst
            // returns 0.
            val contains = aitExams.indexOfFirst { it.childId == item.childId } != position
            if (!contains) {
                childTitleVisibilitySet.add(item.childId)
            }
            contains
        } else {
            position > 0
        }
        holder.bindTo(item, childEntity, !isSameChild)
    }

    override fun getItemCount(): Int {
        return aitExams.size
    }

    fun setData(aitExams: List<AitExamDTO>) {
        this.aitExams = aitExams
        if (RoleType.getRoleType(UserManager.getInstance().type) == RoleType.parent) {
            // Loaded before notifyDataSetChanged so the rebinds can already find child names.
            fetchChildDetails()
        }
        notifyDataSetChanged()
    }

    /**
     * Lets click callbacks turn the position they receive back into an exam.
     */
    fun getItem(position: Int): AitExamDTO {
        return aitExams[position]
    }

    private fun fetchChildDetails() {
        // Children load only on the first call, and later lists reuse them; parseInt throws
        // NumberFormatException on a non-numeric childId.
        if (childMap.isEmpty()) {
            ChildMaster.getMyChildDetails().forEach {
                childMap[Integer.parseInt(it.childId)] = it
            }
        }
    }
}
