/*
 * Shows a list of groups, each with a checkbox, and records which ones the user has ticked. Each
 * group is wrapped in a SelectableGroup that starts unselected. The click handler flips that flag
 * and updates the checkbox right away. getSelectedGroups then reads the flags back. Calling
 * setGroupList rebuilds the wrappers, so every earlier selection is cleared.
 */
package com.lanrodor.prime.video.teacher.share.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.entities.GroupEntity
import com.lanrodor.prime.video.teacher.common.entity.SelectableGroup
import com.lanrodor.prime.video.teacher.share.adapter.viewholder.SelectableGroupViewHolder

class ShareVideoAdapter(private val context: Context, private var groupList: List<GroupEntity?>) :
    RecyclerView.Adapter<SelectableGroupViewHolder>() {

    /**
     * Selection state lives here rather than in the views. It holds one entry per group, in the
     * same order as groupList.
     */
    private var selectableGroupList = mutableListOf<SelectableGroup>()

    init {
        makeSelectableGroups(this.groupList)
    }

    /**
     * Every entry must be non-null, because a null group fails at the !! below.
     */
    private fun makeSelectableGroups(groupList: List<GroupEntity?>) {
        selectableGroupList.clear()
        for (groupDetails in groupList) {
            selectableGroupList.add(SelectableGroup(groupDetails!!, false))
        }
    }

    fun setGroupList(groupList: List<GroupEntity?>) {
        this.groupList = groupList
        makeSelectableGroups(this.groupList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectableGroupViewHolder {
        return SelectableGroupViewHolder.create(parent, context, onGroupClicked())
    }

    override fun getItemCount() = selectableGroupList.size

    fun getItem(position: Int) = selectableGroupList[position]

    /**
     * Each view holder gets this lambda and calls it with its own position. It flips the model
     * flag and sets the checkbox directly, without notifying the adapter, so a rebind later shows
     * the same state.
     */
    fun onGroupClicked(): (position: Int, SelectableGroupViewHolder) -> Unit {
        return { position: Int, holder ->
            val groupDetail = getItem(position)
            val selected = !groupDetail.isSelected
            groupDetail.isSelected = selected
            val checkBoxClicked = holder.itemView.findViewById<CheckBox>(R.id.cb_grp)
            checkBoxClicked.isChecked = selected
        }
    }

    /**
     * Keeps list order.
     */
    fun getSelectedGroups(): List<GroupEntity> {
        // Builds a new list on each call, which is empty when nothing is ticked.
        val selectedGroups = mutableListOf<GroupEntity>()
        for (groupDetails in selectableGroupList) {
            if (groupDetails.isSelected) {
                selectedGroups.add(groupDetails.groupEntity)
            }
        }
        return selectedGroups
    }

    override fun onBindViewHolder(holder: SelectableGroupViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }
}
