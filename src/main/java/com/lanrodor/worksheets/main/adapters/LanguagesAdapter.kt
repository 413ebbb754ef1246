/*
 * Lists language names as RecyclerView rows, each bound to its string and to the shared
 * WorksheetsViewModel. The adapter inflates rows through the holder's factory, reads the string at
 * each position from its constructor list, and sets both as data-binding variables. The row
 * layout's binding expressions handle display and any click handling on the view model.
 */
package com.lanrodor.worksheets.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.ItemLanguagesBinding
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * The row count and each row's string come from mLanguagesList, not from ListAdapter's submitted
 * list.
 */
class LanguagesAdapter(
    private val mWorksheetsViewModel: WorksheetsViewModel,
    private val mLanguagesList: @JvmSuppressWildcards List<String>
) : ListAdapter<String, LanguagesAdapter.LanguagesViewHolder>(
    LanguagesDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguagesViewHolder {
        // The cast always holds, because from() only creates LanguagesViewHolder instances.
        return LanguagesViewHolder.from(parent) as LanguagesViewHolder
    }

    override fun onBindViewHolder(holder: LanguagesViewHolder, position: Int) {
        val mLanguages = mLanguagesList[position]
        holder.bind(mWorksheetsViewModel, mLanguages)
    }

    override fun getItemCount(): Int {
        return mLanguagesList.size
    }

    class LanguagesViewHolder private constructor(private val mItemLanguagesBinding: ItemLanguagesBinding) :
        RecyclerView.ViewHolder(mItemLanguagesBinding.root) {
        /**
         * The language string is stored in the layout's subject variable.
         */
        fun bind(mWorksheetsViewModel: WorksheetsViewModel, mLanguages: String) {
            mItemLanguagesBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemLanguagesBinding.subject = mLanguages
            // Forces the bindings to apply right away, so a recycled row never shows the previous
            // language for a frame.
            mItemLanguagesBinding.executePendingBindings()
        }

        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemLanguagesBinding: ItemLanguagesBinding =
                    ItemLanguagesBinding.inflate(LayoutInflater.from(mViewGroup.context), mViewGroup, false)
                return LanguagesViewHolder(mItemLanguagesBinding)
            }
        }
    }
}
