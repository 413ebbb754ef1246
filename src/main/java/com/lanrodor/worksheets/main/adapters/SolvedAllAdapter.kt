/*
 * Renders pages of solved worksheets as cards. PagingDataAdapter supplies SolvedDto items, diffed
 * by SolvedAllDiffCallback. onBindViewHolder passes each loaded item to the view holder. The
 * holder's bind fills the data-binding variables, then sets several texts and visibilities by hand
 * from the DTO and from the user's role stored in UserManager.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemSolvedBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.common.WorksheetLevel
import com.lanrodor.worksheets.main.dto.SolvedDto
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel

class SolvedAllAdapter(private val mContext: Context, private val mSolvedViewModel: SolvedViewModel)
    : PagingDataAdapter<SolvedDto, SolvedAllAdapter.SolvedAllViewHolder>(SolvedAllDiffCallback()) {

    class SolvedAllViewHolder private constructor(private var mItemSolvedBinding: ItemSolvedBinding)
        : RecyclerView.ViewHolder(mItemSolvedBinding.root) {

        fun bind(mContext: Context, mSolvedViewModel: SolvedViewModel, mSolvedDto: SolvedDto) {
            mItemSolvedBinding.solvedViewModel = mSolvedViewModel
            mItemSolvedBinding.solvedDto = mSolvedDto
            mItemSolvedBinding.id = mSolvedDto.mWorksheetId
            mItemSolvedBinding.subject = mSolvedDto.mSubject
            mItemSolvedBinding.topic = mSolvedDto.mTopicName
            mItemSolvedBinding.solvedBy = mSolvedDto.mSubmitterChildName
            mItemSolvedBinding.board = mSolvedDto.mBoard
            mItemSolvedBinding.standard = mSolvedDto.mStandard
            // A level of "-1" means no level, so the binding gets an empty string instead of a
            // WorksheetLevel lookup.
            mItemSolvedBinding.level = if (mSolvedDto.mWorksheetLevel == "-1") "" else
                WorksheetLevel.getWorksheetLevel(mSolvedDto.mWorksheetLevel).value
            // The four counts are converted to Int before they reach the layout variables.
            mItemSolvedBinding.totalQuestions = mSolvedDto.mQuestionCount.toInt()
            mItemSolvedBinding.totalQuestionsAttempted = mSolvedDto.mAttemptCount.toInt()
            mItemSolvedBinding.totalMarks = mSolvedDto.mTotalMarks.toInt()
            mItemSolvedBinding.obtainedMarks = mSolvedDto.mAssessmentScore.toInt()
            mItemSolvedBinding.attemptId = mSolvedDto.mAttemptId
            mItemSolvedBinding.worksheetName = mSolvedDto.mWorksheetName
            // Bindings are applied immediately, so the manual text and visibility changes below
            // are made on top of them in this same pass.
            mItemSolvedBinding.executePendingBindings()
            // The name is shown only when it is not null and is not the literal text "null" in any
            // letter case, e.g. "NULL". Otherwise the view is hidden, so a recycled card shows no
            // stale name.
            if (mSolvedDto.mWorksheetName != null && !mSolvedDto.mWorksheetName.equals(null)
                && !mSolvedDto.mWorksheetName.equals("null", true)) {
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetName.visibility = View.VISIBLE
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetName.text = mSolvedDto.mWorksheetName
            } else {
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetName.visibility = View.GONE
            }
            // The level slot of this label is filled with an empty string, because the level gets
            // its own view just below.
            mItemSolvedBinding.materialTextViewItemSolvedBoardStandardAndLevel.text =
                mContext.getString(R.string.text_label_board_standard_level, mSolvedDto.mBoard,
                    mSolvedDto.mStandard, "")
            if (mSolvedDto.mWorksheetLevel == "-1") {
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetLevel.visibility = View.GONE
            } else {
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetLevel.visibility = View.VISIBLE
                mItemSolvedBinding.materialTextViewItemSolvedWorksheetLevel.text =
                    WorksheetLevel.getWorksheetLevel(mSolvedDto.mWorksheetLevel).value
            }
            val mUserManager = UserManager.getInstance()
            val mRole = mUserManager.type
            // Students see no solved-by line, and parents see the submitting child's name. For any
            // other role the view keeps whatever visibility it already had.
            if (mRole == RoleType.student.role) {
                mItemSolvedBinding.materialTextViewItemSolvedBy.visibility = View.GONE
            } else if (mRole == RoleType.parent.role) {
                mItemSolvedBinding.materialTextViewItemSolvedBy.visibility = View.VISIBLE
                mItemSolvedBinding.materialTextViewItemSolvedBy.text =
                    mContext.getString(R.string.text_label_solved_by, mSolvedDto.mSubmitterChildName)
            }
            // The score reads obtained over total, both converted to Int. For example, 7 and 10
            // give "7/10" inside the text_label_score format.
            mItemSolvedBinding.materialTextViewItemScore.text =
                mContext.getString(R.string.text_label_score, mSolvedDto.mAssessmentScore.toInt().toString()
                        + "/" + mSolvedDto.mTotalMarks.toInt().toString())
        }

        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemSolvedBinding = ItemSolvedBinding.inflate(LayoutInflater.from(mViewGroup.context), mViewGroup, false)
                return SolvedAllViewHolder(mItemSolvedBinding)
            }
        }
    }

    override fun onCreateViewHolder(mViewGroup: ViewGroup, mViewType: Int): SolvedAllViewHolder {
        // from returns the base ViewHolder type, hence the cast.
        return SolvedAllViewHolder.from(mViewGroup) as SolvedAllViewHolder
    }

    override fun onBindViewHolder(mSolvedCompletedViewHolder: SolvedAllViewHolder, mPosition: Int) {
        // getItem returns null for an item not yet loaded. Such a row is not bound, and its view
        // stays as it stands.
        val mSolvedDto = getItem(mPosition)
        if (mSolvedDto != null) {
            mSolvedCompletedViewHolder.bind(mContext, mSolvedViewModel, mSolvedDto)
        }
    }
}
