/*
 * Builds a fixed two-row list in which position 0 shows watched-video stats and position 1 shows
 * shared-video stats, each in its own holder type that gets the same fragment and view model. The
 * view type equals the position, so the holder built in onCreateViewHolder always matches the cast
 * in onBindViewHolder, which then asks that holder to load its own data.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.videostats.viewholders.SharedVideosStatsViewHolder
import com.lanrodor.home.newhome.principal.dashboard.videostats.viewholders.WatchedVideosStatsViewHolder

class VideosStatsRecyclerAdapter(
    val fragment: Fragment,
    val viewModel: PrincipalDashboardViewModel
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> WatchedVideosStatsViewHolder.create(
                parent,
                fragment,
                viewModel
            )
            1 -> SharedVideosStatsViewHolder.create(
                parent,
                fragment,
                viewModel
            )
            else -> throw IllegalArgumentException("unknown view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            0 -> {
                (holder as WatchedVideosStatsViewHolder).loadData()
            }
            1 -> {
                (holder as SharedVideosStatsViewHolder).loadData()
            }
        }
    }

    override fun getItemCount(): Int {
        return 2
    }

    /**
     * View types can only be 0 or 1 while getItemCount stays 2, so adding a row needs a new branch
     * in both when blocks.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
