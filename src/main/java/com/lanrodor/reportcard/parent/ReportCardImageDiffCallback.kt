/*
 * Supplies DiffUtil with how to compare ExamDetailsDto rows: two rows are the same item when their
 * ids match, and unchanged when equals reports them equal.
 */
package com.lanrodor.reportcard.parent

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.reportcard.entities.ExamDetailsDto

class ReportCardImageDiffCallback : DiffUtil.ItemCallback<ExamDetailsDto>() {

    override fun areItemsTheSame(mReportCardDetailsModelOldItem: ExamDetailsDto, mReportCardDetailsModelNewItem: ExamDetailsDto): Boolean {
        return mReportCardDetailsModelOldItem.id == mReportCardDetailsModelNewItem.id
    }

    override fun areContentsTheSame(mReportCardDetailsModelOldItem: ExamDetailsDto, mReportCardDetailsModelNewItem: ExamDetailsDto): Boolean {
        // Any difference that equals detects, not only a new id, makes that row rebind.
        return mReportCardDetailsModelOldItem == mReportCardDetailsModelNewItem
    }

}
