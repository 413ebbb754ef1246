/*
 * Shows the principal dashboard's recent memories as a horizontal card and opens the segment's app
 * from its view-details link. The card starts at zero height. The first bind observes the view
 * model's memories, fills the adapter and expands the card only for a non-empty list. Tapping the
 * link either launches the app or shows an optional upgrade prompt, depending on the app's
 * minimumAppVersion.
 */
package com.lanrodor.home.newhome.principal.dashboard.memories

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel
import com.lanrodor.home.newhome.principal.dashboard.memories.adapter.MemoriesRecyclerAdapter
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails
import com.lanrodor.tinyapps.ReactAppLauncher
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/**
 * The fragment's activity is cast to AppCompatActivity for the base holder, so the fragment must
 * be attached to one when create runs.
 */
class MemoriesSegment private constructor(
    view: View,
    val fragment: Fragment,
    val principalDashboardViewModel: PrincipalDashboardViewModel,
) : PrincipalBaseSegmentViewHolder(
    view,
    fragment.activity as AppCompatActivity,
    principalDashboardViewModel
) {
    private lateinit var adapter: MemoriesRecyclerAdapter
    /**
     * Set after the first emission is handled, so later binds do not observe again.
     */
    private var isDataFetched: Boolean = false
    private lateinit var segmentDTO: SegmentDTO
    /**
     * Overwritten by showCard or hideCard before it is read.
     */
    private var layoutParams: ViewGroup.LayoutParams =
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        hideCard()
        setAdapter()

        itemView.findViewById<TextView>(R.id.tvViewDetails).setOnClickListener {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_all_memories_principal.value, null)
            // Relies on segmentDTO set in onBindViewHolder, so the tap assumes a prior bind; a
            // null apps list launches nothing, otherwise only the first app is used.
            launchTinyApp(segmentDTO.apps?.get(0))
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        itemView.findViewById<TextView>(R.id.tvTitle).text = segmentDTO.displayName
        if (!isDataFetched)
            // Each emission either replaces the adapter data or collapses the card.
            viewModel.getRecentMemories().observe(fragment) {
                setDataAndVisibility(it)
                isDataFetched = true
            }
    }

    private fun setAdapter() {
        adapter = MemoriesRecyclerAdapter(
            fragment, emptyList()
        )
        itemView.findViewById<RecyclerView>(R.id.rvMemories).layoutManager = LinearLayoutManager(fragment.activity!!, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.rvMemories).adapter = adapter
        // Turned off so the horizontal list's scrolls are not dispatched to an enclosing
        // nested-scrolling parent.
        itemView.findViewById<RecyclerView>(R.id.rvMemories).setNestedScrollingEnabled(false)
    }

    private fun setDataAndVisibility(memoriesList: List<MemoriesDetails>) {
        // An empty list collapses the card again even if it was shown; otherwise the adapter gets
        // the list before the card expands.
        if (memoriesList.isEmpty()) {
            hideCard()
        } else {
            adapter.setData(memoriesList)
            showCard()
        }
    }

    private fun showCard() {
        // Takes cl_root's params object, changes its height and assigns it to itemView;
        // WRAP_CONTENT sizes the card to its content, while height 0 in hideCard keeps the holder
        // but gives it no space.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun launchTinyApp(app: AppsDTO?) {
        if (app == null) return
        // Launches only when minimumAppVersion is at most 1086; for example 1090 shows the upgrade
        // prompt instead. The !! requires minimumAppVersion and isTinyApp to be set.
        if (app.minimumAppVersion!! <= 1086) {
            val intent = Intent()
            if (app.isTinyApp!!) {
                val url = String.format(
                    "%s://%s/%s/%s",
                    this.activity?.getString(R.string.str_scheme_http),
                    this.activity?.getString(R.string.str_host),
                    this.activity?.getString(R.string.str_tinyapp_prefix),
                    app.appUrlKey
                )
                intent.data = Uri.parse(url)
                ReactAppLauncher.launch(
                    fragment,
                    app.identifier!!, null,
                    { },
                    { })
            } else {
                // Non-tiny apps open through the activity's deepLink with appUrl, so the activity
                // must be a BaseActivity.
                intent.data = Uri.parse(app.appUrl)
                (activity as BaseActivity).deepLink(intent)
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(
                fragment.activity!!,
                ForceUpgradeType.OPTIONAL
            )
        }
    }

    companion object {
        /**
         * The view is inflated with the parent's context but not attached, leaving attachment to
         * the list.
         */
        @JvmStatic
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel
        ): MemoriesSegment = MemoriesSegment(
            LayoutInflater.from(parent.context).inflate(
                R.layout.segment_memories,
                parent,
                false
            ), fragment, viewModel
        )
    }
}
