/*
 * Binds a class name into a checkable row and stores the ClassDto as the title's tag. This lets
 * the adapter's shared click listener tell which class was tapped.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats.viewholder

import android.view.View
import android.widget.CheckedTextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.ClassDto

class AttendanceClassViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun setData(data: ClassDto, isSelected: Boolean, clickListener: View.OnClickListener) {
        view.findViewById<CheckedTextView>(R.id.title).isChecked = isSelected
        view.findViewById<CheckedTextView>(R.id.title).text = data.standardName
        view.findViewById<CheckedTextView>(R.id.title).tag = data
        view.findViewById<CheckedTextView>(R.id.title).setOnClickListener(clickListener)
    }
}
