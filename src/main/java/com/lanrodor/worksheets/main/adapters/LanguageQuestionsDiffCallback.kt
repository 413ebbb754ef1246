/*
 * Supplies DiffUtil with the rules for comparing two WorksheetAttemptDto rows: identity by
 * question id, content by whole-object equality.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto

class LanguageQuestionsDiffCallback : DiffUtil.ItemCallback<WorksheetAttemptDto>() {
    override fun areItemsTheSame(
        mWorksheetAttemptDtoOldItem: WorksheetAttemptDto,
        mWorksheetAttemptDtoNewItem: WorksheetAttemptDto
    ): Boolean {
        // Two attempts count as the same row when their question ids match, even if every other
        // field differs.
        return mWorksheetAttemptDtoOldItem.mQuestionId == mWorksheetAttemptDtoNewItem.mQuestionId
    }

    override fun areContentsTheSame(
        mWorksheetAttemptDtoOldItem: WorksheetAttemptDto,
        mWorksheetAttemptDtoNewItem: WorksheetAttemptDto
    ): Boolean {
        // Uses WorksheetAttemptDto's equals, so the row is rebound when any compared field
        // changes.
        return mWorksheetAttemptDtoOldItem == mWorksheetAttemptDtoNewItem
    }
}
