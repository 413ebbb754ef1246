/*
 * Tells the paging adapter how to diff HomeworkDto lists. Entries with the same worksheet ID count
 * as one item, and that item is redrawn only when the two objects are not equal.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.worksheets.main.dto.HomeworkDto

class SolvedLanguagesDiffCallback : DiffUtil.ItemCallback<HomeworkDto>() {
    override fun areItemsTheSame(
        mHomeworkDtoOldItem: HomeworkDto,
        mHomeworkDtoNewItem: HomeworkDto
    ): Boolean {
        return mHomeworkDtoOldItem.mWorksheetId == mHomeworkDtoNewItem.mWorksheetId
    }

    override fun areContentsTheSame(
        mHomeworkDtoOldItem: HomeworkDto,
        mHomeworkDtoNewItem: HomeworkDto
    ): Boolean {
        return mHomeworkDtoOldItem == mHomeworkDtoNewItem
    }
}
