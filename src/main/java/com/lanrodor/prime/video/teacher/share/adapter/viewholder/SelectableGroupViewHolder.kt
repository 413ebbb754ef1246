/*
 * Shows a group row with a checkbox for picking share targets. create inflates the row, init wires
 * the card tap, and bindTo copies the group's name, icon and isSelected flag onto the views. The
 * tap callback gets the position plus this holder, so the caller can toggle the selection and then
 * update this row; the checkbox changes only through bindTo.
 */
package com.lanrodor.prime.video.teacher.share.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.GroupEntity
import com.lanrodor.prime.video.teacher.common.entity.SelectableGroup

class SelectableGroupViewHolder(
    private val context: Context,
    view: View,
    private val onGroupClicked: (Int, SelectableGroupViewHolder) -> Unit
) : RecyclerView.ViewHolder(view) {

    init {
        itemView.findViewById<CardView>(R.id.card_view).setOnClickListener {
            // Passing this holder lets the listener work on the tapped row's views without looking
            // the holder up by position.
            onGroupClicked(adapterPosition, this@SelectableGroupViewHolder)
        }
    }

    fun bindTo(selectableGroup: SelectableGroup) {
        val groupEntity: GroupEntity = selectableGroup.groupEntity
        itemView.findViewById<ImageView>(R.id.img_grp).setImageDrawable(
            context.resources.getDrawable(
                Helper.getGroupIcon(
                    adapterPosition,
                    groupEntity.group_type_id
                )
            )
        )
        itemView.findViewById<TextView>(R.id.tv_grp_name).text = groupEntity.groupName
        itemView.findViewById<CheckBox>(R.id.cb_grp).isChecked = selectableGroup.isSelected
        // A non-clickable checkbox does not take the touch, so taps reach the card listener and
        // the box never toggles on its own.
        itemView.findViewById<CheckBox>(R.id.cb_grp).isClickable = false
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onGroupClicked: (Int, SelectableGroupViewHolder) -> Unit
        ): SelectableGroupViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_share_to_group, parent, false)

            return SelectableGroupViewHolder(
                context,
                view,
                onGroupClicked
            )
        }
    }

}
