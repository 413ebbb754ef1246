/*
 * Compares language strings for DiffUtil, where each string is both the row's identity and its
 * whole content.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

class LanguagesDiffCallback : DiffUtil.ItemCallback<String>() {
    override fun areItemsTheSame(
        mBrowseBySubjectsOldItem: String,
        mBrowseBySubjectsNewItem: String
    ): Boolean {
        // Identity is plain string equality, so two identical names in one list look like the same
        // row.
        return mBrowseBySubjectsOldItem == mBrowseBySubjectsNewItem
    }

    override fun areContentsTheSame(
        mBrowseBySubjectsOldItem: String,
        mBrowseBySubjectsNewItem: String
    ): Boolean {
        return mBrowseBySubjectsOldItem == mBrowseBySubjectsNewItem
    }
}
