/*
 * Shows paged worksheet details as homework rows in a RecyclerView. The Paging library feeds
 * WorksheetsDetailsDto items into the adapter, and HomeworkAllDiffCallback decides which rows
 * changed. onCreateViewHolder inflates a row through the view holder's from factory, and
 * onBindViewHolder passes each loaded item, with the context and HomeworkViewModel held by the
 * adapter, to bind. bind first sets the data binding variables, then fills the name, board and
 * standard, level and assigned-by text views by hand.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemHomeworkBinding
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel

class HomeworkAllAdapter(
    private var mContext: Context,
    private var mHomeworkViewModel: HomeworkViewModel
) :
    PagingDataAdapter<WorksheetsDetailsDto, HomeworkAllAdapter.HomeworkAllViewHolder>(HomeworkAllDiffCallback()) {

    companion object {
        /**
         * Tag for the debug log written on every bind.
         */
        private const val TAG = "HomeworkAllAdapter"
    }

    /**
     * The private constructor means rows are only built through from, which inflates the layout
     * with the parent given but attachToRoot false, so the layout params come from the
     * RecyclerView while the RecyclerView itself attaches the view.
     */
    class HomeworkAllViewHolder private constructor(
        private val mItemHomeworkBinding: ItemHomeworkBinding
    ) :
        RecyclerView.ViewHolder(mItemHomeworkBinding.root) {
        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mLayoutInflater = LayoutInflater.from(mViewGroup.context)
                val mItemHomeworkBinding =
                    ItemHomeworkBinding.inflate(mLayoutInflater, mViewGroup, false)
                return HomeworkAllViewHolder(mItemHomeworkBinding)
            }
        }

        fun bind(
            mContext: Context,
            mHomeworkViewModel: HomeworkViewModel,
            mWorksheetsDetailsDto: WorksheetsDetailsDto
        ) {
            mItemHomeworkBinding.homeworkViewModel = mHomeworkViewModel
            mItemHomeworkBinding.worksheetsDetailDto = mWorksheetsDetailsDto
            mItemHomeworkBinding.worksheetId = mWorksheetsDetailsDto.mWorksheetId
            mItemHomeworkBinding.subject = mWorksheetsDetailsDto.mSubject
            mItemHomeworkBinding.worksheetName = mWorksheetsDetailsDto.mWorksheetName
            // Applies the binding variables set above at once rather than on the next frame, so a
            // recycled row shows this item's data as soon as bind returns.
            mItemHomeworkBinding.executePendingBindings()

            /* Setting Worksheet Name */
            if (mWorksheetsDetailsDto.mWorksheetName != null && !mWorksheetsDetailsDto.mWorksheetName.equals(
                    "",
                    false
                )
            ) {
                // The name view is shown only when the name is non-null and not empty, with a
                // case-sensitive compare. Both branches set visibility because a recycled row
                // keeps whatever visibility the previous item left.
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetName.visibility =
                    View.VISIBLE
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetName.text =
                    mWorksheetsDetailsDto.mWorksheetName
            } else {
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetName.visibility =
                    View.GONE
            }

            /* Setting Board, Standard, Level */
            mItemHomeworkBinding.materialTextViewItemHomeworkBoardStandardAndLevel.text =
                mContext.getString(R.string.text_label_board_standard_level, mWorksheetsDetailsDto.mBoard, mWorksheetsDetailsDto.mStandard, "")
            // The board and standard text above gets an empty third argument, so the level is left
            // out of it. The level has its own view, which is hidden when the level string equals
            // "-1" and otherwise filled from WorksheetLevel.getWorksheetLevel.
            if (mWorksheetsDetailsDto.mWorksheetLevel == "-1") {
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetLevel.visibility =
                    View.GONE
            } else {
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetLevel.visibility =
                    View.VISIBLE
                mItemHomeworkBinding.materialTextViewItemHomeworkWorksheetLevel.text =
                    WorksheetLevel.getWorksheetLevel(mWorksheetsDetailsDto.mWorksheetLevel).value
            }

            /* Setting username who assigned */
            mItemHomeworkBinding.materialTextViewItemHomeworkAssignedBy.text =
                mContext.getString(R.string.text_label_assigned_by, mWorksheetsDetailsDto.mUsername)

            // Runs each time a row is bound or rebound while scrolling, so the same id can be
            // logged many times.
            Log.d(TAG, "bind: ${mWorksheetsDetailsDto.mWorksheetId}")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkAllViewHolder {
        // The cast is needed because from is declared to return the base RecyclerView.ViewHolder
        // type. It always builds a HomeworkAllViewHolder, so the cast holds.
        return HomeworkAllViewHolder.from(parent) as HomeworkAllViewHolder
    }

    override fun onBindViewHolder(holder: HomeworkAllViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet. Returning early leaves
        // the holder showing whatever it held before.
        val mWorksheetsDetailsDto: WorksheetsDetailsDto = getItem(position) ?: return
        holder.bind(mContext, mHomeworkViewModel, mWorksheetsDetailsDto)
    }
}
