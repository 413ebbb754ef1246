/*
 * Shows subject names as a list. Each row binds the worksheets view model and its subject string
 * to the layout, then sets an icon looked up by that name. The rows and the item count come from
 * the constructor list.
 */
package com.lanrodor.worksheets.main.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.databinding.ItemBrowseBySubjectsBinding
import com.lanrodor.worksheets.main.utils.WorksheetIcons
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * Rows are read from mBrowseBySubjectsList, not from a list given to submitList.
 */
class BrowseBySubjectAdapter(private val mWorksheetsViewModel: WorksheetsViewModel,
                             private val mBrowseBySubjectsList: ArrayList<String>)
    : ListAdapter<String, BrowseBySubjectAdapter.BrowseBySubjectViewHolder>(BrowseBySubjectsDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseBySubjectViewHolder =
            BrowseBySubjectViewHolder.from(parent) as BrowseBySubjectViewHolder

    override fun onBindViewHolder(holder: BrowseBySubjectViewHolder, position: Int) {
        // The subject is read by plain position from the constructor list.
        val mBrowseBySubjects: String = mBrowseBySubjectsList[position]

        holder.bind(mWorksheetsViewModel, mBrowseBySubjects)
    }

    override fun getItemCount(): Int = mBrowseBySubjectsList.size

    class BrowseBySubjectViewHolder private constructor(private val mItemBrowseBySubjectsBinding: ItemBrowseBySubjectsBinding)
        : RecyclerView.ViewHolder(mItemBrowseBySubjectsBinding.root) {

        companion object {
            /**
             * attachToRoot is false because RecyclerView attaches the row view itself.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemBrowseBySubjectsBinding: ItemBrowseBySubjectsBinding =
                        ItemBrowseBySubjectsBinding.inflate(
                                LayoutInflater.from(mViewGroup.context),
                                mViewGroup,
                                false)

                return BrowseBySubjectViewHolder(mItemBrowseBySubjectsBinding)
            }
        }

        /**
         * The subject string is both the displayed value and the key used for the icon lookup.
         */
        fun bind(mWorksheetsViewModel: WorksheetsViewModel, mBrowseBySubjects: String) {
            mItemBrowseBySubjectsBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemBrowseBySubjectsBinding.subject = mBrowseBySubjects
            // Applies the bindings at once so the row shows the subject immediately.
            mItemBrowseBySubjectsBinding.executePendingBindings()

            // The image is set only when the lookup returns a resource; otherwise the image view
            // keeps the image it already has, which can be left over from an earlier row.
            WorksheetIcons.getWorksheetIcons(mBrowseBySubjects)?.let {
                mItemBrowseBySubjectsBinding.imageViewItemBrowseBySubjects.setImageResource(it)
            }
        }
    }
}
