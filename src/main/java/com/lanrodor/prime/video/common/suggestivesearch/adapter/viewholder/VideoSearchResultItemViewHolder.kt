package com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.GlideUtility
import com.lanrodor.prime.video.common.suggestivesearch.entity.ResultType
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultItem

import kotlinx.android.synthetic.main.row_search_result_item.view.*

/**
 * VideoSearchResultItemViewHolder is view holder class for mapping view with search result item data model.
 */
class VideoSearchResultItemViewHolder(view: View, private val context: Context, private val onResultClicked: (Int) -> Unit)
    : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context, onResultClicked: (Int) -> Unit): VideoSearchResultItemViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result_item, parent, false)
            return VideoSearchResultItemViewHolder(view, context, onResultClicked)
        }
    }

    init {
        //Search result item click handler
        view.cl_root.setOnClickListener {
            // adapterPosition is read when the click happens, not when the row is bound, so the
            // callback gets the row's current place even after inserts or moves.
            onResultClicked(adapterPosition)
        }
    }

    /**
     * Function to map search result item data model with views
     *
     * @param searchResultItem Instance of VideoSearchResultItem that represent search result item data model
     * @param subjectIconResId Integer that represent subject icon resource id
     */
    fun bindTo(searchResultItem: VideoSearchResultItem, subjectIconResId: Int) {
        itemView.tv_search_result.text = searchResultItem.title

        // Rows are recycled across types, so each handled branch sets the arrow visibility and the
        // image size again rather than relying on the last bind.
        when (searchResultItem.type) {

            ResultType.SUBJECT -> {
                itemView.ic_right_arrow.visibility = View.VISIBLE
                // Sizes are converted to pixels and then truncated. For example, 40dp at density
                // 2.625 gives 105px, and 60dp at density 2.625 gives 157.5, which becomes 157px.
                itemView.iv_search_result.layoutParams.width = dpToPx(40f).toInt()
                itemView.iv_search_result.layoutParams.height = dpToPx(40f).toInt()
                GlideUtility.loadFromResourceId(context, subjectIconResId, subjectIconResId, itemView.iv_search_result)
            }

            ResultType.TOPIC -> {
                itemView.ic_right_arrow.visibility = View.VISIBLE
                itemView.iv_search_result.layoutParams.width = dpToPx(40f).toInt()
                itemView.iv_search_result.layoutParams.height = dpToPx(40f).toInt()
                GlideUtility.loadFromResourceId(context, R.drawable.ic_search_result_topic, R.drawable.ic_search_result_topic, itemView.iv_search_result)
            }

            ResultType.TITLE -> {
                itemView.iv_search_result.layoutParams.width = dpToPx(60f).toInt()
                itemView.iv_search_result.layoutParams.height = dpToPx(50f).toInt()
                itemView.ic_right_arrow.visibility = View.INVISIBLE
                // Thumbnails come from a URL, with R.drawable.ic_play passed as the fallback
                // image. Subject and topic icons are loaded from resource ids instead.
                GlideUtility.loadFromImage(context, searchResultItem.videoThumbURL, R.drawable.ic_play, itemView.iv_search_result)
            }

            else -> {
                //Do nothing
            }

        }
    }

    /**
     * Function to provide provided dp equivalent pixel value
     *
     * @param dp Float that represent dp value to be converted in pixel
     */
    private fun dpToPx(dp: Float): Float {
        // The conversion is dp times the display density, so the result stays as a Float until the
        // caller truncates it.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
