/*
 * Supplies the row holder for separator rows in the search results; it binds no data and offers
 * only a factory that inflates the separator layout.
 */
package com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

/**
 * VideoSearchResultSeparatorViewHolder is view holder class for mapping view with separator data model.
 */
class VideoSearchResultSeparatorViewHolder(view: View, private val context: Context) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, context: Context): VideoSearchResultSeparatorViewHolder {
            // Inflating with attachToRoot false lets RecyclerView attach the row itself, while the
            // parent still supplies its layout params.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.row_search_result_separator, parent, false)
            return VideoSearchResultSeparatorViewHolder(view, context)
        }
    }
}
