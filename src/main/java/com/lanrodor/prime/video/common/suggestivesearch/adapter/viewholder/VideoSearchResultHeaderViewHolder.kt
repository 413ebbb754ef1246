package com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultItem

import kotlinx.android.synthetic.main.row_search_result_header.view.*

/**
 * VideoSearchResultHeaderViewHolder is view holder class for mapping view with search result header data model.
 */
class VideoSearchResultHeaderViewHolder(view: View, private val context: Context)
    : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context): VideoSearchResultHeaderViewHolder {
            // Inflating with the parent but attachToRoot false lets the row's XML layout params
            // resolve against the RecyclerView, which attaches the row itself. The passed context
            // only goes to the holder.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result_header, parent, false)
            return VideoSearchResultHeaderViewHolder(view, context)
        }
    }

    /**
     * Function to map search result header data model with views
     *
     * @param searchResultItem Instance of VideoSearchResultItem that represent search result item data model
     */
    fun bindTo(searchResultItem: VideoSearchResultItem) {
        // Only the title is bound. The header row shows no image, type or click handling.
        itemView.tv_header.text = searchResultItem.title
    }
}
