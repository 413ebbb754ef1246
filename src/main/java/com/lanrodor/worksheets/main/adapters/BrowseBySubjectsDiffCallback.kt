/*
 * Compares subject strings by value for both identity and content, so two equal names count as the
 * same item.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

class BrowseBySubjectsDiffCallback : DiffUtil.ItemCallback<String>() {

    override fun areItemsTheSame(mBrowseBySubjectsOldItem: String, mBrowseBySubjectsNewItem: String): Boolean =
            mBrowseBySubjectsOldItem == mBrowseBySubjectsNewItem

    override fun areContentsTheSame(mBrowseBySubjectsOldItem: String, mBrowseBySubjectsNewItem: String): Boolean =
            mBrowseBySubjectsOldItem == mBrowseBySubjectsNewItem

}
