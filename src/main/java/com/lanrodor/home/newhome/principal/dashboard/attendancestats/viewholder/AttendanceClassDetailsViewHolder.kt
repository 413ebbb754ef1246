/*
 * Binds one class row. The title is the bold standard name followed by a grey student count. If
 * attendance is present, the row shows a two-level progress bar and present, absent and unmarked
 * percentages. Otherwise it hides the details and shows a message with a clickable text.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats.viewholder

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.ClassDto

import kotlin.math.min
import kotlin.math.roundToInt

class AttendanceClassDetailsViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun setData(data: ClassDto, clickListener: View.OnClickListener) {
        val str = SpannableStringBuilder(data.standardName)

        str.setSpan(StyleSpan(Typeface.BOLD), 0, data.standardName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val rest = " ( ${data.totalStudents} students )"
        str.append(rest)
        // The grey span starts one past the name, so the space before "(" stays uncoloured. For
        // name "5A", grey covers index 3 to the end.
        str.setSpan(ForegroundColorSpan(Color.parseColor("#757575")), data.standardName.length + 1, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        view.findViewById<TextView>(R.id.title).text = str

        if (data.attendance != null) {
            view.findViewById<View>(R.id.attendance_details).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.no_class_details_msg).visibility = View.GONE
            view.findViewById<TextView>(R.id.no_class_details_tv).visibility = View.GONE

            // Present fills the primary progress. Secondary progress is present plus absent, so
            // absent appears as the band after it. For example, 60.4 and 25.6 give 60 and 86.
            view.findViewById<ProgressBar>(R.id.progress_bar).progress = data.attendance.present.roundToInt()
            view.findViewById<ProgressBar>(R.id.progress_bar).secondaryProgress = data.attendance.present.roundToInt() + data.attendance.absent.roundToInt()

            val presentVal = data.attendance.present.roundToInt()
            val absentVal = data.attendance.absent.roundToInt()
            // Unmarked is capped so the rounded figures never total more than 100. With present 60
            // and absent 26, an unmarked value of 14.6 rounds to 15 and is cut to 14.
            val unmarkedVal = min(data.attendance.unmarked.roundToInt(), (100 - presentVal - absentVal))

            view.findViewById<View>(R.id.attendance_details).findViewById<TextView>(R.id.present_count).text = "$presentVal%"
            view.findViewById<View>(R.id.attendance_details).findViewById<TextView>(R.id.absent_count).text = "$absentVal%"
            view.findViewById<View>(R.id.attendance_details).findViewById<TextView>(R.id.unmarked_count).text = "$unmarkedVal%"
        } else {
            // Reset because the holder is reused, and an earlier row with data would otherwise
            // leave its bar filled.
            view.findViewById<ProgressBar>(R.id.progress_bar).progress = 0
            view.findViewById<ProgressBar>(R.id.progress_bar).secondaryProgress = 0

            view.findViewById<View>(R.id.attendance_details).visibility = View.GONE
            view.findViewById<TextView>(R.id.no_class_details_msg).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.no_class_details_tv).visibility = View.VISIBLE
            // The listener is set only in this branch; rows with data keep any old listener, but
            // that view is hidden.
            view.findViewById<TextView>(R.id.no_class_details_tv).setOnClickListener(clickListener)
        }
    }
}
