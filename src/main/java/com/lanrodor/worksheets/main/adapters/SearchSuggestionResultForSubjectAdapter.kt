/*
 * Shows search results in a RecyclerView with one subject-and-topic row per item.
 * onCreateViewHolder gets a holder from the nested from() factory. onBindViewHolder takes the item
 * at the position from the list given to the constructor and hands it, with the shared
 * WorksheetsViewModel, to bind(). bind() fills the row's binding variables and sets an icon looked
 * up by the item's title. The row count is that list's size.
 */
package com.lanrodor.worksheets.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.ItemSubjectAndTopicBinding
import com.lanrodor.worksheets.main.utils.WorksheetIcons
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem

class SearchSuggestionResultForSubjectAdapter(
    private var mWorksheetsViewModel: WorksheetsViewModel,
    private var mWorksheetSearchResultItemList: List<WorksheetSearchResultItem>,
) : ListAdapter<WorksheetSearchResultItem, SearchSuggestionResultForSubjectAdapter.SearchSuggestionResultForSubjectViewHolder>(
    SearchSuggestionResultForSubjectDiffCallback()
) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchSuggestionResultForSubjectViewHolder {

        return SearchSuggestionResultForSubjectViewHolder.from(parent) as SearchSuggestionResultForSubjectViewHolder
    }

    override fun onBindViewHolder(
        holder: SearchSuggestionResultForSubjectViewHolder,
        position: Int
    ) {

        // The position indexes the constructor list directly, and it stays in range because
        // getItemCount() returns the size of that same list.
        val mWorksheetSearchResultItem = mWorksheetSearchResultItemList[position]
        holder.bind(mWorksheetsViewModel, mWorksheetSearchResultItem)
    }

    override fun getItemCount(): Int {

        return mWorksheetSearchResultItemList.size
    }

    /**
     * Wraps one inflated row binding. The constructor is private, so holders are made only through
     * from().
     */
    class SearchSuggestionResultForSubjectViewHolder private constructor(
        private var mItemSubjectAndTopicBinding: ItemSubjectAndTopicBinding
    ) : RecyclerView.ViewHolder(mItemSubjectAndTopicBinding.root) {

        fun bind(
            mWorksheetsViewModel: WorksheetsViewModel,
            mWorksheetSearchResultItem: WorksheetSearchResultItem
        ) {

            mItemSubjectAndTopicBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemSubjectAndTopicBinding.worksheetSearchResultItem = mWorksheetSearchResultItem
            mItemSubjectAndTopicBinding.title = mWorksheetSearchResultItem.title
            mItemSubjectAndTopicBinding.subject = mWorksheetSearchResultItem.subject
            // Applies the variables set above at once rather than on the next frame, so the row
            // already shows this item when RecyclerView measures and lays it out.
            mItemSubjectAndTopicBinding.executePendingBindings()

            // The type's name is compared with SUBJECT ignoring case, so subject or Subject also
            // match.
            if (mWorksheetSearchResultItem.type.name.equals(
                    "SUBJECT", true
                )
            ) {

                mItemSubjectAndTopicBinding.title = mWorksheetSearchResultItem.title
            }

            // The icon is looked up by the item's title. When the lookup gives null, the ImageView
            // is not touched and keeps whatever image it already had.
            val mWorksheetIconId =
                WorksheetIcons.getWorksheetIcons(mWorksheetSearchResultItem.title)
            mWorksheetIconId?.let {

                mItemSubjectAndTopicBinding.imageViewItemSubjectAndTopic.setImageResource(
                    it
                )
            }
        }

        companion object {

            fun from(
                mViewGroup: ViewGroup
            ): RecyclerView.ViewHolder {

                // attachToRoot is false because RecyclerView adds the view itself. The parent is
                // passed only so the row gets matching layout params.
                return SearchSuggestionResultForSubjectViewHolder(
                    ItemSubjectAndTopicBinding
                        .inflate(
                            LayoutInflater.from(mViewGroup.context), mViewGroup, false
                        )
                )
            }
        }
    }
}
