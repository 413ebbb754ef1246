/*
 * Shows paged homework entries as solved-homework rows in a RecyclerView, following the same flow
 * as the all-homework adapter but over HomeworkDto. The Paging library supplies items, and
 * HomeworkLanguagesDiffCallback decides which rows changed. onCreateViewHolder inflates a row
 * through from, and onBindViewHolder passes each loaded item, with the context and view model held
 * by the adapter, to bind. bind sets the binding variables, then fills the name, level and
 * assigned-by views by hand.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemHomeworkSolvedBinding
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.viewmodels.HomeworkViewModel

class HomeworkLanguagesAdapter(
    private var mContext: Context,
    private var mHomeworkViewModel: HomeworkViewModel
) :
    PagingDataAdapter<HomeworkDto, HomeworkLanguagesAdapter.HomeworkLanguagesViewHolder>(
        HomeworkLanguagesDiffCallback()
    ) {

    /**
     * Rows are only made through from, which inflates with attachToRoot false so the RecyclerView
     * attaches the view itself.
     */
    class HomeworkLanguagesViewHolder private constructor(
        private val mItemHomeworkSolvedBinding: ItemHomeworkSolvedBinding
    ) : RecyclerView.ViewHolder(mItemHomeworkSolvedBinding.root) {
        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mLayoutInflater = LayoutInflater.from(mViewGroup.context)
                val mItemHomeworkSolvedBinding =
                    ItemHomeworkSolvedBinding.inflate(mLayoutInflater, mViewGroup, false)
                return HomeworkLanguagesViewHolder(mItemHomeworkSolvedBinding)
            }
        }

        fun bind(
            mContext: Context,
            mHomeworkViewModel: HomeworkViewModel,
            mHomeworkDto: HomeworkDto
        ) {
            mItemHomeworkSolvedBinding.homeworkViewModel = mHomeworkViewModel
            mItemHomeworkSolvedBinding.homeworkDto = mHomeworkDto
            mItemHomeworkSolvedBinding.worksheetId = mHomeworkDto.mWorksheetId
            mItemHomeworkSolvedBinding.subject = mHomeworkDto.mSubject
            mItemHomeworkSolvedBinding.worksheetName = mHomeworkDto.mWorksheetName
            // Forces the binding variables to apply now, so a recycled row reflects this item
            // before the manual view updates below.
            mItemHomeworkSolvedBinding.executePendingBindings()

            /* Setting Worksheet Name */
            if (mHomeworkDto.mWorksheetName != null && !mHomeworkDto.mWorksheetName.equals(
                    "",
                    false
                )
            ) {
                // The name is shown only when it is non-null and not empty. The else branch hides
                // it again, because recycled rows keep the previous item's visibility.
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedWorksheetName.visibility =
                    View.VISIBLE
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedWorksheetName.text =
                    mHomeworkDto.mWorksheetName
            } else {
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedWorksheetName.visibility =
                    View.GONE
            }

            /* Setting Worksheet Level */
            if (mHomeworkDto.mLevel == -1) {
                // The level here is an Int. When it is -1 the view is hidden; otherwise the view
                // shows the text WorksheetLevel.getWorksheetLevelInt maps it to, written into the
                // view named for board, standard and level.
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedBoardStandardAndLevel.visibility =
                    View.GONE
            } else {
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedBoardStandardAndLevel.visibility =
                    View.VISIBLE
                mItemHomeworkSolvedBinding.materialTextViewItemHomeworkSolvedBoardStandardAndLevel.text =
                    WorksheetLevel.getWorksheetLevelInt(mHomeworkDto.mLevel).value
            }

            /* Setting username who assigned */
            mItemHomeworkSolvedBinding.materialTextViewItemHomeworkAssignedBy.text =
                mContext.getString(R.string.text_label_assigned_by, mHomeworkDto.mUsername)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HomeworkLanguagesViewHolder {
        // from is declared to return the base ViewHolder type but always builds this holder, so
        // the cast succeeds.
        return HomeworkLanguagesViewHolder.from(parent) as HomeworkLanguagesViewHolder
    }

    override fun onBindViewHolder(holder: HomeworkLanguagesViewHolder, position: Int) {
        // A null item is an unloaded placeholder. The holder is left unbound until the real item
        // arrives and the row is rebound.
        val mHomeworkDto: HomeworkDto = getItem(position) ?: return
        holder.bind(mContext, mHomeworkViewModel, mHomeworkDto)
    }
}
