/*
 * Fills a RecyclerView list of worksheets, one row each, and shows either a Solve prompt or the
 * last score. onCreateViewHolder inflates a row through the holder's factory, and onBindViewHolder
 * hands the holder the context, the shared WorksheetsViewModel and one WorksheetsDto. The holder
 * pushes the DTO fields into data-binding variables, flushes them, and then overwrites the title
 * and solve/score views by hand. Whether a worksheet counts as attempted depends only on whether
 * mAssessmentId is null.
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
import com.pelvovik.teno.databinding.ItemLangaugeTopicLevelWorksheetsBinding
import com.lanrodor.worksheets.main.dto.WorksheetsDto
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * The view model is handed to every row's binding, so all rows share one instance.
 */
class LanguageTopicLevelWorksheetsAdapter(
    private val mContext: Context,
    private val mWorksheetsViewModel: WorksheetsViewModel,
    private val mWorksheetsDtoList: @JvmSuppressWildcards List<WorksheetsDto>
) :
    ListAdapter<WorksheetsDto, LanguageTopicLevelWorksheetsAdapter.LanguageTopicLevelWorksheetsViewHolder>(
        LanguageTopicLevelWorksheetsDiffCallback()
    ) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageTopicLevelWorksheetsViewHolder {
        // The cast cannot fail because from() always builds a
        // LanguageTopicLevelWorksheetsViewHolder and only declares the wider return type.
        return LanguageTopicLevelWorksheetsViewHolder.from(parent) as LanguageTopicLevelWorksheetsViewHolder
    }

    override fun onBindViewHolder(holder: LanguageTopicLevelWorksheetsViewHolder, position: Int) {
        // Rows are read from the constructor list, not from ListAdapter's submitted list, so both
        // this lookup and getItemCount depend on that list alone.
        val mWorksheetsDto = mWorksheetsDtoList[position]
        holder.bind(mContext, mWorksheetsViewModel, mWorksheetsDto)
    }

    override fun getItemCount(): Int {
        return mWorksheetsDtoList.size
    }

    /**
     * The constructor is private, so holders come only from from(), which guarantees a correctly
     * inflated binding.
     */
    class LanguageTopicLevelWorksheetsViewHolder private constructor(
        private val mItemLanguageTopicLevelWorksheetsBinding: ItemLangaugeTopicLevelWorksheetsBinding
    ) : RecyclerView.ViewHolder(mItemLanguageTopicLevelWorksheetsBinding.root) {
        fun bind(
            mContext: Context,
            mWorksheetsViewModel: WorksheetsViewModel,
            mWorksheetsDto: WorksheetsDto
        ) {
            mItemLanguageTopicLevelWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel
            mItemLanguageTopicLevelWorksheetsBinding.worksheetDto = mWorksheetsDto
            mItemLanguageTopicLevelWorksheetsBinding.worksheetId = mWorksheetsDto.mWorksheetId
            mItemLanguageTopicLevelWorksheetsBinding.subject = mWorksheetsDto.mSubject
            mItemLanguageTopicLevelWorksheetsBinding.topic = mWorksheetsDto.mTopic
            // Marks are truncated to Int for display, so 9.5 shows as 9.
            mItemLanguageTopicLevelWorksheetsBinding.marks = mWorksheetsDto.mTotalMarks.toInt()
            mItemLanguageTopicLevelWorksheetsBinding.level = mWorksheetsDto.mWorksheetLevel
            // Flushes the bindings now, so the texts set by hand below are written after the
            // layout's own binding expressions and are not overwritten by a later binding pass.
            mItemLanguageTopicLevelWorksheetsBinding.executePendingBindings()
            // Numbers rows from 1: the row at adapter position 2 with title "B" reads "3.
            // Worksheet B".
            mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheets.text =
                "${absoluteAdapterPosition + 1}. Worksheet ${mWorksheetsDto.mTitle}"
            // A null assessment id means the worksheet has no attempt yet, so the score view is
            // hidden.
            if (mWorksheetsDto.mAssessmentId == null) {
                mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheetsSolve.text =
                    mContext.getString(R.string.text_label_solve)
                mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheetsScore.visibility =
                    View.GONE
            } else {
                // The score view is made visible again here because recycled holders may still
                // have it set to GONE from an unattempted row.
                mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheetsSolve.text =
                    "Try Again"
                mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheetsScore.visibility =
                    View.VISIBLE
                // Score and marks are each truncated to Int and joined, so a score of 7.8 out of
                // 10.0 becomes "7/10" inside the text_label_score format.
                val score: String = mContext.getString(
                    R.string.text_label_score,
                    "${mWorksheetsDto.mAssessmentScore.toInt()}" + "/" + "${mWorksheetsDto.mTotalMarks.toInt()}"
                )
                // The start index is fixed at 7, while the end follows score.length, so any change
                // to text_label_score's text changes which characters fall inside the styled
                // range.
                mItemLanguageTopicLevelWorksheetsBinding.materialTextViewItemLanguageTopicLevelWorksheetsScore.text =
                    SpannableUtil().spanData(score, 7, score.length, 1f, Color.BLACK)
            }
        }

        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                // Passes false for attachToParent because RecyclerView attaches row views itself.
                val mItemLanguageTopicLevelWorksheetsBinding: ItemLangaugeTopicLevelWorksheetsBinding =
                    ItemLangaugeTopicLevelWorksheetsBinding.inflate(
                        LayoutInflater.from(mViewGroup.context),
                        mViewGroup,
                        false
                    )
                return LanguageTopicLevelWorksheetsViewHolder(mItemLanguageTopicLevelWorksheetsBinding)
            }
        }
    }
}
