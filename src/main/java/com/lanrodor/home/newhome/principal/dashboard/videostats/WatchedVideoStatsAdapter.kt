/*
 * A RecyclerView adapter that shows one row per WtachedVideosStatsData. Every row is inflated from
 * layout_worksheet_video_stats and bound through SolvedWorksheetStatsViewHolder. Row count and
 * positions come straight from dataList, so the list's order is the display order.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R

class WatchedVideoStatsAdapter(private val activity: AppCompatActivity, private var dataList: ArrayList<WtachedVideosStatsData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_worksheet_video_stats, parent, false)
        return SolvedWorksheetStatsViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates SolvedWorksheetStatsViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SolvedWorksheetStatsViewHolder).bindView(getItem(position))
    }

    private fun getItem(position: Int): WtachedVideosStatsData {
        return dataList[position]
    }

    /**
     * This only swaps the list reference and makes no notify call, so the caller must refresh the
     * adapter.
     */
    fun setData(classWiseWorksheetSolvedDataPointList: ArrayList<WtachedVideosStatsData>) {
        dataList = classWiseWorksheetSolvedDataPointList
    }

}
