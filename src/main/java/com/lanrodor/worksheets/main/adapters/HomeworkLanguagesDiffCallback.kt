/*
 * Diffs homework entries for the paging adapter. Rows match by worksheet id, and a matched row is
 * redrawn only when equals finds that the old and new items differ.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.worksheets.main.dto.HomeworkDto

class HomeworkLanguagesDiffCallback : DiffUtil.ItemCallback<HomeworkDto>() {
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
