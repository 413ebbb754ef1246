/*
 * Shows topic search results in a RecyclerView with the same row layout and flow as the subject
 * list. The from() factory inflates a row, onBindViewHolder takes the item at the position from
 * the constructor list, and bind() fills the row with that item and the shared
 * WorksheetsViewModel. Unlike the subject list, every row gets the icon stored under the fixed key
 * "Topic". ListAdapter is built with SearchSuggestionResultForSubjectDiffCallback, which pairs
 * items by title.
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

class SearchSuggestionResultForTopicAdapter(
    private var mWorksheetsViewModel: WorksheetsViewModel,
    private var mWorksheetSearchResultItemList: List<WorksheetSearchResultItem>,
) : ListAdapter<WorksheetSearchResultItem, SearchSuggestionResultForTopicAdapter.SearchSuggestionResultForTopicViewHolder>(
    SearchSuggestionResultForSubjectDiffCallback()
) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SearchSuggestionResultForTopicViewHolder {

        return SearchSuggestionResultForTopicViewHolder.from(parent) as SearchSuggestionResultForTopicViewHolder
    }

    override fun onBindViewHolder(
        holder: SearchSuggestionResultForTopicViewHolder,
        position: Int
    ) {

        // The position indexes the constructor list directly, and getItemCount() returns that
        // list's size, which keeps every bound position in range.
        val mWorksheetSearchResultItem = mWorksheetSearchResultItemList[position]
        holder.bind(mWorksheetsViewModel, mWorksheetSearchResultItem)
    }

    override fun getItemCount(): Int {

        return mWorksheetSearchResultItemList.size
    }

    class SearchSuggestionResultForTopicViewHolder private constructor(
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
            // Pushes the new variables into the views immediately, so a recycled row never shows
            // the previous item while RecyclerView lays it out.
            mItemSubjectAndTopicBinding.executePendingBindings()

            // The type's name is compared with TOPIC ignoring case.
            if (mWorksheetSearchResultItem.type.name.equals(
                    "TOPIC", true
                )
            ) {

                mItemSubjectAndTopicBinding.title = mWorksheetSearchResultItem.title
            }

            // The key is fixed, so each row gets the same icon whatever its title. When the lookup
            // gives null, the image view keeps its current image.
            val mWorksheetIconId =
                WorksheetIcons.getWorksheetIcons("Topic")
            mWorksheetIconId?.let {

                mItemSubjectAndTopicBinding.imageViewItemSubjectAndTopic.setImageResource(
                    it
                )
            }
        }

        companion object {

            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {

                // The parent supplies context and layout params, and attachToRoot stays false
                // because RecyclerView attaches the row itself.
                return SearchSuggestionResultForTopicViewHolder(
                    ItemSubjectAndTopicBinding
                        .inflate(
                            LayoutInflater.from(mViewGroup.context), mViewGroup, false
                        )
                )
            }
        }
    }
}
