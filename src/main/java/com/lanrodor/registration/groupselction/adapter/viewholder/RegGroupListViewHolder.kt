/*
 * Holds one inflated group row for the adapter and offers a factory that builds it from the parent
 * list.
 */
package com.lanrodor.registration.groupselction.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

class RegGroupListViewHolder(view: View): RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup): RegGroupListViewHolder {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.row_reg_group_list, parent, false)
            return RegGroupListViewHolder(view)
        }
    }
}
