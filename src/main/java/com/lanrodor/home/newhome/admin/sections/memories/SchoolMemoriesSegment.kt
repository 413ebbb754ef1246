/*
 * Renders a home-screen card for the school memories segment that, when tapped, reports the click
 * and opens the segment's first app. onBindViewHolder does three things: it stores the SegmentDTO
 * that the click handler later reads, runs a one-time reset when the view model has flagged this
 * segment, and fills in the title and description. launchTinyApp does one of three things: it
 * opens the app through ReactAppLauncher, deep-links its URL through BaseActivity, or shows an
 * optional upgrade prompt. The companion create inflates the layout without attaching it to the
 * parent.
 */
package com.lanrodor.home.newhome.admin.sections.memories

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.tinyapps.ReactAppLauncher

class SchoolMemoriesSegment(
    view: View,
    context: Context,
    fragment: Fragment,
    activity: AppCompatActivity,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : AdminBaseSegmentViewHolder(
    view, context, activity, adminNewHomeViewModel, onSegmentClickedListener
) {

    /**
     * Set only in onBindViewHolder and read by the click handler, so a click before the first bind
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var segmentDTO: SegmentDTO
    private val fragment: Fragment
    /**
     * Starts as full width and wrap height, and is replaced by the root layout's own params
     * whenever showCard or hideCard runs.
     */
    private var layoutParams: ViewGroup.LayoutParams

    init {

        this.fragment = fragment
        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Both calls read the currently bound segment. The listener is notified first, then the
        // first entry of apps is launched. If apps is null, null is passed and launchTinyApp
        // returns without launching.
        itemView.findViewById<ConstraintLayout>(R.id.cl_base).setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            launchTinyApp(segmentDTO.apps?.get(0))
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // identifier is non-null asserted, so binding a segment without one throws
        // NullPointerException.
        checkAndResetData(segmentDTO.identifier!!)
        itemView.findViewById<TextView>(R.id.tv_card_title).text = segmentDTO.displayName
        itemView.findViewById<TextView>(R.id.tv_card_description).text = segmentDTO.subTitle
    }

    private fun showCard() {
        // Reuses the params object from cl_root, restores wrap height and sets it on itemView,
        // which undoes hideCard.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        // A height of 0 collapses the item so it takes no space in the list while it stays bound.
        layoutParams = itemView.findViewById<ConstraintLayout>(R.id.cl_root).layoutParams
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }


    private fun launchTinyApp(app: AppsDTO?) {
        app ?: return
        // An app is opened only if its minimumAppVersion is 1086 or lower; any higher value shows
        // the optional upgrade prompt. For example, 1086 opens the app and 1087 prompts. A null
        // minimumAppVersion throws.
        if (app.minimumAppVersion!! <= 1086) {
            val intent = Intent()
            if (app.isTinyApp!!) {
                val webUrl = java.lang.String.format(
                    "%s://%s/%s/%s",
                    activity?.getString(R.string.str_scheme_http),
                    activity?.getString(R.string.str_host),
                    activity?.getString(R.string.str_tinyapp_prefix),
                    app.appUrlKey
                )
                intent.data = Uri.parse(webUrl)
                ReactAppLauncher.launch(
                    this.fragment,
                    app.identifier!!,
                    null,
                    {

                    },
                    { exception ->

                    }
                )
            } else {
                // Non-tiny apps are opened from appUrl. The cast throws ClassCastException if the
                // host activity is not a BaseActivity.
                intent.data = Uri.parse(app.appUrl)
                (this.activity as BaseActivity).deepLink(intent)
            }
        } else {
            ForceUpgradeHelper.showForceUpgrade(this.context, ForceUpgradeType.OPTIONAL)
        }
    }

    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            // Removing the identifier after the reset means later binds of the same segment skip
            // the reset until the view model flags it again.
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }

    private fun getData() {

    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            fragment: Fragment,
            activity: AppCompatActivity,
            adminNewHomeViewModel: AdminNewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): SchoolMemoriesSegment {
            // attachToRoot is false, so the parent only supplies layout params and adding the view
            // is left to its container.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.segment_school_memories, parent, false)
            return SchoolMemoriesSegment(
                view,
                context,
                fragment,
                activity,
                adminNewHomeViewModel,
                onSegmentClickedListener
            )
        }
    }
}
