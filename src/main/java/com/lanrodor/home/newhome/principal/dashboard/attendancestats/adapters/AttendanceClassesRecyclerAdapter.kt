/*
 * Shows a checkable list of classes and tracks two selections: selectedClass and
 * tempSelectedClass. Only tempSelectedClass decides which row is checked. setData sets the list
 * and both selections together, and must run before any getter or binding. The setters let the
 * caller change either selection and redraw every row.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.viewholder.AttendanceClassViewHolder
import com.lanrodor.home.newhome.principal.dto.ClassDto

class AttendanceClassesRecyclerAdapter(val clickListener: View.OnClickListener) : RecyclerView.Adapter<AttendanceClassViewHolder>() {

    private lateinit var data: ArrayList<ClassDto>
    private lateinit var selectedClass: ClassDto
    private lateinit var tempSelectedClass: ClassDto

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendanceClassViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_class, parent, false)
        return AttendanceClassViewHolder(view)
    }

    override fun onBindViewHolder(holder: AttendanceClassViewHolder, position: Int) {
        val dto = data[position]
        // The check uses ==, which calls ClassDto.equals. Every row equal to the temporary
        // selection is checked, and selectedClass plays no part here.
        if (dto == tempSelectedClass) {
            holder.setData(dto, true, clickListener)
        } else {
            holder.setData(dto, false, clickListener)
        }
    }

    override fun getItemCount(): Int {
        // Returns 0 until setData runs, because data is lateinit.
        return if (::data.isInitialized) data.size else 0
    }


    fun setData(data: ArrayList<ClassDto>, selectedClass: ClassDto) {
        this.data = data
        this.selectedClass = selectedClass
        // Both selections start equal, so a fresh list shows the current selection as checked.
        this.tempSelectedClass = selectedClass
        notifyDataSetChanged()
    }

    fun getData(): ArrayList<ClassDto> {
        return data
    }


    fun setSelectedClass(selectedClass: ClassDto) {
        this.selectedClass = selectedClass
        // This redraw leaves the check marks as they were, since binding reads only
        // tempSelectedClass.
        notifyDataSetChanged()
    }

    fun getSelectedClass(): ClassDto {
        return selectedClass
    }

    fun setTemporarySelectedClass(tempSelectedClass: ClassDto) {
        this.tempSelectedClass = tempSelectedClass
        // A full redraw is needed so the old checked row is unchecked as well as the new one
        // checked.
        notifyDataSetChanged()
    }

    fun getTemporarySelectedClass(): ClassDto {
        return tempSelectedClass
    }
}
