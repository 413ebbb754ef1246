/*
 * Tells the paging adapter how to diff worksheet details. Two items are the same row when their
 * worksheet ids match, and that row is redrawn only when equals reports that the old and new items
 * differ.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.worksheets.main.dto.WorksheetsDetailsDto

class HomeworkAllDiffCallback : DiffUtil.ItemCallback<WorksheetsDetailsDto>() {
    override fun areItemsTheSame(
        mWorksheetsDetailDtoOldItem: WorksheetsDetailsDto,
        mWorksheetsDetailDtoNewItem: WorksheetsDetailsDto
    ): Boolean {
        return mWorksheetsDetailDtoOldItem.mWorksheetId == mWorksheetsDetailDtoNewItem.mWorksheetId
    }

    override fun areContentsTheSame(
        mWorksheetsDetailDtoOldItem: WorksheetsDetailsDto,
        mWorksheetsDetailDtoNewItem: WorksheetsDetailsDto
    ): Boolean {
        return mWorksheetsDetailDtoOldItem == mWorksheetsDetailDtoNewItem
    }
}
