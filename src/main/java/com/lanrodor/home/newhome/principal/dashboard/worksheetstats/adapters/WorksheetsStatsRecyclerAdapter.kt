/*
 * Backs the segment's two-page pager: page 0 holds solved-worksheet statistics and page 1
 * shared-worksheet statistics. Because the view type equals the position, each page gets its own
 * holder class, and every bind calls loadData, so notifyDataSetChanged reloads both pages.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats.adapters

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.worksheetstats.viewholder.SharedWorksheetsStatsViewHolder
import com.lanrodor.home.newhome.principal.dashboard.worksheetstats.viewholder.SolvedWorksheetsStatsViewHolder

class WorksheetsStatsRecyclerAdapter(
    val fragment: Fragment,
    val viewModel: PrincipalDashboardViewModel,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Any view type other than 0 or 1 throws; a fixed count of 2 keeps the types within range.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> SolvedWorksheetsStatsViewHolder.create(parent, fragment, viewModel)
            1 -> SharedWorksheetsStatsViewHolder.create(parent, fragment, viewModel)
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold because getItemViewType returns the position, so position 0 always gets
        // the holder created for view type 0.
        when (position) {
            0 -> (holder as SolvedWorksheetsStatsViewHolder).loadData()
            1 -> (holder as SharedWorksheetsStatsViewHolder).loadData()
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }
}
