/*
 * Shows a fixed seven-row week from Monday to Sunday; each row has a header with the day's name
 * and a nested list of that day's entries. Binding a row picks the day's list from the held
 * TimetableDays by position and sorts that list in place by start time. It then gives the nested
 * RecyclerView a new TimetableDayInfoAdapter tagged with the day, so cell clicks from every day
 * reach the one shared listener. When editing is off, the day title area gets the brand colour.
 * setData replaces the week without notifying RecyclerView.
 */
package com.lanrodor.timetable.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.TimetableDaysListBinding
import com.lanrodor.timetable.entity.TimetableDayInfo
import com.lanrodor.timetable.entity.TimetableDays
import com.lanrodor.timetable.services.TimetableCellSelectedListener
import com.lanrodor.timetable.util.TimetableDaysEnum
import com.lanrodor.xmpp.utils.DatetimeUtility

import java.util.ArrayList

class TimetableListAdapter(val canEdit: Boolean,
                           private var timetableDays: TimetableDays,
                           val timetableCellSelectedListener: TimetableCellSelectedListener) : RecyclerView.Adapter<TimetableListAdapter.TimetableListViewHolder>() {
    inner class TimetableListViewHolder(var mTimetableDaysListBinding: TimetableDaysListBinding) : RecyclerView.ViewHolder(mTimetableDaysListBinding.root) {
        var mTimetableDayInfoAdapter: TimetableDayInfoAdapter

        init {
            // canEdit is fixed for the adapter's life, so the colour is applied once, when the
            // holder is created.
            if (!canEdit) {
                mTimetableDaysListBinding.timetableListDayTitle.setBackgroundColor(mTimetableDaysListBinding.timetableListDayTitle.resources.getColor(R.color.tenoBrandColor))
            }
            // Starts with an empty list and no day; binding installs a separate adapter on the
            // nested RecyclerView.
            mTimetableDayInfoAdapter = TimetableDayInfoAdapter(ArrayList(), timetableCellSelectedListener, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimetableListViewHolder {
        val view = TimetableDaysListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TimetableListViewHolder(view)
    }

    override fun onBindViewHolder(holder: TimetableListViewHolder, position: Int) {
        // Maps 0 to Monday through 6 to Sunday. Any other value, such as NO_POSITION (-1), matches
        // no branch, and the row keeps whatever it was bound to before.
        when (holder.bindingAdapterPosition) {
            0 -> {
                updateDaysInfoView((holder), timetableDays.monday, TimetableDaysEnum.MONDAY)
            }

            1 -> {
                updateDaysInfoView(holder, timetableDays.tuesday, TimetableDaysEnum.TUESDAY)
            }

            2 -> {
                updateDaysInfoView(holder, timetableDays.wednesday, TimetableDaysEnum.WEDNESDAY)
            }

            3 -> {
                updateDaysInfoView(holder, timetableDays.thursday, TimetableDaysEnum.THURSDAY)
            }

            4 -> {
                updateDaysInfoView(holder, timetableDays.friday, TimetableDaysEnum.FRIDAY)
            }

            5 -> {
                updateDaysInfoView(holder, timetableDays.saturday, TimetableDaysEnum.SATURDAY)
            }

            6 -> {
                updateDaysInfoView(holder, timetableDays.sunday, TimetableDaysEnum.SUNDAY)
            }
        }
    }

    private fun updateDaysInfoView(holder: TimetableListViewHolder, timetableDayInfoList: MutableList<TimetableDayInfo>, dayOfWeek: TimetableDaysEnum) {
        setHeaderText(holder.mTimetableDaysListBinding.tvTitle, dayOfWeek.name)
        // Sorting mutates the list stored in timetableDays itself, so the new order persists after
        // this row is bound.
        sortData(timetableDayInfoList)
       
        // A new adapter is built on every bind, so its canEditTimetable starts at its default of
        // true whatever canEdit is.
        holder.mTimetableDaysListBinding.timetableDaysInfoRecyclerView.adapter = TimetableDayInfoAdapter(timetableDayInfoList, timetableCellSelectedListener, dayOfWeek)
        holder.mTimetableDayInfoAdapter.notifyDataSetChanged()
    }

    // Sorts in place by start time; entries whose time can't be parsed go last
    private fun sortData(timetableDayInfoList: MutableList<TimetableDayInfo>) {
        // Start times are read with a 12-hour pattern that has an AM/PM marker. For example,
        // "09:30 AM" sorts before "01:15 PM".
        val comparator: Comparator<Long?> = nullsLast(naturalOrder())
        timetableDayInfoList.sortWith(Comparator { o, o1 ->
            comparator.compare(DatetimeUtility.getDateFromString(o.startTime, "hh:mm aa")?.time, DatetimeUtility.getDateFromString(o1.startTime, "hh:mm aa")?.time)
        })
    }

    private fun setHeaderBackground(linearLayout: LinearLayout) {
        if (!canEdit) {
            linearLayout.setBackgroundColor(linearLayout.resources.getColor(R.color.tenoBrandColor))
        }
    }

    fun setLayoutTag(linearLayout: LinearLayout, contentTag: TimetableDaysEnum) {
        linearLayout.tag = contentTag
    }

    fun setHeaderText(textView: TextView, title: String) {
        textView.run {
            text = title
            // The enum name is used as the title, for example "MONDAY", shown in white.
            setTextColor(resources.getColor(R.color.white, resources.newTheme()))
            isAllCaps = true
        }
    }

    /**
     * The replacement week is sorted only when each of its rows is bound again.
     */
    fun setData(timetableDays: TimetableDays) {
        this.timetableDays = timetableDays
    }

    override fun getItemCount(): Int {
        // Always seven rows, one per weekday, matching the seven branches in onBindViewHolder,
        // whatever the data holds.
        return 7
    }
}
