/*
 * Fills a RecyclerView with one row per student, showing roll number, name and up to seven day
 * cells that read "P", "A" or "-". onBindViewHolder takes each day's isPresence from the row and
 * passes it to setAttendanceStatusTextView, which picks the text, the text colour and a tinted
 * circular background. onCreateViewHolder also keeps the latest context and binding on adapter
 * fields, but binding works only through the holder's own binding. getItemViewType returns the
 * position, so each row has its own view type and RecyclerView reuses a holder only for the same
 * position.
 */
package com.lanrodor.classattendance.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ClassAttendanceHistoryAdapterBinding
import com.lanrodor.classattendance.Dto.StudentAttendanceHistory

class ClassAttendanceHistoryAdapter(val studentAttendanceHistoryList: List<StudentAttendanceHistory>) :
    RecyclerView.Adapter<ClassAttendanceHistoryAdapter.AttendancaHistoryViewHolder>() {

    lateinit var context : Context
    lateinit var attendancehistoryBinding : ClassAttendanceHistoryAdapterBinding

    /**
     * Holds the parent context and the inflated binding, whose root is the row view.
     */
    class AttendancaHistoryViewHolder(
        var context: Context,
        var attendancehistoryBinding :ClassAttendanceHistoryAdapterBinding
    ) : RecyclerView.ViewHolder(attendancehistoryBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttendancaHistoryViewHolder {
        val cont = parent.context
        var binding = ClassAttendanceHistoryAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        var attendancaHistoryViewHolder = AttendancaHistoryViewHolder(cont,binding)
        attendancehistoryBinding = attendancaHistoryViewHolder.attendancehistoryBinding
        context = parent.context
        return attendancaHistoryViewHolder
    }

    override fun getItemCount(): Int {
        return studentAttendanceHistoryList.size
    }

    override fun onBindViewHolder(holder: AttendancaHistoryViewHolder, position: Int) {
        // This reads the holder's current adapter position rather than the position argument.
        var studentInfo = studentAttendanceHistoryList[holder.bindingAdapterPosition]
        val attendancehistoryBinding = holder.attendancehistoryBinding
        attendancehistoryBinding.rollNo.text = studentInfo.studentData.rollNo
        attendancehistoryBinding.studentName.text = studentInfo.studentData.studentName
        // Entries map in order to the seven week day columns; extra entries are ignored
        for(n in 1..studentInfo.attendanceData.size){
            val date = studentInfo.attendanceData[n-1]
            when(n){
                1-> {
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay1, date.isPresence)
                }
                2->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay2, date.isPresence)
                }
                3->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay3, date.isPresence)
                }
                4->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay4, date.isPresence)
                }
                5->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay5, date.isPresence)
                }
                6->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay6, date.isPresence)
                }
                7->{
                    setAttendanceStatusTextView(attendancehistoryBinding.weekDay7, date.isPresence)
                }
            }
        }
    }

    /**
     * A null status means there is no record: the background is cleared, the text turns black and
     * shows "-". Otherwise the text turns white and a circle drawable is tinted with the approved
     * colour for true ("P") or the not-marked colour for false ("A").
     */
    private fun setAttendanceStatusTextView(materialTextView: MaterialTextView,isPresent : Boolean?){
        if(isPresent != null){
            materialTextView.setTextColor(materialTextView.context.getColor(R.color.white_text))
            val drawable : Drawable? = ContextCompat.getDrawable(materialTextView.context, R.drawable.circle_video_back)
            if(isPresent){
                materialTextView.text = "P"
                if(drawable != null){
                    DrawableCompat.setTint(drawable,ContextCompat.getColor(materialTextView.context, R.color.attendance_approved))
                }
            }
            else{
                materialTextView.text = "A"
                if(drawable != null){
                    DrawableCompat.setTint(drawable,ContextCompat.getColor(materialTextView.context, R.color.attendance_notmarked))
                }
            }
            // This runs even when the drawable resource came back null, and in that case it clears
            // the background.
            materialTextView.background = drawable
        }
        else{
            materialTextView.background = null
            materialTextView.setTextColor(materialTextView.context.getColor(R.color.blackText))
            materialTextView.text = "-"
        }
    }

   /**
    * The id is the position itself, so it identifies a slot in the list, not a student.
    */
   override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Giving each position its own view type means no holder is shared between two rows, and a new
     * holder is created for every distinct position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
