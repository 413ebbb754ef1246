/*
 * Shows a topic's worksheets as RecyclerView rows. Each row gets a holder from
 * TopicWorksheetsViewHolder.from, and bind then fills it from the SolvedDto at that position. It
 * first gives the view model, the DTO and its ids to the data-binding layout, then sets the
 * numbered title and the board/standard/level line, and shows either a solve prompt or the score
 * depending on the attempt count.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemTopicWorksheetsBinding
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * Both the item count and each bound row read mSolvedDtoList from this constructor, while the
 * ListAdapter base is given TopicWorksheetsDiffCallback.
 */
class TopicWorksheetsAdapter constructor(
    private var mContext: Context,
    private var mWorksheetsViewModel: WorksheetsViewModel,
    private var mSolvedDtoList: List<SolvedDto>
) : ListAdapter<SolvedDto, TopicWorksheetsAdapter.TopicWorksheetsViewHolder>(TopicWorksheetsDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicWorksheetsViewHolder {
        // from is declared to return RecyclerView.ViewHolder, so the result is cast back to the
        // concrete holder.
        return TopicWorksheetsViewHolder.from(parent) as TopicWorksheetsViewHolder
    }

    override fun onBindViewHolder(holder: TopicWorksheetsViewHolder, position: Int) {
        // The position indexes straight into the constructor list, so it must stay below
        // getItemCount, which is that list's size.
        val mSolvedDto = mSolvedDtoList[position]
        holder.bind(mContext, mWorksheetsViewModel, mSolvedDto)
    }

    override fun getItemCount(): Int {
        return mSolvedDtoList.size
    }

    class TopicWorksheetsViewHolder private constructor(private var mItemTopicWorksheetsBinding: ItemTopicWorksheetsBinding) :
        RecyclerView.ViewHolder(mItemTopicWorksheetsBinding.root) {

        companion object {
            /**
             * Inflates against the parent to get layout params, but with attachToParent false
             * because RecyclerView adds the row view itself.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                return TopicWorksheetsViewHolder(
                    ItemTopicWorksheetsBinding.inflate(
                        LayoutInflater.from(mViewGroup.context),
                        mViewGroup,
                        false
                    )
                )
            }
        }

        fun bind(mContext: Context, mWorksheetsViewModel: WorksheetsViewModel, mSolvedDto: SolvedDto) {
            // executePendingBindings evaluates the binding variables set here at once, not on the
            // next frame.
            mItemTopicWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemTopicWorksheetsBinding.solvedDto = mSolvedDto
            mItemTopicWorksheetsBinding.subject = mSolvedDto.mSubject
            mItemTopicWorksheetsBinding.worksheetId = mSolvedDto.mWorksheetId
            mItemTopicWorksheetsBinding.attemptId = mSolvedDto.mAttemptId
            mItemTopicWorksheetsBinding.executePendingBindings()
            // Rows are numbered from 1, so absoluteAdapterPosition 0 gives "1. Worksheet "
            // followed by the title.
            mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsTitle.text =
                "${absoluteAdapterPosition + 1}. Worksheet ${mSolvedDto.mWorksheetTitle}"
            // A level of "-1" leaves the level slot empty; any other value goes through
            // WorksheetLevel.getWorksheetLevel and its value is shown.
            mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsBoardStandardAndLevel.text =
                mContext.getString(
                    R.string.text_label_board_standard_level,
                    mSolvedDto.mBoard,
                    mSolvedDto.mStandard,
                    if (mSolvedDto.mWorksheetLevel == "-1") "" else
                        WorksheetLevel.getWorksheetLevel(mSolvedDto.mWorksheetLevel).value
                )
            // Zero or negative attempts show the solve label and hide the score; any positive
            // count shows "Try Again" and the score.
            if (mSolvedDto.mAttemptCount <= 0) {
                mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsSolve.text =
                    mContext.getString(R.string.text_label_solve)
                mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsScore.visibility = View.GONE
            } else {
                mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsSolve.text =
                    "Try Again"
                mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsScore.visibility = View.VISIBLE
                // The score and total marks each pass through toInt and are joined as
                // "score/total", e.g. 8 and 10 give "8/10".
                val score = mContext.getString(
                    R.string.text_label_score,
                    "${mSolvedDto.mAssessmentScore.toInt()}/${mSolvedDto.mTotalMarks.toInt()}"
                )
                // Highlight the score part that follows the label prefix
                mItemTopicWorksheetsBinding.materialTextViewItemTopicWorksheetsScore.text =
                    SpannableUtil().spanData(score, 7, score.length, 1F, Color.BLACK)
            }
        }
    }
}
