/*
 * Shows class-wise counts of solved worksheets as rows in a RecyclerView. It reuses the same
 * three-column row layout as the shared-stats adapter and fills each row through
 * SolvedWorksheetStatsViewHolder. As in that adapter, setData only replaces the list reference, so
 * the caller must notify the adapter for the rows to redraw.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

import java.util.ArrayList

class SolvedWorksheetStatsAdapter(
    private val activity: AppCompatActivity,
    private var dataList: ArrayList<SolvedWorksheetStatsData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SolvedWorksheetStatsViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.layout_worksheet_video_stats,parent,false
        ))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SolvedWorksheetStatsViewHolder).bindView(getItem(position))
    }

    private fun getItem(position: Int): SolvedWorksheetStatsData {
        return dataList[position]
    }

    /**
     * Does not notify observers, so the caller must call a notify method afterwards.
     */
    fun setData(classWiseWorksheetSolvedDataPointList: ArrayList<SolvedWorksheetStatsData>) {
        dataList = classWiseWorksheetSolvedDataPointList
    }
}
