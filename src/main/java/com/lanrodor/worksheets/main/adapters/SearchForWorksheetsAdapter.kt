/*
 * Shows worksheet search suggestions as RecyclerView rows, each row bound to its
 * WorksheetSearchSuggestion and to the shared WorksheetsViewModel. onCreateViewHolder inflates a
 * row through the holder's factory, and onBindViewHolder looks up the suggestion for the position
 * and hands it to the holder. The holder sets the view model, the suggestion and its title as
 * data-binding variables, then flushes them so the row is correct before it is drawn. The layout's
 * binding expressions decide what the row shows and how taps reach the view model.
 */
package com.lanrodor.worksheets.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.ItemSearchForWorksheetsBinding
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion

/**
 * The constructor list is the only data source: the row count and each bound suggestion come from
 * it, not from ListAdapter's submitted list.
 */
class SearchForWorksheetsAdapter(
    private val mWorksheetsViewModel: WorksheetsViewModel,
    private val mWorksheetSearchSuggestionList: @JvmSuppressWildcards List<WorksheetSearchSuggestion>
) :
    ListAdapter<WorksheetSearchSuggestion, SearchForWorksheetsAdapter.SearchForWorksheetsViewHolder>(
        SearchForWorksheetsDiffCallback()
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchForWorksheetsViewHolder {
        // The cast always succeeds, because from() only builds SearchForWorksheetsViewHolder
        // instances.
        return SearchForWorksheetsViewHolder.from(parent) as SearchForWorksheetsViewHolder
    }

    override fun onBindViewHolder(holder: SearchForWorksheetsViewHolder, position: Int) {
        // The position is assumed to be within mWorksheetSearchSuggestionList; getItemCount
        // reports the size of that same list.
        val mWorksheetSearchSuggestion = mWorksheetSearchSuggestionList[position]
        holder.bind(mWorksheetsViewModel, mWorksheetSearchSuggestion)
    }

    override fun getItemCount(): Int {
        return mWorksheetSearchSuggestionList.size
    }

    /**
     * The private constructor means holders are created only through from().
     */
    class SearchForWorksheetsViewHolder private constructor(
        private val mItemSearchForWorksheetBinding: ItemSearchForWorksheetsBinding
    ) : RecyclerView.ViewHolder(mItemSearchForWorksheetBinding.root) {
        fun bind(
            mWorksheetsViewModel: WorksheetsViewModel,
            mWorksheetSearchSuggestion: WorksheetSearchSuggestion
        ) {
            // The view model is bound per row, so the layout can pass the bound suggestion back to
            // it.
            mItemSearchForWorksheetBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemSearchForWorksheetBinding.worksheetSearchSuggestion = mWorksheetSearchSuggestion
            // The suggestion's title goes into the subject variable.
            mItemSearchForWorksheetBinding.subject = mWorksheetSearchSuggestion.title
            // Applies the new variables at once, so a recycled row does not briefly show the
            // previous suggestion.
            mItemSearchForWorksheetBinding.executePendingBindings()
        }

        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemSearchForWorksheetBinding: ItemSearchForWorksheetsBinding =
                    ItemSearchForWorksheetsBinding.inflate(LayoutInflater.from(mViewGroup.context), mViewGroup, false)
                return SearchForWorksheetsViewHolder(mItemSearchForWorksheetBinding)
            }
        }
    }
}
