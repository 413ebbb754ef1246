/*
 * Tells RecyclerView's DiffUtil how to pair search suggestions across an old and a new list: the
 * title decides whether two entries are the same row, and equals() decides whether that row needs
 * a redraw.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

class SearchForWorksheetsDiffCallback : DiffUtil.ItemCallback<WorksheetSearchSuggestion>() {

    override fun areItemsTheSame(mWorksheetSearchSuggestionOldItem: WorksheetSearchSuggestion, mWorksheetSearchSuggestionNewItem: WorksheetSearchSuggestion): Boolean {
        // Suggestions with equal titles count as one row, so a changed title shows up as a removal
        // plus an insertion.
        return mWorksheetSearchSuggestionOldItem.title == mWorksheetSearchSuggestionNewItem.title
    }

    override fun areContentsTheSame(mWorksheetSearchSuggestionOldItem: WorksheetSearchSuggestion, mWorksheetSearchSuggestionNewItem: WorksheetSearchSuggestion): Boolean {
        return mWorksheetSearchSuggestionOldItem == mWorksheetSearchSuggestionNewItem
    }
}
