/*
 * Diffs topic rows by full equality in both checks. A row whose fields change is therefore seen as
 * a different item, not as the same item with new content. areContentsTheSame is reached only for
 * equal objects, so there it always returns true.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto

class SubjectWorksheetsDiffCallback : DiffUtil.ItemCallback<TotalAndSolvedWorksheetsInTopicDto>() {
    override fun areItemsTheSame(
        mTotalAndSolvedWorksheetsInTopicDtoOldItem: TotalAndSolvedWorksheetsInTopicDto,
        mTotalAndSolvedWorksheetsInTopicDtoNewItem: TotalAndSolvedWorksheetsInTopicDto
    ): Boolean {
        return mTotalAndSolvedWorksheetsInTopicDtoOldItem == mTotalAndSolvedWorksheetsInTopicDtoNewItem
    }

    override fun areContentsTheSame(
        mTotalAndSolvedWorksheetsInTopicDtoOldItem: TotalAndSolvedWorksheetsInTopicDto,
        mTotalAndSolvedWorksheetsInTopicDtoNewItem: TotalAndSolvedWorksheetsInTopicDto
    ): Boolean {
        return mTotalAndSolvedWorksheetsInTopicDtoOldItem == mTotalAndSolvedWorksheetsInTopicDtoNewItem
    }
}
