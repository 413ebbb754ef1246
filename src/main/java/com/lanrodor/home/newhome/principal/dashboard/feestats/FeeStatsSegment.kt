/*
 * Shows the principal dashboard's fee-collection card in a RecyclerView row. Binding requests the
 * presets, which fill a horizontal filter list. The preset marked selected, and later any tapped
 * filter, then triggers a stats request. Its result sets the date range and either the collected
 * amount or an empty state. Both requests are observed with the fragment as lifecycle owner, and
 * each network status switches the same loader, error and content views. Taps on filters, see-all
 * and remind-parents also log analytics events.
 */
package com.lanrodor.home.newhome.principal.dashboard.feestats

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.util.getDisplayAmount
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.FilterAdapter
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dto.FeeStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.payments.FeePaidDetailsFragment
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import kotlinx.android.synthetic.main.segment_fee_stats.view.*

class FeeStatsSegment private constructor(view: View, private val fragment: Fragment,
                                          viewModel: PrincipalDashboardViewModel)
    : PrincipalBaseSegmentViewHolder(view, fragment.activity as AppCompatActivity, viewModel) {

    private var segmentDTO: SegmentDTO? = null

    // Presets are fetched again on every bind. The stats load only after the presets arrive.
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        getFeeStatsPresets()
        this.segmentDTO = segmentDTO
    }

    private fun getFeeStatsPresets() {
        viewModel.getFeeStatsPresets().observe(fragment, Observer {
            when (it.networkStatus) {
                // SUCCESS and COMPLETE are handled alike: the loader and error views are hidden
                // before the filters are built. Any status not listed is ignored.
                NetworkStatus.SUCCESS, NetworkStatus.COMPLETE -> {
                    showComplete()
                    setFilterAdapter(it.result!!)
                }
                NetworkStatus.ERROR -> {
                    showError()
                }
                NetworkStatus.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        })
    }

    private fun getFeeStats(presetId: String) {
        // Both dates are sent as null, so the range is chosen by the preset. The dates shown
        // afterwards come from the response.
        viewModel.getFeeStats(presetId, null, null).observe(fragment, Observer {
            when (it.networkStatus) {
                NetworkStatus.SUCCESS, NetworkStatus.COMPLETE -> {
                    showComplete()
                    setFeeStats(it.result!!)
                }
                NetworkStatus.ERROR -> {
                    showError()
                }
                NetworkStatus.LOADING -> {
                    showLoading()
                }
                else -> {}
            }
        })
    }

    private fun setFilterAdapter(filters: ArrayList<FilterDto>) {
        // The layout manager and adapter are replaced on each presets result, so the filter list
        // is rebuilt, not updated.
        itemView.rvFilter.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        itemView.rvFilter.adapter = FilterAdapter(activity!!, filters, null, ::onClickFilter)
        // Only the first preset flagged selected loads stats automatically. If none is flagged,
        // nothing loads until a filter is tapped.
        filters.firstOrNull { it.isSelected }?.let {
            getFeeStats(it.id)
        }
    }

    private fun setFeeStats(feeStats: FeeStatDTO) {
        itemView.tvDateRange.visibility = View.VISIBLE
        itemView.tvDateRange.text = java.lang.String.format(activity!!.getString(R.string.strDateRange),
                feeStats.fromDate.getFormattedDate("d MMM yyyy"), feeStats.toDate.getFormattedDate("d MMM yyyy"))

        // A total of zero or less, such as 0.0, shows the empty state with a remind-parents
        // action. A positive total, such as 1500.0, is formatted into the currency string and
        // enables the see-all link.
        if(feeStats.totalAmountCollected <= 0.0){
            itemView.noFeeStats.visibility = View.VISIBLE
            itemView.feeStats.visibility = View.GONE
            itemView.tvRemindParentToPayFee.setOnClickListener { onClickRemindParents() }
        } else {
            itemView.feeStats.visibility = View.VISIBLE
            itemView.noFeeStats.visibility = View.GONE
            itemView.tvAmount.text = java.lang.String.format(activity!!.getString(R.string.strRs), feeStats.totalAmountCollected.getDisplayAmount())
            itemView.tvSeeAllTransactions.setOnClickListener { onClickViewAllTransactions() }

        }
    }

    private fun showError() {
        // The content card is made INVISIBLE rather than GONE, so it keeps its space while the
        // error text shows.
        itemView.feeStats.visibility = View.INVISIBLE
        itemView.tvDateRange.visibility = View.GONE
        itemView.noFeeStats.visibility = View.GONE
        itemView.pbFeeStats.visibility = View.GONE
        itemView.tvErrorLoadingFeeStats.visibility = View.VISIBLE
    }

    private fun showLoading() {
        // The content stays INVISIBLE during loading, so the card keeps its height under the
        // progress bar.
        itemView.feeStats.visibility = View.INVISIBLE
        itemView.noFeeStats.visibility = View.GONE
        itemView.tvErrorLoadingFeeStats.visibility = View.GONE
        itemView.pbFeeStats.visibility = View.VISIBLE
    }

    // Hides only the loader and error text. The visibility of the content and empty-state views is
    // left to setFeeStats.
    private fun showComplete() {
        itemView.pbFeeStats.visibility = View.GONE
        itemView.tvErrorLoadingFeeStats.visibility = View.GONE
    }

    private fun onClickFilter(filter: FilterDto) {
        getFeeStats(filter.id)
        // The event records the feature name and the id of the tapped preset.
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value, hashMapOf<String, String>().apply {
            put("Feature", "Fees")
            put("Filter Values", filter.id)
        })
    }

    private fun onClickViewAllTransactions() {
        Helper.showFragment(activity, fragment, FeePaidDetailsFragment.newInstance(), true)
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_all_fee_transactions_principal.value, null)
    }

    private fun onClickRemindParents() {
        // The path is routed through BaseActivity's deep link handling. A failed cast or routing
        // error is logged instead of crashing, and the analytics event is sent either way.
        try {
            val intent = Intent()
            val data = "/home/school_notice"
            intent.data = Uri.parse(data)
            (activity as BaseActivity).deepLink(intent)
        } catch (ex: Exception) {
            ErrorReportProvider.logError(ex)
        }
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_remind_parents_fees_principal.value, null)
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup, fragment: Fragment, viewModel: PrincipalDashboardViewModel): FeeStatsSegment {
            // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.segment_fee_stats, parent, false)
            return FeeStatsSegment(view, fragment, viewModel)
        }
    }
}
