/*
 * Draws a fixed action row: create inflates the row layout, and init hooks the base layout's tap
 * to the callback. There is no bindTo, and the callback gets no position, so the row carries no
 * data.
 */
package com.lanrodor.prime.video.teacher.share.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

class ShareButtonViewHolder(
    view: View,
    private val context: Context,
    private val onShareButtonClicked: () -> Unit
) : RecyclerView.ViewHolder(view) {
    init {
        itemView.findViewById<LinearLayout>(R.id.ll_base).setOnClickListener {
            onShareButtonClicked()
        }
    }


    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onShareButtonClicked: () -> Unit
        ): ShareButtonViewHolder {
            // attachToRoot is false because RecyclerView adds the view to the parent itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_shared_with_more_groups, parent, false)

            return ShareButtonViewHolder(
                view,
                context,
                onShareButtonClicked
            )
        }
    }
}
