/*
 * Lets DiffUtil treat ExamDetailsDto items with equal id as the same row, and redraw one only when
 * equals reports a change.
 */
package com.lanrodor.reportcard.parent

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.reportcard.entities.ExamDetailsDto

class ReportCardDiffCallback: DiffUtil.ItemCallback<ExamDetailsDto>() {
    override fun areItemsTheSame(
        mReportCardDetailsModelOldItem: ExamDetailsDto, mReportCardDetailsModelNewItem: ExamDetailsDto
    ): Boolean {
        return mReportCardDetailsModelOldItem.id == mReportCardDetailsModelNewItem.id
    }

    override fun areContentsTheSame(
        mReportCardDetailsModelOldItem: ExamDetailsDto, mReportCardDetailsModelNewItem: ExamDetailsDto
    ): Boolean {
        // Relies wholly on ExamDetailsDto's equals, so any field it ignores never triggers a
        // redraw.
        return mReportCardDetailsModelOldItem == mReportCardDetailsModelNewItem
    }
}
