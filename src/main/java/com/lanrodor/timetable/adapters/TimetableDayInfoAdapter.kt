/*
 * Binds one day's timetable entries to rows that show the subject name and, when both times are
 * present, a start-to-end time line. Each row's subject area is tagged with the adapter's day.
 * Clicking that area sends the whole list, the day's name and ordinal, and the row's position to
 * the shared cell-selected listener. With a null day no tag is set, so clicks on those rows fail
 * the tag cast and are only logged.
 */
package com.lanrodor.timetable.adapters

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.TimetableDayInfoBinding
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.services.TimetableCellSelectedListener
import com.lanrodor.timetable.util.TimetableDaysEnum

class TimetableDayInfoAdapter(private var timetableDayInfoList: List<TimetableDayInfo>,
                              val timetableCellSelectedListener: TimetableCellSelectedListener,
                              val dayOfWeek: TimetableDaysEnum?) : RecyclerView.Adapter<TimetableDayInfoAdapter.TimetableDaysInfoViewHolder>() {
    /**
     * Read only when an empty row is bound: true adds the "Subject" placeholder hint. Because it
     * is read at bind time, changing it affects only rows bound afterwards.
     */
    var canEditTimetable = true

    /**
     * The click listener is attached once per inflated holder and only to the subject layout, so
     * taps elsewhere in the row are not reported.
     */
    inner class TimetableDaysInfoViewHolder(var mTimetableDayInfoBinding: TimetableDayInfoBinding) : RecyclerView.ViewHolder(mTimetableDayInfoBinding.root), View.OnClickListener {
        init {
            mTimetableDayInfoBinding.linearLayoutSubject.setOnClickListener(this)
        }

        override fun onClick(mView: View?) {
            try {
                // The view's tag is set in setContentText and supplies both the day name and its
                // ordinal. An untagged view makes this cast throw, and the catch below only prints
                // the trace.
                val tde = mView!!.tag as TimetableDaysEnum
                timetableCellSelectedListener.onTimetableCellSelected(timetableDayInfoList, tde.name, layoutPosition, tde.ordinal)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableDaysInfoViewHolder {
        return TimetableDaysInfoViewHolder(TimetableDayInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
    
    fun getTimetableList(): List<TimetableDayInfo> = timetableDayInfoList

    fun setLayoutTag(linearLayout: LinearLayout, contentTag: TimetableDaysEnum) {
        linearLayout.tag = contentTag
    }

    fun setContentText(holder: TimetableDaysInfoViewHolder, content: String) {
        // With empty content the text is cleared. The placeholder hint appears only when
        // editing is allowed.
        if (!TextUtils.isEmpty(content)) {
            holder.mTimetableDayInfoBinding.tvSubject.apply {
                gravity = Gravity.START
                text = content
            }
        } else {
            // Holders are recycled, so the text must be cleared explicitly; otherwise a row reused
            // from a filled one would keep its old subject.
            holder.mTimetableDayInfoBinding.tvSubject.text = ""
            if (canEditTimetable) holder.mTimetableDayInfoBinding.tvSubject.hint = "Subject"
        }

        // The day tag goes on the same layout that carries the click listener, which is what makes
        // onClick work.
        dayOfWeek?.let {
            holder.mTimetableDayInfoBinding.linearLayoutSubject?.apply {
                setLayoutTag(this, it)
            }
        }
    }

    fun setSubjectTime(textView: TextView, startTime: String?, endTime: String?) {
        // Both times must be non-empty. For example, "09:00 AM" and "10:00 AM" give "09:00 AM to
        // 10:00 AM". If either is missing the view becomes GONE and takes no space. VISIBLE is set
        // again in the first branch because a recycled view may still be GONE from an earlier row.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            textView.apply {
                gravity = Gravity.START
                visibility = View.VISIBLE
                text = "$startTime to $endTime"
            }
        } else {
            textView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return timetableDayInfoList.size
    }

    /**
     * Only swaps the reference and does not notify RecyclerView, so rows refresh only when the
     * caller triggers an update.
     */
    fun setData(timetableDays: List<TimetableDayInfo>) {
        timetableDayInfoList = timetableDays
    }

    override fun onBindViewHolder(holder: TimetableDaysInfoViewHolder, position: Int) {
        // The position comes from RecyclerView within getItemCount, so indexing is in range for
        // the current list.
        val timetableDayInfo = timetableDayInfoList[position]
        setContentText(holder, timetableDayInfo.subjectName)
        setSubjectTime(holder.mTimetableDayInfoBinding.tvSbjectDuration, timetableDayInfo.startTime, timetableDayInfo.endTime)

    }
}
