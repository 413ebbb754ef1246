/*
 * Shows the referral rewards screen: a summary label of total rewards and a list of referred
 * users, both filled from the ReferAndEarnViewModel shared with the parent fragment. onCreate
 * obtains that view model, and onViewCreated then shows a progress bar, starts the referred-user
 * request and observes its LiveData with the view's lifecycle. Each emitted DataResult hides the
 * progress bar and is routed by network status: SUCCESS builds the styled label and the list,
 * COMPLETE shows the empty-state layout, and any other status shows a toast. Tapping the label
 * opens the rewards grid with all reward entries.
 */
package com.lanrodor.referral.ui

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.network.NetworkStatus
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [RewardFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class RewardFragment : Fragment() {


    private lateinit var viewModel: ReferAndEarnViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the parent fragment, so this fragment and its parent share
        // one instance and its LiveData; requireParentFragment throws if this fragment is not
        // nested in another fragment.
        viewModel = ViewModelProvider(requireParentFragment()).get(ReferAndEarnViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_total_rewards).apply {
            // The rounded background is built in code, and GradientDrawable takes cornerRadius in
            // pixels, not dp.
            background = GradientDrawable().apply {
                cornerRadius = 5f
                setColor(ContextCompat.getColor(requireContext(), R.color.alice_blue_e8f2ff))
            }
        }

        // The progress bar is shown before the request starts and is hidden by every value the
        // observer receives.
        requireView().findViewById<ProgressBar>(R.id.pb_network_call).visibility = View.VISIBLE
        // Each time the view is created, a new request starts; observing with viewLifecycleOwner
        // stops updates once the view is destroyed, and LiveData can redeliver its last value to
        // the new observer.
        viewModel.getReferredUserDetails().observe(viewLifecycleOwner) {
            requireView().findViewById<ProgressBar>(R.id.pb_network_call).visibility = View.GONE
            when (it.networkStatus) {
                NetworkStatus.SUCCESS -> {
                    // A SUCCESS value must carry a result, because the !! throws if it is null.
                    val userRewardDetailsDto = it.result!!
                    // When totalRewards is empty, the label gets no text and no click listener and
                    // keeps the visibility set in the layout.
                    if (userRewardDetailsDto.totalRewards.isNotEmpty()) {
                    requireView().findViewById<TextView>(R.id.tv_total_rewards).visibility = View.VISIBLE
                    // Shown only when there is at least one totalRewards entry.
                    // With receivedCount 3, rewardName "Coins" and two
                    // entries, this reads "Total Rewards : 3 Coins & more...", with "3" bold and
                    // "more..." orange.
                    val spannableSb =
                        SpannableStringBuilder().append("Total Rewards : ")
                            .append(
                                userRewardDetailsDto.totalRewards[0].receivedCount.toString(),
                                StyleSpan(Typeface.BOLD),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            .append(
                                " ${userRewardDetailsDto.totalRewards[0].rewardName}",
                                StyleSpan(Typeface.NORMAL),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            .also { sb ->
                                if (userRewardDetailsDto.totalRewards.size > 1) {
                                    sb.append(
                                        " &",
                                        StyleSpan(Typeface.NORMAL),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                        .append(
                                            " more...",
                                            ForegroundColorSpan(
                                                ContextCompat.getColor(
                                                    requireContext(),
                                                    R.color.teno_orange
                                                )
                                            ),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                }
                            }
                    requireView().findViewById<TextView>(R.id.tv_total_rewards).text = spannableSb

                    requireView().findViewById<TextView>(R.id.tv_total_rewards).setOnClickListener {
                        // The analytics event is sent first, then the whole totalRewards list is
                        // passed as an array argument to the rewards grid destination.
                        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_total_rewards_referral.value, null)
                        val action = ReferAndEarnFragmentDirections.actionReferAndEarnFragmentToRewardsGridFragment(userRewardDetailsDto.totalRewards.toTypedArray())
                        findNavController().navigate(action)
                    }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rv_referred_users).visibility =
                        View.VISIBLE

                    // Sorting then reversing puts the referred users in descending order of the
                    // DTO's own comparison; the list inside the DTO is reordered in place, and the
                    // adapter receives that same list.
                    userRewardDetailsDto.referredUsers.sort()
                    userRewardDetailsDto.referredUsers.reverse()

                    requireView().findViewById<RecyclerView>(R.id.rv_referred_users).adapter =
                        ReferredUserRecyclerAdapter(userRewardDetailsDto.referredUsers)

                    // LinearLayoutManager defaults to vertical orientation, and the divider below
                    // reads that orientation back so the separators match the list.
                    requireView().findViewById<RecyclerView>(R.id.rv_referred_users).layoutManager =
                        LinearLayoutManager(activity)

                    requireView().findViewById<RecyclerView>(R.id.rv_referred_users).addItemDecoration(
                        DividerItemDecoration(
                            requireView().findViewById<RecyclerView>(R.id.rv_referred_users).context,
                            (requireView().findViewById<RecyclerView>(R.id.rv_referred_users).layoutManager as LinearLayoutManager).orientation
                        )
                    )
                }
                NetworkStatus.COMPLETE -> {
                    // COMPLETE is treated as having no referred users, so the empty-state layout
                    // replaces the list.
                    requireView().findViewById<ConstraintLayout>(R.id.cl_no_referred_users).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rv_referred_users).visibility =
                        View.GONE
                }
                else -> {
                    // Every other status shows the same generic toast, and nothing from the
                    // DataResult is shown to the user.
                    Toast.makeText(
                        activity,
                        "Something went wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment RewardFragment.
         */
        @JvmStatic
        fun newInstance() =
            RewardFragment().apply {
                // The factory sets an empty arguments Bundle, and this fragment reads no arguments
                // from it.
                arguments = Bundle()
            }
    }
}
