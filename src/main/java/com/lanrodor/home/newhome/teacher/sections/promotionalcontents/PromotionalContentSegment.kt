/*
 * Renders a teacher home segment that either shows a web page inside a card or collapses the card
 * to nothing. Every bind makes the choice again: a missing or empty URL, or no network according
 * to Helper, hides the card; otherwise the card is sized and its WebView loads the URL with
 * JavaScript on and a PromotionalContentInterface exposed to the page.
 */
package com.lanrodor.home.newhome.teacher.sections.promotionalcontents

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.home.PromotionalContentInterface
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.teacher.TeacherBaseSegmentViewHolder
import com.lanrodor.home.newhome.teacher.TeacherNewHomeViewModel
import com.lanrodor.prime.video.parent.common.SwipeHelper

class PromotionalContentSegment(view: View, context: Context, activity: AppCompatActivity,
                                teacherNewHomeViewModel: TeacherNewHomeViewModel, onSegmentClickedListener: OnSegmentClickedListener) :
                                TeacherBaseSegmentViewHolder(view, context, activity, teacherNewHomeViewModel, onSegmentClickedListener) {

    /**
     * Both cases set the height of llBase, so a recycled holder never keeps the previous segment's
     * state.
     */
    override fun onBindViewHolder(segmentDTO: SegmentDTO) {
        when (segmentDTO.webViewUrl.isNullOrEmpty() || !Helper.isNetworkConnected()) {
            true -> {
                hideCard()
            }
            false -> {
                // Only reached when the URL is non-null and non-empty, which is what makes the !!
                // in showAndSetWebView hold.
                showAndSetWebView(segmentDTO.webViewUrl)
            }
        }
    }

    /**
     * Sizes the card before loading, so the WebView has room to render into.
     */
    private fun showAndSetWebView(webViewUrl: String?) {
        showCard()
        itemView.findViewById<WebView>(R.id.wvNoticeBoard).settings.javaScriptEnabled = true
        itemView.findViewById<WebView>(R.id.wvNoticeBoard).loadUrl(webViewUrl!!)
        // Page scripts can reach the PromotionalContentInterface object under the name
        // native_param.
        itemView.findViewById<WebView>(R.id.wvNoticeBoard).addJavascriptInterface(PromotionalContentInterface(), "native_param")
    }

    private fun showCard() {
        val layoutParams = itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams
        // The card gets a fixed height taken from SwipeHelper.dpToPx(230, context), not a height
        // that wraps the page content.
        layoutParams.height = SwipeHelper.dpToPx(230, context).toInt()
    }

    private fun hideCard() {
        // A height of 0 collapses the card while the holder stays in the list.
        itemView.findViewById<LinearLayout>(R.id.llBase).layoutParams.height = 0
    }
    companion object {
        fun create(parent: ViewGroup, context: Context, activity: AppCompatActivity, teacherNewHomeViewModel: TeacherNewHomeViewModel,
                   onSegmentClickedListener: OnSegmentClickedListener): PromotionalContentSegment {
            // attachToRoot is false because the RecyclerView adds the item view itself.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.segment_promotional_content_teacher, parent, false)
            return PromotionalContentSegment(view, context, activity, teacherNewHomeViewModel, onSegmentClickedListener)
        }
    }

}
