/*
 * Shows a tappable admin home banner that opens the payment setup screen and collapses once
 * payment is enabled. The adapter builds each instance through create, which inflates the layout.
 * onBindViewHolder stores the segment, runs any reset the view model has requested for it, fills
 * the title and subtitle, and then sets the card height from the isPaymentEnabled flag in
 * UserManager. The click listener set in init reads the stored segment, so a bind must happen
 * before any tap.
 */
package com.lanrodor.home.newhome.admin.sections.feepayment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.pelvovik.teno.R
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.segment_enable_fee_payment.view.*

class FeePaymentSegment(
    view: View,
    context: Context,
    private val fragment: Fragment,
    activity: AppCompatActivity,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : AdminBaseSegmentViewHolder(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener) {

    // Assigned on every bind. The click listener reads it, so it must be set before the row can be
    // tapped.
    private lateinit var segmentDTO: SegmentDTO
    // showCard and hideCard overwrite this with cl_root's own params before they change any
    // height.
    private var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    private val um = UserManager.getInstance()

    init {
        // On a tap, the listener is notified first, then navigation starts, and the analytics
        // event is sent last with no extra properties.
        itemView.cl_base.setOnClickListener {
            onSegmentClickedListener.onSegmentClicked(segmentDTO)
            goToEnableFeePayment()

            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_enable_payment_banner.value, null
            )
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        this.segmentDTO = segmentDTO
        // A segment with a null identifier throws here, before any text is set.
        checkAndResetData(segmentDTO.identifier!!)

        itemView.tv_card_title.text = segmentDTO.displayName
        itemView.tv_card_description.text = segmentDTO.subTitle

        // The banner is only shown while fee payment is not yet enabled
        if (um.getBooleanValue("isPaymentEnabled")){
            hideCard()
        } else {
            showCard()
        }
    }

    private fun showCard() {
        // Copies cl_root's params onto itemView. WRAP_CONTENT lets a row collapsed by hideCard
        // size to its content again when it is rebound.
        layoutParams = itemView.cl_root.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = layoutParams
    }

    private fun hideCard() {
        layoutParams = itemView.cl_root.layoutParams
        // A height of 0 keeps the item in the adapter but gives it no vertical space.
        layoutParams.height = 0
        itemView.layoutParams = layoutParams
    }

    private fun goToEnableFeePayment() {
        fragment.findNavController().navigate(R.id.nav_graph_payment_setup)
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
        ): FeePaymentSegment {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.segment_enable_fee_payment, parent, false)
            return FeePaymentSegment(view, context, fragment, activity, adminNewHomeViewModel, onSegmentClickedListener)
        }
    }

    // The request is cleared right after resetData runs, so later binds of the same segment skip
    // the reset.
    private fun checkAndResetData(segmentIdentifier: SegmentIdentifier) {
        if (adminNewHomeViewModel.isResetSegment(segmentIdentifier)) {
            resetData()
            adminNewHomeViewModel.removeSegmentToReset(segmentIdentifier)
        }
    }

    fun resetData() {
        getData()
    }

}
