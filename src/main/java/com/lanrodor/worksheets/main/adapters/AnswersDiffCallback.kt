/*
 * Tells DiffUtil how to compare question rows: it is the same row when mId matches, and the
 * content is unchanged when equals holds for the two objects.
 */
package com.lanrodor.worksheets.main.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.worksheets.main.dto.QuestionsDto

class AnswersDiffCallback : DiffUtil.ItemCallback<QuestionsDto>() {

    override fun areItemsTheSame(mQuestionsDtoOldItem: QuestionsDto, mQuestionsDtoNewItem: QuestionsDto): Boolean =
            mQuestionsDtoOldItem.mId == mQuestionsDtoNewItem.mId

    override fun areContentsTheSame(mQuestionsDtoOldItem: QuestionsDto, mQuestionsDtoNewItem: QuestionsDto): Boolean =
            mQuestionsDtoOldItem == mQuestionsDtoNewItem

}
