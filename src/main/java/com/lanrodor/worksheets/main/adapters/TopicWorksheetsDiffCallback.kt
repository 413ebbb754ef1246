/*
 * Lets the ListAdapter match rows: two items are the same row when their mId values are equal, and
 * unchanged only when SolvedDto's equals holds.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.worksheets.main.dto.SolvedDto

class TopicWorksheetsDiffCallback : DiffUtil.ItemCallback<SolvedDto>() {
    override fun areItemsTheSame(mSolvedDtoOldItem: SolvedDto, mSolvedDtoNewItem: SolvedDto): Boolean {
        return mSolvedDtoOldItem.mId == mSolvedDtoNewItem.mId
    }

    override fun areContentsTheSame(mSolvedDtoOldItem: SolvedDto, mSolvedDtoNewItem: SolvedDto): Boolean {
        return mSolvedDtoOldItem == mSolvedDtoNewItem
    }
}
