/*
 * Shows a column of serial numbers, one per entry in the given list, starting from 1. Only the
 * list's size matters: a three-entry list yields 1, 2 and 3.
 */
package com.lanrodor.timetable.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.TimetableSrnoBinding
import com.lanrodor.timetable.entity.TimetableDayInfo

class TimetableSrnoAdapter(val canEdit: Boolean,
                           private var timetableDayInfoList: List<TimetableDayInfo>) : RecyclerView.Adapter<TimetableSrnoAdapter.ViewHolder>() {
    /**
     * Taken from the parent each time a holder is created, and null until the first
     * onCreateViewHolder.
     */
    var context: Context? = null

    class ViewHolder(var mTimetableSrnoBinding: TimetableSrnoBinding) : RecyclerView.ViewHolder(mTimetableSrnoBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(TimetableSrnoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mTimetableSrnoBinding.tvSrno.text = (position + 1).toString()
    }

    override fun getItemCount(): Int {
        return timetableDayInfoList.size
    }
}
