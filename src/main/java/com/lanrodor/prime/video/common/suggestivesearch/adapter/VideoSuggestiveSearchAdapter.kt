/*
 * Lists plain search suggestions in a RecyclerView with one row layout. Clicks report the adapter
 * position, which the caller maps back to a suggestion with getItem. setData swaps in a new list
 * and redraws every row.
 */
package com.lanrodor.prime.video.common.suggestivesearch.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.prime.video.common.suggestivesearch.adapter.viewholder.VideoSuggestiveSearchViewHolder
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchSuggestion

class VideoSuggestiveSearchAdapter(private val context: Context, private var searchSuggestionList: List<VideoSearchSuggestion>, private val onSearchSuggestionClicked: (position: Int) -> Unit) : RecyclerView.Adapter<VideoSuggestiveSearchViewHolder>() {

    /**
     * All rows share one view type, so viewType is ignored when creating holders.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoSuggestiveSearchViewHolder {
        return VideoSuggestiveSearchViewHolder.create(parent, context, onSearchSuggestionClicked)
    }

    override fun onBindViewHolder(holder: VideoSuggestiveSearchViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindTo(item)
    }

    override fun getItemCount() = searchSuggestionList.size

    fun getItem(position: Int) = searchSuggestionList[position]

    /**
     * Keeps the passed list itself rather than a copy; notifyDataSetChanged then rebinds all rows.
     */
    fun setData(searchSuggestionList: List<VideoSearchSuggestion>) {
        this.searchSuggestionList = searchSuggestionList
        notifyDataSetChanged()
    }

}
