/*
 * Binds a home-screen card that offers fee payment. On each bind it reads the "isPaymentEnabled"
 * flag from UserManager: when the flag is off, the card collapses to zero height; otherwise it
 * gets wrap-content height and shows the SegmentDTO's title and subtitle. Tapping the pay button
 * logs an analytics event. It then either shows an optional upgrade prompt or deep-links through
 * the hosting BaseActivity with the segment URL. create inflates the layout and builds the holder.
 */
package com.lanrodor.home.newhome.parent.sections.payfees

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ForceUpgradeHelper
import com.lanrodor.commons.util.ForceUpgradeType
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class PaySchoolFeesSegment(
        view: View, context: Context, activity: AppCompatActivity,
        tenoHomeViewModel: NewHomeViewModel,
        onSegmentClickedListener: OnSegmentClickedListener
): BaseSegmentViewHolder(view, context, activity, tenoHomeViewModel, onSegmentClickedListener) {

    companion object {
        /**
         * Inflates with attachToRoot false, so the view is not added to parent here.
         * parent.context is used for inflation, while the passed context goes to the holder.
         */
        fun create(parent: ViewGroup,
                   context: Context,
                   appCompatActivity: AppCompatActivity,
                   tenoHomeViewModel: NewHomeViewModel,
                   onSegmentClickedListener: OnSegmentClickedListener): PaySchoolFeesSegment {

            val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.segment_pay_school_fees, parent, false)
            return PaySchoolFeesSegment(
                    view, context, appCompatActivity, tenoHomeViewModel,
                    onSegmentClickedListener
            )
        }
    }

    /**
     * Holds whichever LayoutParams object was last taken from llBase. showCard or hideCard
     * replaces this initial value on the first bind.
     */
    private var layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

    /**
     * Visibility is decided again on every bind, so a recycled holder that was collapsed expands
     * once the flag is true.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {

        // When the flag is false, the card is collapsed and nothing else is bound for this
        // segment.
        if (! UserManager.getInstance().getBooleanValue("isPaymentEnabled")) {
            hideCard()
            return
        } else
            showCard()

        itemView.findViewById<TextView>(R.id.tvTitle).setText(segmentDTO.displayName)
        itemView.findViewById<TextView>(R.id.tvSubtitle).setText(segmentDTO.subTitle)

        // The lambda captures the segmentDTO of this bind, and each rebind installs a new
        // listener.
        itemView.findViewById<TextView>(R.id.tvPayFees).setOnClickListener {

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.homeTapPayments.value, null)

            // Segments requiring a newer app version prompt an optional upgrade
            when {
                // For example, a minimumAppVersion of 1087 shows the optional upgrade and skips
                // the deep link, while 1086 or lower goes to the deep link.
                segmentDTO.minimumAppVersion > 1086 -> {
                    ForceUpgradeHelper.showForceUpgrade(context, ForceUpgradeType.OPTIONAL)
                }
                else -> {
                    var intent = Intent()
                    intent.data = Uri.parse(segmentDTO.segmentUrl)
                    (activity as BaseActivity).deepLink(intent)
                }
            }
        }
    }

    private fun showCard() {
        // The height is set on llBase's params object, and that same object is then assigned to
        // itemView.
        layoutParams = itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams
        // Zero height hides the card while the item stays in the adapter's list.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }
}
