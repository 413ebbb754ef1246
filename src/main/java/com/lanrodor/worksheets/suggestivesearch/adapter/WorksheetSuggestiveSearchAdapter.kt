/*
 * Shows search suggestions in a RecyclerView, one row each, with a single view holder type.
 * setData replaces the whole list and redraws every row, and clicks reach the caller as the row's
 * adapter position, which getItem turns back into the suggestion.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.worksheets.suggestivesearch.adapter.viewholder.WorksheetSuggestiveSearchViewHolder
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

class WorksheetSuggestiveSearchAdapter(private val context: Context,
                                       private var searchSuggestionList: List<WorksheetSearchSuggestion>,
                                       private val onSearchSuggestionClicked: (postion: Int) -> Unit
) : RecyclerView.Adapter<WorksheetSuggestiveSearchViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        WorksheetSuggestiveSearchViewHolder.create(parent, context, onSearchSuggestionClicked)

    override fun onBindViewHolder(holder: WorksheetSuggestiveSearchViewHolder, position: Int) {
        holder.bindTo(getItem(position))
    }

    override fun getItemCount() = searchSuggestionList.size

    fun getItem(position: Int) = searchSuggestionList[position]

    /**
     * notifyDataSetChanged rebinds every visible row, so the first row's larger top padding is set
     * again for whatever item now sits at position 0.
     */
    fun setData(searchSuggestionList: List<WorksheetSearchSuggestion>) {
        this.searchSuggestionList = searchSuggestionList
        notifyDataSetChanged()
    }
}
