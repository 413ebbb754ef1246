/*
 * Shows per-teacher worksheet sharing figures as rows in a RecyclerView. Each row is inflated from
 * the shared three-column stats layout and filled by SharedWorksheetStatsViewHolder. The adapter
 * holds the caller's list by reference, and setData only swaps that reference, so the caller must
 * notify the adapter afterwards for the rows to redraw.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedDataPoint

import java.util.ArrayList

class SharedWorksheetStatsAdapter(
    private val activity: AppCompatActivity,
    private var dataList: ArrayList<TeacherWiseWorksheetSharedDataPoint>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return SharedWorksheetStatsViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.layout_worksheet_video_stats,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SharedWorksheetStatsViewHolder).bindView(getItem(position))
    }

    private fun getItem(position: Int): TeacherWiseWorksheetSharedDataPoint {
        return dataList[position]
    }

    /**
     * Replaces the list without any notify call, so rows keep showing the old data until the
     * caller signals a change.
     */
    fun setData(dataList: ArrayList<TeacherWiseWorksheetSharedDataPoint>) {
        this.dataList = dataList
    }
}
