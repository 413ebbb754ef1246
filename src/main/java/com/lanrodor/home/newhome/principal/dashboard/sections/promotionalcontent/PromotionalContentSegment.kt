/*
 * A dashboard segment that either shows promotional web content in a card or collapses that card
 * to zero height. On bind, a non-empty URL with a network connection sets the card to its full
 * height and loads the page in the WebView. The page runs with JavaScript on, and a
 * PromotionalContentInterface is exposed to it under the name native_param.
 */
package com.lanrodor.home.newhome.principal.dashboard.sections.promotionalcontent

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.PromotionalContentInterface
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.PrincipalBaseSegmentViewHolder
import com.lanrodor.home.newhome.principal.PrincipalDashboardViewModel

class PromotionalContentSegment(view: View, fragment: Fragment, viewModel: PrincipalDashboardViewModel) :
    PrincipalBaseSegmentViewHolder(view, fragment.activity as AppCompatActivity, viewModel)

{
    companion object {
        fun create(
            parent: ViewGroup,
            fragment: Fragment,
            viewModel: PrincipalDashboardViewModel
        ): PromotionalContentSegment {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.segment_promotional_content_admin, parent, false)
            return PromotionalContentSegment(view, fragment, viewModel)
        }
    }

    /**
     * A null URL falls to the elvis branch, and an empty URL or no connection takes the else
     * branch, so all three end in hideCard. let returns Unit in both of its branches, so the elvis
     * fires only for null.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        segmentDTO.webViewUrl?.let {
            if (it.isNotEmpty() && Helper.isNetworkConnected()) {
                showAndSetWebView(it)
            } else {
                hideCard()
            }
        } ?: hideCard()
    }

    private fun showAndSetWebView(cardUrl: String) {
        showCard()

        itemView.findViewById<WebView>(R.id.wvNoticeBoard)
            .settings.javaScriptEnabled = true
        itemView.findViewById<WebView>(R.id.wvNoticeBoard).run { this.loadUrl(cardUrl) }

        itemView.findViewById<WebView>(R.id.wvNoticeBoard).addJavascriptInterface(
            PromotionalContentInterface(),
            "native_param"
        )

    }

    private fun showCard() {
        val cardParams = itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams
        // The height is read from a dimension resource in pixels and truncated to Int. activity
        // comes from the base holder, which was given the fragment's activity.
        cardParams.height = activity!!.resources.getDimension(R.dimen.promotional_content_segment_height_admin).toInt()
    }

    private fun hideCard() {
        val cardParams = itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams
        // A height of zero hides the card while its view stays in the layout. showCard reverses
        // this on a later bind.
        cardParams.height = 0
    }
}
