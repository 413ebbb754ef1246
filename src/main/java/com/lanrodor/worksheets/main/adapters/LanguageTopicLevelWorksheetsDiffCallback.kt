/*
 * Supplies DiffUtil with the rules for comparing two WorksheetsDto rows: identity by worksheet id,
 * content by whole-object equality.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.main.dto.WorksheetsDto

class LanguageTopicLevelWorksheetsDiffCallback : DiffUtil.ItemCallback<WorksheetsDto>() {
    override fun areItemsTheSame(
        mWorksheetsDtoOldItem: WorksheetsDto,
        mWorksheetsDtoNewItem: WorksheetsDto
    ): Boolean {
        // The same worksheet id means the same row, even if its score or title has changed.
        return mWorksheetsDtoOldItem.mWorksheetId == mWorksheetsDtoNewItem.mWorksheetId
    }

    override fun areContentsTheSame(
        mWorksheetsDtoOldItem: WorksheetsDto,
        mWorksheetsDtoNewItem: WorksheetsDto
    ): Boolean {
        // Uses WorksheetsDto's equals, so any changed compared field triggers a rebind.
        return mWorksheetsDtoOldItem == mWorksheetsDtoNewItem
    }
}
