/*
 * Builds this screen's NavDirections: an FAQ action with no arguments, a rewards-grid action that
 * carries a TotalRewardsDto array, and the global refer-and-earn route. The companion functions
 * are the only way to get them.
 */
package com.lanrodor.referral.ui

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.pelvovik.teno.NavGraphDirections
import com.pelvovik.teno.R
import com.lanrodor.referral.dto.TotalRewardsDto

class ReferAndEarnFragmentDirections private constructor() {
  private data class ActionReferAndEarnFragmentToRewardsGridFragment(
    val argsRewardList: Array<TotalRewardsDto>
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_referAndEarnFragment_to_rewardsGridFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The array is stored under args_reward_list, so the destination must read that exact key.
      // putParcelableArray requires TotalRewardsDto to be Parcelable.
      result.putParcelableArray("args_reward_list", argsRewardList)
      return result
    }
  }

  companion object {
    fun actionReferAndEarnFragmentToRewardsGridFragment(argsRewardList: Array<TotalRewardsDto>):
        NavDirections = ActionReferAndEarnFragmentToRewardsGridFragment(argsRewardList)

    fun actionReferAndEarnFragmentToFaqFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_referAndEarnFragment_to_faqFragment)

    fun actionGlobalReferAndEarnFragment(): NavDirections =
        NavGraphDirections.actionGlobalReferAndEarnFragment()
  }
}
