/*
 * Shows one exam's subject, maximum marks, obtained result and remarks in each RecyclerView row.
 * Rows are counted and bound from the list passed to the constructor. Each holder is inflated
 * through its companion factory and filled by bind. Bind pushes the view model and the exam entry
 * into the data binding, then sets texts and colours directly, marking failed rows in red.
 */
package com.lanrodor.reportcard.parent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemReportCardImageBinding
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.reportcard.entities.ExamDetailsDto

class ReportCardImageAdapter(
    private var mReportCardViewModel: ReportCardViewModel,
    private var mReportCardDetailsModelList: List<ExamDetailsDto>
) :
    ListAdapter<ExamDetailsDto, ReportCardImageAdapter.ReportCardImageViewHolder>(ReportCardImageDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ReportCardImageViewHolder {
        // The factory returns the base ViewHolder type, hence the cast; viewType is ignored
        // because every row uses the same layout.
        return ReportCardImageViewHolder.from(
            parent
        ) as ReportCardImageViewHolder
    }

    override fun onBindViewHolder(
        holder: ReportCardImageViewHolder,
        position: Int
    ) {
        // The position indexes the constructor list, which is the same list getItemCount measures,
        // so the two stay in step.
        val mReportCardDetailsModel: ExamDetailsDto = mReportCardDetailsModelList[position]
        holder.bind(
            mReportCardViewModel,
            mReportCardDetailsModel
        )
    }

    override fun getItemCount(): Int {
        return mReportCardDetailsModelList.size
    }

    class ReportCardImageViewHolder private constructor(private var mItemReportCardImageBinding: ItemReportCardImageBinding) :
        RecyclerView.ViewHolder(mItemReportCardImageBinding.root) {
        fun bind(
            mReportCardViewModel: ReportCardViewModel,
            mReportCardDetailsModel: ExamDetailsDto
        ) {
            mItemReportCardImageBinding.setReportCardViewModel(mReportCardViewModel)
            mItemReportCardImageBinding.setExamDetailsDto(mReportCardDetailsModel)
            // Runs the layout's binding expressions immediately instead of on the next frame, so
            // they are applied before the direct view assignments that follow.
            mItemReportCardImageBinding.executePendingBindings()
            mItemReportCardImageBinding.materialTextViewReportCardImageSubject.text =
                mReportCardDetailsModel.subjectName
            mItemReportCardImageBinding.materialTextViewReportCardImageMaximumMarks.text =
                mReportCardDetailsModel.maximumMarks
            val remarks = mReportCardDetailsModel.remarks
            // Remarks equal to FAIL in any case, such as fail or Fail, turn the obtained marks and
            // the remarks red; any other value, null included, gives black. Both branches set a
            // colour because holders are reused, so a row that was red would otherwise stay red
            // when it later shows a passing exam.
            if (remarks.equals("FAIL", ignoreCase = true)) {
                mItemReportCardImageBinding.materialTextViewReportCardImageObtainedMarks.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red
                    )
                )
                mItemReportCardImageBinding.materialTextViewReportCardImageRemarks.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.red
                    )
                )
            } else {
                mItemReportCardImageBinding.materialTextViewReportCardImageObtainedMarks.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.payu.payuui.R.color.black
                    )
                )
                mItemReportCardImageBinding.materialTextViewReportCardImageRemarks.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        com.payu.payuui.R.color.black
                    )
                )
            }
            // Show the grade only when no marks are given
            if (mReportCardDetailsModel.marks.isNullOrBlank()) {
                // Examples: marks 78 shows 78 whatever the grade, and blank marks with grade A
                // shows A. When both are null or blank, the marks value itself is shown, and a
                // null marks becomes the text null through toString.
                if (mReportCardDetailsModel.grade.isNullOrBlank()) {
                    mItemReportCardImageBinding.materialTextViewReportCardImageObtainedMarks.text =
                        mReportCardDetailsModel.marks.toString()
                } else {
                    mItemReportCardImageBinding.materialTextViewReportCardImageObtainedMarks.text =
                        mReportCardDetailsModel.grade.toString()
                }
            } else {
                mItemReportCardImageBinding.materialTextViewReportCardImageObtainedMarks.text =
                    mReportCardDetailsModel.marks.toString()
            }
            mItemReportCardImageBinding.materialTextViewReportCardImageRemarks.text =
                mReportCardDetailsModel.remarks
        }


        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                // Inflating with the parent but with attachToRoot false gives the row the parent's
                // layout parameters while leaving RecyclerView to attach the view itself.
                val mItemReportCardImageBinding: ItemReportCardImageBinding =
                    ItemReportCardImageBinding.inflate(
                        LayoutInflater.from(mViewGroup.context),
                        mViewGroup,
                        false
                    )
                return ReportCardImageViewHolder(
                    mItemReportCardImageBinding
                )
            }
        }
    }
}
