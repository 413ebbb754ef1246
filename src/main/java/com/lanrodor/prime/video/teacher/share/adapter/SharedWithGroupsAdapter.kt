/*
 * Lists the groups a video is shared with, followed by one share button row. The button is
 * represented in the same list as a placeholder GroupEntity whose group_type_id is the sentinel.
 * getItemViewType turns that sentinel into the button type, and onCreateViewHolder picks the
 * matching holder. Only group rows are bound to data.
 */
package com.lanrodor.prime.video.teacher.share.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.entities.GroupEntity
import com.lanrodor.prime.video.teacher.share.adapter.viewholder.GroupViewHolder
import com.lanrodor.prime.video.teacher.share.adapter.viewholder.ShareButtonViewHolder

class SharedWithGroupsAdapter(
    private val context: Context,
    private var groupList: MutableList<GroupEntity>,
    private val onGroupItemClicked: (position: Int) -> Unit,
    private val onShareMoreButtonClicked: () -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Any entity with this type id is shown as the share button, so a real group must never
         * carry it.
         */
        val BUTTON_GROUP_TYPE_ID: Int = -100
        val TYPE_GROUP = 1
        val TYPE_BUTTON = 2
    }

    init {
        addShareButtonInList()
    }

    /**
     * Takes ownership of the given list, because the button placeholder is appended to the
     * caller's own MutableList.
     */
    fun setGroupList(groupList: MutableList<GroupEntity>) {
        this.groupList = groupList
        addShareButtonInList()
        notifyDataSetChanged()
    }

    /**
     * Checks only the last element, so repeated calls keep a single trailing button. For example,
     * an empty list becomes a single button row, giving a count of 1.
     */
    fun addShareButtonInList() {
        if(groupList.isEmpty()) {
            val groupEntity = GroupEntity()
            groupEntity.group_type_id = BUTTON_GROUP_TYPE_ID
            groupList.add(groupEntity)
        } else {
            if(groupList[groupList.size-1].group_type_id == BUTTON_GROUP_TYPE_ID) {
                /* Button is added already, No need to add*/
            } else { /*Add Share Button in List*/
                val groupEntity = GroupEntity()
                groupEntity.group_type_id = BUTTON_GROUP_TYPE_ID
                groupList.add(groupEntity)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(groupList[position].group_type_id == BUTTON_GROUP_TYPE_ID) {
            TYPE_BUTTON
        } else TYPE_GROUP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_GROUP) {
            // Both holders use parent.context rather than the context field.
            GroupViewHolder.create(parent, parent.context, onGroupItemClicked)
        } else if (viewType == TYPE_BUTTON){
            ShareButtonViewHolder.create(parent, parent.context, onShareMoreButtonClicked)
        } else {
                throw IllegalArgumentException("unknown view type")
            }
    }

    override fun getItemCount() = groupList.size

    fun getGroupDetail(position: Int) = groupList[position]

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
       // The button row needs no binding, since its holder already has its click callback from
       // creation.
       if(getItemViewType(position) == TYPE_GROUP){
            val groupViewHolder = holder as GroupViewHolder
            val groupEntity = getGroupDetail(position)
            groupViewHolder.bindTo(groupEntity)
        }
    }
}
