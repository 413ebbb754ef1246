/*
 * Holds one search result row and shows its title. For topic and subject results it also shows a
 * right arrow and a 40dp square icon loaded through GlideUtility. Topics always use the same
 * drawable, while subjects use the resource id the adapter passes in. The click listener is set
 * once when the holder is created and reports the adapter position at click time, so a recycled
 * holder reports whichever row it currently shows.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem
import kotlinx.android.synthetic.main.row_search_result_item.view.*

class WorksheetSearchResultItemViewHolder(view: View,
                                          private val context: Context,
                                          onResultClicked: (postion: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    init {
        itemView.cl_root.setOnClickListener {
            onResultClicked(adapterPosition)
        }
    }

    // subjectIconResId is read only in the subject branch, where the same id is passed as both
    // drawable arguments to loadFromResourceId; other result types change nothing beyond the
    // title.
    fun bindTo(searchResultItem: WorksheetSearchResultItem, subjectIconResId: Int) {
        with(itemView) {
            tv_search_result.text = searchResultItem.title
            when(searchResultItem.type) {
                ResultType.TOPIC -> {
                    ic_right_arrow.visibility = View.VISIBLE
                    iv_search_result.layoutParams.width = (dpToPx(40f)).toInt()
                    iv_search_result.layoutParams.height = (dpToPx(40f)).toInt()
                    GlideUtility.loadFromResourceId(this@WorksheetSearchResultItemViewHolder.context,
                        R.drawable.ic_search_result_topic, R.drawable.ic_search_result_topic,
                        iv_search_result)
                }
                ResultType.SUBJECT -> {
                    ic_right_arrow.visibility = View.VISIBLE
                    iv_search_result.layoutParams.width = (dpToPx(40f)).toInt()
                    iv_search_result.layoutParams.height = (dpToPx(40f)).toInt()
                    GlideUtility.loadFromResourceId(this@WorksheetSearchResultItemViewHolder.context,
                        subjectIconResId, subjectIconResId,
                        iv_search_result)
                }
                else -> {}
            }
        }
    }

    // Converts density-independent pixels to pixels using the display's density; for example, 40dp
    // on a density-2.0 screen gives 80f, which the callers truncate to 80 with toInt.
    private fun dpToPx(dp: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   onResultClicked: (postion: Int) -> Unit
        ): WorksheetSearchResultItemViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_search_result_item, parent, false)
            return WorksheetSearchResultItemViewHolder(view, context, onResultClicked)
        }
    }
}
