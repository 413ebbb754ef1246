/*
 * Hosts a two-page ViewPager2 with Invite and Rewards tabs, plus an options menu with an FAQ
 * entry. onViewCreated creates a ReferAndEarnViewModel scoped to this fragment, which
 * InviteFragment reaches through requireParentFragment. It then sets the pager's adapter, binds
 * the TabLayout to the pager and registers a page listener for analytics, in that order.
 * INVITE_FRAGMENT and REWARD_FRAGMENT are the page positions used by the adapter, the tab titles
 * and the listener. Tapping the FAQ item logs an event and navigates with the NavController.
 */
package com.lanrodor.referral.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.pelvovik.teno.R
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class ReferAndEarnFragment : Fragment() {

    private lateinit var viewModel: ReferAndEarnViewModel


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without this call, the host never calls onCreateOptionsMenu or onOptionsItemSelected on
        // this fragment, so the FAQ item never appears.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.refer_and_earn_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is scoped to this fragment, so the pager's child fragments get this same
        // instance.
        viewModel = ViewModelProvider(this).get(ReferAndEarnViewModel::class.java)
        addViewPagerAdapter()
        // The adapter must already be set here, because TabLayoutMediator.attach throws
        // IllegalStateException when the ViewPager2 has no adapter.
        attachTabLayoutWithViewPager()
        registerPageChangeListenerToLogClevertapEvents()
    }

    private fun registerPageChangeListenerToLogClevertapEvents() {
        requireView().findViewById<ViewPager2>(R.id.vp_refer_and_earn)
                .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    // Each page change logs one event. Positions other than the two constants log
                    // nothing.
                    override fun onPageSelected(position: Int) {
                        when (position) {
                            INVITE_FRAGMENT -> {
                                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_invite_referral.value, null)
                            }
                            REWARD_FRAGMENT -> {
                                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_rewards_referral.value, null)
                            }
                        }
                    }
                })
    }

    private fun attachTabLayoutWithViewPager() {
        // The mediator builds one tab per adapter item, labels position 0 "Invite" and position 1
        // "Rewards", and keeps the selected tab and the pager position in sync.
        TabLayoutMediator(
                requireView().findViewById(R.id.tl_refer_and_earn),
                requireView().findViewById(R.id.vp_refer_and_earn)
        ) { tab, position ->
            when (position) {
                INVITE_FRAGMENT -> {
                    tab.text = "Invite"
                }
                REWARD_FRAGMENT -> {
                    tab.text = "Rewards"
                }
            }
        }.attach()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_refer_and_earn, menu)
    }



    /**
     * Only action_faq is handled here; it returns true to mark the tap as consumed. Other items go
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_faq -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_faq_referral.value, null)
                val action =
                    ReferAndEarnFragmentDirections.actionReferAndEarnFragmentToFaqFragment()
                findNavController().navigate(action)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    /**
     * Passing this fragment to FragmentStateAdapter makes the pages its child fragments, which is
     * what lets them reach its view model. The count of 2 must match the positions that
     * createFragment handles; any higher count would reach the throwing branch.
     */
    private fun addViewPagerAdapter() {
        requireView().findViewById<ViewPager2>(R.id.vp_refer_and_earn).adapter =
                object : FragmentStateAdapter(this) {
                    override fun getItemCount(): Int {
                        return 2
                    }

                    override fun createFragment(position: Int): Fragment {
                        return when (position) {
                            INVITE_FRAGMENT -> {
                                InviteFragment.newInstance()
                            }
                            REWARD_FRAGMENT -> {
                                RewardFragment.newInstance()
                            }
                            else -> {
                                throw Exception("Unknown Item Type")
                            }
                        }
                    }
                }
    }

    companion object {
        /**
         * These values are the pager indices, so changing them moves the page, its tab title and
         * its analytics event together.
         */
        const val INVITE_FRAGMENT = 0
        const val REWARD_FRAGMENT = 1
        fun newInstance() = ReferAndEarnFragment()
    }
}
