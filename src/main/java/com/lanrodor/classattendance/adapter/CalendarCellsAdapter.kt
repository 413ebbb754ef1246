/*
 * Renders a month grid in a RecyclerView, one cell per entry of daysInMonthList. Each cell shows a
 * day label and, when attendance is known for that day, a tinted "P" or "A" badge. The holder's
 * init stores the parent context and the cell views on adapter fields, so a holder must be created
 * before any bind. onBindViewHolder then looks the views up again before changing them.
 */
package com.lanrodor.classattendance.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import java.util.HashMap

/**
 * In each pair, an empty first value marks a blank grid cell, and the second value is the key
 * looked up in dayAttendanceMap. A null map hides every badge.
 */
class CalendarCellsAdapter(
    val daysInMonthList: List<Pair<String, String?>>,
    val dayAttendanceMap: HashMap<String, Boolean>?
) : RecyclerView.Adapter<CalendarCellsAdapter.CalendarCellsViewHolder>() {

    lateinit var context : Context
    /**
     * These are written by each holder's init and again at the start of every bind, so they point
     * at whichever cell was handled last.
     */
    lateinit var dayOfMonth : MaterialTextView
    lateinit var dayAttendanceStatus : MaterialTextView

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarCellsViewHolder {
        val con = parent.context
        val listOfDays = LayoutInflater.from(parent.context)
            .inflate(R.layout.calendar_cell, parent, false)
        return CalendarCellsViewHolder(con,listOfDays)
    }

    override fun getItemCount(): Int {
        return daysInMonthList.size
    }

    override fun onBindViewHolder(holder: CalendarCellsViewHolder, position: Int) {
        // The views are looked up again here because the shared fields may still hold another
        // cell's views.
        dayOfMonth = holder.itemView.findViewById(R.id.dayOfMonth)
        dayAttendanceStatus = holder.itemView.findViewById(R.id.dayAttendanceStatus)
        val dayInCellText = daysInMonthList[holder.bindingAdapterPosition].first
        // An empty label, such as a padding cell before the first weekday, hides both views so the
        // cell stays blank.
        if(dayInCellText.isEmpty()){
            dayOfMonth.visibility = View.GONE
            dayAttendanceStatus.visibility = View.GONE
        }
        else{
            dayOfMonth.visibility = View.VISIBLE
            dayOfMonth.text = dayInCellText
            // For ("5", k) with map[k] = true, the cell shows "5" and a "P" badge. With false it
            // shows "A". A missing key or a null map gives null, which hides the badge.
            val isPresent = dayAttendanceMap?.get(daysInMonthList[holder.bindingAdapterPosition].second)
            if(isPresent != null){
                // A fresh drawable is fetched and wrapped on every bind before tinting. If the
                // resource returns null, the badge text is still set but its background is left
                // unchanged.
                val drawable = ContextCompat.getDrawable(context,R.drawable.attendace_status_background)
                var wrappedDrawable : Drawable? = null
                if(drawable != null){
                    wrappedDrawable = DrawableCompat.wrap(drawable)
                }
                dayAttendanceStatus.visibility = View.VISIBLE
                if(isPresent!!){
                    dayAttendanceStatus.text = "P"
                    if(wrappedDrawable != null){
                        DrawableCompat.setTint(wrappedDrawable,ContextCompat.getColor(dayAttendanceStatus.context, R.color.attendance_approved))
                        dayAttendanceStatus.background = wrappedDrawable
                    }
                }
                else{
                    dayAttendanceStatus.text = "A"
                    if(wrappedDrawable != null){
                        DrawableCompat.setTint(wrappedDrawable,ContextCompat.getColor(dayAttendanceStatus.context, R.color.attendance_notmarked))
                        dayAttendanceStatus.background = wrappedDrawable
                    }
                }
            }
            else{
                dayAttendanceStatus.visibility = View.GONE
            }
        }
    }

    inner class CalendarCellsViewHolder(con: Context,itemView: View) :
        RecyclerView.ViewHolder(itemView) {
            init {
                // The cell's views are kept on the adapter and used by onBindViewHolder
                context = con
                dayOfMonth = itemView.findViewById(R.id.dayOfMonth)
                dayAttendanceStatus = itemView.findViewById(R.id.dayAttendanceStatus)
            }
    }

}
