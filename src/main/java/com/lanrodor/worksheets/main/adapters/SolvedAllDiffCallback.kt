/*
 * Diffs paged SolvedDto items. mId decides whether two entries are the same solved record, and
 * SolvedDto's equals decides whether that card needs rebinding.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.main.dto.SolvedDto

class SolvedAllDiffCallback : DiffUtil.ItemCallback<SolvedDto>() {
    override fun areItemsTheSame(mSolvedDtoOldItem: SolvedDto, mSolvedDtoNewItem: SolvedDto): Boolean {
        return mSolvedDtoOldItem.mId == mSolvedDtoNewItem.mId
    }

    override fun areContentsTheSame(mSolvedDtoOldItem: SolvedDto, mSolvedDtoNewItem: SolvedDto): Boolean {
        return mSolvedDtoOldItem == mSolvedDtoNewItem
    }
}
