/*
 * Lists ClasswiseAITStat entries, one row each from layout_classwise_ait_stat_item. All drawing is
 * done by ClasswiseAitStatViewHolder.bindView, which receives each entry by position through
 * getItem.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStat

class ClasswiseAitStatAdapter(private var data: ArrayList<ClasswiseAITStat>) : RecyclerView.Adapter<ClasswiseAitStatViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClasswiseAitStatViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_classwise_ait_stat_item, parent, false)
        return ClasswiseAitStatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ClasswiseAitStatViewHolder, position: Int) {
        holder.bindView(getItem(position))
    }

    /**
     * Reads from the list given at construction. A position outside 0 until data.size throws.
     */
    fun getItem(pos:Int):ClasswiseAITStat{
        return data[pos]
    }
}
