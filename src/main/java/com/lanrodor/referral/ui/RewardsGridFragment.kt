/*
 * Builds a two-column RecyclerView grid from the reward array in the fragment's arguments and
 * hands the list to RewardTypeItemRecyclerAdapter.
 */
package com.lanrodor.referral.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.referral.dto.TotalRewardsDto

/**
 * The user's rewards by type, as a grid of counts (argument "args_reward_list").
 */
class RewardsGridFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rewards = ArrayList<TotalRewardsDto>()
        // Missing arguments or a missing array leave the list empty. Each element is cast to
        // TotalRewardsDto, so an element of any other type throws ClassCastException.
        arguments?.getParcelableArray(ARGS_REWARD_LIST)?.forEach { rewards.add(it as TotalRewardsDto) }
        return RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, 2)
            adapter = RewardTypeItemRecyclerAdapter(inflater.context, rewards)
        }
    }

    companion object {
        const val ARGS_REWARD_LIST = "args_reward_list"
    }
}
