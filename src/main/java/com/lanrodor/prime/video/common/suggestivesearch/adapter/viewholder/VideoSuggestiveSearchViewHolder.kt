package com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchSuggestion

import kotlinx.android.synthetic.main.row_search_suggestion.view.*

/**
 * VideoSuggestiveSearchViewHolder is view holder class for mapping view with search suggestion data model.
 */
class VideoSuggestiveSearchViewHolder(view: View, private val context: Context, private val onSuggestionClicked: (Int) -> Unit)
    : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context, onSuggestionClicked: (Int) -> Unit): VideoSuggestiveSearchViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_search_suggestion, parent, false)
            return VideoSuggestiveSearchViewHolder(view, context, onSuggestionClicked)
        }
    }

    init {
        //Search suggestion click handler
        view.ll_root.setOnClickListener {
            onSuggestionClicked(adapterPosition)
        }
    }

    /**
     * Function to map search suggestion data model with views
     *
     * @param searchSuggestion Instance of VideoSearchSuggestion that represent search suggestion data model
     */
    fun bindTo(searchSuggestion: VideoSearchSuggestion) {
        itemView.tv_search_suggestion.text = searchSuggestion.title

        /**
         * If adapterPosition is 0 then set padding to widget top
         * It is required to provide top padding only to top item in list
         */
        if (adapterPosition == 0) {
            // Only the first row gets 20dp of top padding, so the list starts with extra space.
            // Every other row gets 6dp on top and bottom.
            itemView.tv_search_suggestion.setPadding(dpToPx(20f).toInt(), dpToPx(20f).toInt(), dpToPx(20f).toInt(), dpToPx(6f).toInt())
        } else {
            // All four sides are set again here, so a recycled holder that was once at position 0
            // loses its larger top padding.
            itemView.tv_search_suggestion.setPadding(dpToPx(20f).toInt(), dpToPx(6f).toInt(), dpToPx(20f).toInt(), dpToPx(6f).toInt())
        }
    }

    /**
     * Function to provide provided dp equivalent pixel value
     *
     * @param dp Float that represent dp value to be converted in pixel
     */
    private fun dpToPx(dp: Float): Float {
        // At density 3.0, 20dp gives 60f and 6dp gives 18f before the truncation to Int at the
        // call site.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
    }
}
