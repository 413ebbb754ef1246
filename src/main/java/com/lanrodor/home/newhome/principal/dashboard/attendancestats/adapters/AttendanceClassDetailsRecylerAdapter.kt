/*
 * Lists classes with their attendance, keeping the full list in data and the shown rows in
 * displayData. setData shows every class, and setDisplayData narrows the list to one class. Each
 * row is bound by AttendanceClassDetailsViewHolder with the shared clickListener.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.viewholder.AttendanceClassDetailsViewHolder
import com.lanrodor.home.newhome.principal.dto.ClassDto

class AttendanceClassDetailsRecylerAdapter(val clickListener: View.OnClickListener) :
    RecyclerView.Adapter<AttendanceClassDetailsViewHolder>() {

    /**
     * Kept apart from displayData so getData still returns every class after setDisplayData
     * narrows the view. setData must run before getData, or this lateinit field throws.
     */
    private lateinit var data: ArrayList<ClassDto>
    private lateinit var displayData: ArrayList<ClassDto>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceClassDetailsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_class_attendance, parent, false)
        return AttendanceClassDetailsViewHolder(view)
    }

    override fun getItemCount(): Int {
        // The count is 0 until setData runs, because reading the uninitialized lateinit list would
        // throw.
        return if (::displayData.isInitialized) displayData.size else 0
    }

    override fun onBindViewHolder(holder: AttendanceClassDetailsViewHolder, position: Int) {
        val data = displayData[position]
        holder.setData(data, clickListener)
    }

    fun setData(data: ArrayList<ClassDto>) {
        this.data = data
        // Both fields refer to the same list object, so the full list is shown until
        // setDisplayData swaps displayData out.
        this.displayData = data
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<ClassDto> {
        return this.data
    }

    fun setDisplayData(classDto: ClassDto) {
        // Only displayData is replaced, so data still holds the full list and setData(getData())
        // shows every class again.
        displayData = arrayListOf(classDto)
        notifyDataSetChanged()
    }
}
