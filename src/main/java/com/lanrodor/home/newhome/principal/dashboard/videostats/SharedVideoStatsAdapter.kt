/*
 * Lists per-teacher counts of shared videos in a RecyclerView, with one row per data point. Every
 * row inflates the same stats layout and is filled by SharedWorksheetStatsViewHolder.
 * onBindViewHolder casts each holder to that type, which holds because onCreateViewHolder creates
 * no other kind.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedDataPoint

class SharedVideoStatsAdapter(private val activity: AppCompatActivity,
                              private var dataList: ArrayList<TeacherWiseVideosSharedDataPoint>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.layout_worksheet_video_stats, parent, false)
            return SharedWorksheetStatsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SharedWorksheetStatsViewHolder).bindView(getItem(position))
    }


    /**
     * RecyclerView passes only positions below getItemCount, so this index stays within dataList.
     */
    private fun getItem(position: Int): TeacherWiseVideosSharedDataPoint {
        return dataList[position]
    }

    fun setData(dataList: ArrayList<TeacherWiseVideosSharedDataPoint>) {
        this.dataList = dataList
    }

}
