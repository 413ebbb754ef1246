/*
 * Holds one row view for a RecyclerView, inflated from the row_board_standard_details layout by
 * the companion create method.
 */
package com.lanrodor.prime.ait.preference.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

class BoardStandardListViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    companion object {

        /**
         * Passes attachToRoot as false because RecyclerView attaches item views itself, while
         * parent still supplies the layout params.
         */
        fun create(parent: ViewGroup): BoardStandardListViewHolder {
            return BoardStandardListViewHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.row_board_standard_details, parent, false)
            )
        }
    }
}
