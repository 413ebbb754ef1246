/*
 * Shows one group as a RecyclerView row. create inflates the row, init wires the card tap once,
 * and bindTo refills the name and icon whenever the holder is reused. Taps report only the adapter
 * position, so the caller must map it back to a group.
 */
package com.lanrodor.prime.video.teacher.share.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.GroupEntity

class GroupViewHolder (
    view: View,
    private val context: Context,
    private val onGroupItemClicked: (position: Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    init {
        // adapterPosition is read at tap time, so it follows rows that have moved; RecyclerView
        // gives NO_POSITION (-1) while the row is pending removal.
        itemView.findViewById<CardView>(R.id.card_view).setOnClickListener { onGroupItemClicked(adapterPosition) }
    }

    fun bindTo(groupEntity: GroupEntity) {
        itemView.findViewById<TextView>(R.id.tv_grp_name).text = groupEntity.groupName
        // Hidden on every bind because a recycled row keeps whatever visibility it last had.
        itemView.findViewById<LinearLayout>(R.id.ll_group_info).visibility = View.GONE

        itemView.findViewById<ImageView>(R.id.img_grp).setImageDrawable(
            context.resources.getDrawable(
                Helper.getGroupIcon(
                    adapterPosition,
                    groupEntity.group_type_id
                )
            )
        )
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onGroupClicked: (position: Int) -> Unit
        ): GroupViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shared_with_groups, parent, false)

            return GroupViewHolder(
                view,
                context,
                onGroupClicked
            )
        }
    }
}
