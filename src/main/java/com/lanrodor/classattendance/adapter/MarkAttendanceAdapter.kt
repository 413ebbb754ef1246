/*
 * Shows one row per student for taking or editing a class attendance sheet, and keeps the student
 * list that the screen reads back when saving. The rows work in one of two modes, set at
 * construction. In edit mode, each row shows an edit button, and its click is passed to the shared
 * listener with the row position as the view tag. Otherwise, each row shows a P or A badge. A
 * teacher can tap the badge to flip the student's isPresence flag in place. getStudentAttendance
 * then returns those same DTO objects with the changes.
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
import com.pelvovik.teno.databinding.AttendanceAdapterBinding
import com.lanrodor.classattendance.Dto.AttendanceData
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.reportcard.entities.StudentDataDto

class MarkAttendanceAdapter(
    val editAttendanceSheet: Boolean,
    var clickListner: View.OnClickListener
) :
    RecyclerView.Adapter<MarkAttendanceAdapter.MarkAttendanceViewHolder>() {
    /**
     * Set only in onCreateViewHolder, so setAttendanceStatusTextView must run after at least one
     * holder exists, as it does from onBindViewHolder.
     */
    lateinit var context: Context
    /**
     * Holds only the binding of the most recently created holder; rows use their own holder's
     * binding instead.
     */
    lateinit var attendanceBinding: AttendanceAdapterBinding
    var studentDataDtoList: List<StudentDataDto> = ArrayList()
    /**
     * Only stored and handed back through addAttendanceDetails and getAttendanceDetails; no row
     * reads it.
     */
    var attendanceDataList: List<AttendanceData>? = ArrayList()
    /**
     * When false, taps on the status badge are ignored even for teachers.
     */
    var parentLayoutEnable = true
    /**
     * Read once when the adapter is built, so a later role change is not seen by this instance.
     */
    val role = UserManager.getInstance().type

    class MarkAttendanceViewHolder(
        var context: Context,
        var attendanceAdapterBinding: AttendanceAdapterBinding
    ) :
        RecyclerView.ViewHolder(attendanceAdapterBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkAttendanceViewHolder {
        val attendanceViewHolder =
            MarkAttendanceViewHolder(
                parent.context,
                AttendanceAdapterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        attendanceBinding = attendanceViewHolder.attendanceAdapterBinding
        context = parent.context
        return attendanceViewHolder
    }

    override fun getItemCount(): Int {
        return studentDataDtoList.size
    }

    override fun onBindViewHolder(holder: MarkAttendanceViewHolder, position: Int) {
        // Reads by bindingAdapterPosition rather than the position argument.
        val studentData = studentDataDtoList[holder.bindingAdapterPosition]
        holder.attendanceAdapterBinding.studentRollNo.text = studentData.rollNo
        holder.attendanceAdapterBinding.studentName.text = studentData.studentName
        if (editAttendanceSheet == true) {
            holder.attendanceAdapterBinding.studentAttendanceStatus.visibility = View.GONE
            holder.attendanceAdapterBinding.btnEditStudentDetails.visibility = View.VISIBLE
            // Clears any icon on the name view in edit mode.
            holder.attendanceAdapterBinding.studentName.setIcon(null)

            holder.attendanceAdapterBinding.btnEditStudentDetails.setOnClickListener {
                // The tag carries the row index so one listener can tell which student was tapped.
                it.tag = holder.bindingAdapterPosition
                clickListner.onClick(it)
            }

        } else {
            holder.attendanceAdapterBinding.studentName.setOnClickListener {
                // In attendance mode the name view, not the edit button, forwards clicks with the
                // row index as tag.
                it.tag = holder.bindingAdapterPosition
                clickListner.onClick(it)
            }
            holder.attendanceAdapterBinding.btnEditStudentDetails.visibility = View.GONE
            var studentAttendanceStatus = holder.attendanceAdapterBinding.studentAttendanceStatus
            studentAttendanceStatus.visibility = View.VISIBLE
            // A student with no mark yet is written as present into the DTO itself, so an
            // untouched row is returned as present.
            if (studentData.isPresence == null) {
                studentData.isPresence = true
            }
            setAttendanceStatusTextView(studentAttendanceStatus, studentData.isPresence)
            studentAttendanceStatus.setOnClickListener {
                if (parentLayoutEnable) {
                    // The role comparison ignores case.
                    if (role.equals(RoleType.teacher.role, true)) {
                        // Flips the flag: true becomes false, and false or null becomes true, so
                        // one tap turns P into A and back.
                        studentData.isPresence =
                            studentData.isPresence != true
                        if (studentData.isPresence != null) {
                            setAttendanceStatusTextView(studentAttendanceStatus, studentData.isPresence)
                        }
                    }
                }
            }
        }
    }



    /**
     * Does nothing for a null flag or if the drawable cannot be loaded, leaving the previous text
     * and background.
     */
    private fun setAttendanceStatusTextView(
        materialTextView: MaterialTextView,
        isPresent: Boolean?
    ) {
        isPresent?.let {
            var status: String
            val drawable: Drawable? =
                ContextCompat.getDrawable(context, R.drawable.attendace_status_background)
            drawable?.let {
                // Present gets the approved tint and "P"; absent gets the not-marked tint and "A".
                if (isPresent) {
                    DrawableCompat.setTint(
                        it,
                        ContextCompat.getColor(context, R.color.attendance_approved)
                    )
                    status = "P"
                } else {
                    DrawableCompat.setTint(
                        it,
                        ContextCompat.getColor(context, R.color.attendance_notmarked)
                    )
                    status = "A"
                }
                materialTextView.text = status
                materialTextView.background = drawable
            }
        }
    }


    fun addStudents(studentDataDtoList: List<StudentDataDto>) {
        // Replaces the list reference only; no change notification is sent from here.
        this.studentDataDtoList = studentDataDtoList
    }

    fun getStudentAttendance(): MutableList<StudentDataDto> {
        // A new list that holds the same StudentDataDto objects, so it includes any presence
        // toggles made by taps.
        return studentDataDtoList.toMutableList()
    }

    fun addAttendanceDetails(attendanceDataList: List<AttendanceData>?) {
        this.attendanceDataList = attendanceDataList
    }

    fun getAttendanceDetails(): List<AttendanceData>? {
        return attendanceDataList
    }

    override fun getItemId(position: Int): Long {
        // Ids are row positions, so they follow the index and not the student.
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so a holder is only reused for the same row index.
        return position
    }
}
