/*
 * A list row for the admin home screen that shows a web page card when the bound segment carries a
 * URL and the device has a network connection, and collapses the card otherwise. create inflates
 * the row layout and builds the holder. Each bind then picks either showAndSetWebView or hideCard,
 * and the two paths differ in whether a page is loaded and in the height they give the base
 * layout.
 */
package com.lanrodor.home.newhome.admin.sections.promotionalcontent

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.PromotionalContentInterface
import com.lanrodor.home.newhome.admin.AdminBaseSegmentViewHolder
import com.lanrodor.home.newhome.admin.AdminNewHomeViewModel
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO

import kotlinx.android.synthetic.main.segment_promotional_content_admin.view.*

class PromotionalContentSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    adminNewHomeViewModel: AdminNewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener) :
    AdminBaseSegmentViewHolder(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener) {

    companion object {
        fun create(parent: ViewGroup, context: Context, activity: AppCompatActivity, adminNewHomeViewModel: AdminNewHomeViewModel, onSegmentClickedListener: OnSegmentClickedListener): PromotionalContentSegment {
            // Inflating with the parent and attachToRoot false gives the view the parent's layout
            // params without adding it to the parent yet.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_promotional_content_admin, parent, false)
            return PromotionalContentSegment(view, context, activity, adminNewHomeViewModel, onSegmentClickedListener)
        }
    }

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        // Both checks must pass. A null or empty URL, or no connection, collapses the card, so a
        // reused holder does not keep the height it had for an earlier segment.
        if(!segmentDTO.webViewUrl.isNullOrEmpty() && Helper.isNetworkConnected())
            // The !! cannot fail here because isNullOrEmpty has just ruled out null.
            showAndSetWebView(segmentDTO.webViewUrl!!)
        else
            hideCard()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun showAndSetWebView(webViewUrl: String) {
        // The height is restored before loading, so a holder collapsed by an earlier bind becomes
        // visible again.
        showCard()
        itemView.wvNoticeBoard.settings.javaScriptEnabled = true
        itemView.wvNoticeBoard.loadUrl(webViewUrl)
        // The PromotionalContentInterface object is exposed to the page's scripts under the name
        // "native_param", which is why JavaScript is switched on first.
        itemView.wvNoticeBoard.addJavascriptInterface(PromotionalContentInterface(), "native_param")
    }

    private fun showCard() {
        // getDimension returns pixels as a float, and toInt truncates it; the height is written
        // into llBase's existing layout params object.
        itemView.llBase.layoutParams.height = context.resources.getDimension(R.dimen.promotional_content_segment_height_admin).toInt()
    }

    private fun hideCard() {
        // A height of zero collapses the card so the row takes no space while the holder stays in
        // the list.
        itemView.llBase.layoutParams.height = 0
    }
}
