/*
 * Binds ExamDetailsDto entries to report-card item views, one row per entry. Rows come from the
 * list given to the constructor, so getItemCount and onBindViewHolder both index that fixed list.
 * Each holder receives the shared view model and its own entry, then sets the colour and text of
 * the obtained-marks view by hand.
 */
package com.lanrodor.reportcard.parent

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemReportCardBinding
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamDetailsDto

class ReportCardAdapter internal constructor(
    private val mReportCardViewModel: ReportCardViewModel,
    private val mReportCardDetailsModelList: List<ExamDetailsDto>
) : ListAdapter<ExamDetailsDto, ReportCardAdapter.ReportCardViewHolder>(ReportCardDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportCardViewHolder {
        // from is declared to return the base ViewHolder type, so the cast narrows it back. The
        // cast holds because from only ever builds a ReportCardViewHolder.
        return ReportCardViewHolder.from(parent) as ReportCardViewHolder
    }

    override fun onBindViewHolder(holder: ReportCardViewHolder, position: Int) {
        val current = mReportCardDetailsModelList[position]
        holder.bind(mReportCardViewModel, current)
    }

    override fun getItemCount(): Int {
        return mReportCardDetailsModelList.size
    }

    class ReportCardViewHolder private constructor(private val mItemReportCardBinding: ItemReportCardBinding) : RecyclerView.ViewHolder(mItemReportCardBinding.root) {
        fun bind(mReportCardViewModel: ReportCardViewModel, mReportCardDetailsModel: ExamDetailsDto) {
            mItemReportCardBinding.reportCardViewModel = mReportCardViewModel
            mItemReportCardBinding.examDetailsDto = mReportCardDetailsModel
            // Applies the bound values at once, before the obtained-marks view is changed by hand
            // below.
            mItemReportCardBinding.executePendingBindings()

            // The match ignores case, so "fail" and "Fail" also turn the marks red. Null remarks
            // compare as false and fall through to black.
            if (mReportCardDetailsModel.remarks.equals("FAIL", true)) {
                mItemReportCardBinding.materialTextViewItemReportCardObtainedMarks.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.red))
            } else {
                mItemReportCardBinding.materialTextViewItemReportCardObtainedMarks.setTextColor(
                    ContextCompat.getColor(itemView.context, com.payu.payuui.R.color.black))
            }

            // Non-blank marks take priority. If marks are blank, a non-blank grade is shown
            // instead; for example, marks "" with grade "A" shows "A". If both are blank or null,
            // the code falls back to marks again.
            if (!mReportCardDetailsModel.marks.isNullOrBlank()) {
                mItemReportCardBinding.materialTextViewItemReportCardObtainedMarks.text = mReportCardDetailsModel.marks.toString()
            } else{
                if (!mReportCardDetailsModel.grade.isNullOrBlank()){
                    mItemReportCardBinding.materialTextViewItemReportCardObtainedMarks.text = mReportCardDetailsModel.grade.toString()
                }else{
                    mItemReportCardBinding.materialTextViewItemReportCardObtainedMarks.text = mReportCardDetailsModel.marks.toString()
                }
            }
        }

        companion object {
            /**
             * Inflates the row without attaching it to the parent, since RecyclerView attaches
             * item views itself.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                return ReportCardViewHolder(ItemReportCardBinding.inflate(LayoutInflater.from(mViewGroup.context), mViewGroup, false))
            }
        }

    }
}
