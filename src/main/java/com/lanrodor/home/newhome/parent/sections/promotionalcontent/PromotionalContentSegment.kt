/*
 * Binds one home-screen segment as a web card. When the segment has a URL and the network check
 * passes, the card gets a fixed height and its WebView loads the URL with JavaScript on. Otherwise
 * the card's height is set to zero, so it takes no space. Showing and hiding work only through the
 * height of the llBase layout, and every bind sets it again, so a recycled holder does not keep
 * the previous segment's size.
 */
package com.lanrodor.home.newhome.parent.sections.promotionalcontent

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.PromotionalContentInterface
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.parent.BaseSegmentViewHolder
import com.lanrodor.home.newhome.parent.NewHomeViewModel
import com.pelvovik.teno.R

/**
 * Parent/student web banner: loads the segment's web_view_url with the "native_param" bridge, and
 * collapses when there is no URL or no network.
 */
class PromotionalContentSegment(
    view: View,
    context: Context,
    activity: AppCompatActivity,
    tenoHomeViewModel: NewHomeViewModel,
    onSegmentClickedListener: OnSegmentClickedListener
) : BaseSegmentViewHolder(view, context, activity, tenoHomeViewModel, onSegmentClickedListener) {

    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        // Both conditions are checked at bind time only; the !! cannot throw after the
        // isNullOrEmpty test.
        if (!segmentDTO.webViewUrl.isNullOrEmpty() && Helper.isNetworkConnected())
            showAndSetWebView(segmentDTO.webViewUrl!!)
        else
            hideCard()
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    private fun showAndSetWebView(webViewUrl: String) {
        showCard()
        val webView = itemView.findViewById<WebView>(R.id.wvNoticeBoard)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(webViewUrl)
        // Scripts in the page reach the PromotionalContentInterface object under the name
        // native_param.
        webView.addJavascriptInterface(PromotionalContentInterface(), "native_param")
    }

    private fun showCard() {
        // The dimension is in pixels, and toInt() drops any fraction.
        itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams.height =
            context.resources.getDimension(R.dimen.promotional_content_segment_height_admin).toInt()
    }

    private fun hideCard() {
        itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams.height = 0
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            tenoHomeViewModel: NewHomeViewModel,
            onSegmentClickedListener: OnSegmentClickedListener
        ): PromotionalContentSegment {
            // attachToRoot is false because the RecyclerView attaches holder views itself; the
            // parent is passed only for layout params.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_promotional_content_teacher, parent, false)
            return PromotionalContentSegment(view, context, activity, tenoHomeViewModel, onSegmentClickedListener)
        }
    }
}
