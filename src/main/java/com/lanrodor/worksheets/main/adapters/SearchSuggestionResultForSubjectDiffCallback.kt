/*
 * Gives DiffUtil its item and content checks for search result items: rows are matched by title,
 * and a matched row is redrawn only when the old and new items are not equal.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem

class SearchSuggestionResultForSubjectDiffCallback :
    DiffUtil.ItemCallback<WorksheetSearchResultItem>() {

    override fun areItemsTheSame(
        mWorksheetSearchResultItemOldItem: WorksheetSearchResultItem,
        mWorksheetSearchResultItemNewItem: WorksheetSearchResultItem
    ): Boolean {
        // Identity rests on the title alone; the type and subject play no part in pairing rows.
        return mWorksheetSearchResultItemOldItem.title == mWorksheetSearchResultItemNewItem.title
    }

    override fun areContentsTheSame(
        mWorksheetSearchResultItemOldItem: WorksheetSearchResultItem,
        mWorksheetSearchResultItemNewItem: WorksheetSearchResultItem
    ): Boolean {
        return mWorksheetSearchResultItemOldItem == mWorksheetSearchResultItemNewItem
    }
}
