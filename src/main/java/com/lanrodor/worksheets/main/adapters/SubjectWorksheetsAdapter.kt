/*
 * Lists topics together with their total and solved worksheet counts. Rows are bound from the list
 * given to the constructor, and that list also sets the item count. Each holder copies the topic
 * and the WorksheetsViewModel into its data binding, then writes the counts text by hand. The
 * screen type string decides which pair of counts a row shows.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemSubjectWorksheetsBinding
import com.lanrodor.worksheets.main.dto.TotalAndSolvedWorksheetsInTopicDto
import com.lanrodor.worksheets.main.viewmodels.WorksheetsViewModel

/**
 * mScreenType picks which counts each row shows. The DTO list is indexed directly by adapter
 * position.
 */
class SubjectWorksheetsAdapter(
    private val mContext: Context,
    private val mScreenType: String,
    private val mWorksheetsViewModel: WorksheetsViewModel,
    private val mTotalAndSolvedWorksheetsInTopicDtoList: List<TotalAndSolvedWorksheetsInTopicDto>
) :
    ListAdapter<TotalAndSolvedWorksheetsInTopicDto, SubjectWorksheetsAdapter.SubjectWorksheetsViewHolder>(
        SubjectWorksheetsDiffCallback()
    ) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SubjectWorksheetsViewHolder {
        return SubjectWorksheetsViewHolder.from(parent) as SubjectWorksheetsViewHolder
    }

    override fun onBindViewHolder(holder: SubjectWorksheetsViewHolder, position: Int) {
        // Reads from the constructor list, not from ListAdapter's own current list. Rows therefore
        // follow that list even though ListAdapter is the base class.
        val mTotalAndSolvedWorksheetsInTopicDto =
            mTotalAndSolvedWorksheetsInTopicDtoList[position]
        holder.bind(
            mContext,
            mScreenType,
            mWorksheetsViewModel,
            mTotalAndSolvedWorksheetsInTopicDto
        )
    }

    /**
     * The count comes from the same constructor list, which keeps every bound position within its
     * bounds.
     */
    override fun getItemCount(): Int {
        return mTotalAndSolvedWorksheetsInTopicDtoList.size
    }

    class SubjectWorksheetsViewHolder private constructor(private val mItemSubjectWorksheetsBinding: ItemSubjectWorksheetsBinding) :
        RecyclerView.ViewHolder(mItemSubjectWorksheetsBinding.root) {

        fun bind(
            mContext: Context,
            mScreenType: String,
            mWorksheetsViewModel: WorksheetsViewModel,
            mTotalAndSolvedWorksheetsInTopicDto: TotalAndSolvedWorksheetsInTopicDto
        ) {
            mItemSubjectWorksheetsBinding.worksheetsViewModel = mWorksheetsViewModel

            mItemSubjectWorksheetsBinding.totalAndSolvedWorksheetsInTopicDto =
                mTotalAndSolvedWorksheetsInTopicDto

            mItemSubjectWorksheetsBinding.topic =
                mTotalAndSolvedWorksheetsInTopicDto.mTopic

            // Applies the binding now, so the counts text set below is written after the binding
            // pass.
            mItemSubjectWorksheetsBinding.executePendingBindings()

            // Only the exact string "Language" selects the language counts. Any other value,
            // including "language", uses the general totals. Both branches pass the total first
            // and the solved count second: 12 total and 5 solved become the arguments 12 and 5.
            if (mScreenType == "Language") {

                mItemSubjectWorksheetsBinding.materialTextViewItemSubjectTotalWorksheetsTotalSolved.text =
                    mContext.getString(
                        R.string.text_label_worksheets_solved,
                        mTotalAndSolvedWorksheetsInTopicDto.mLanguagesTotalWorkCount,
                        mTotalAndSolvedWorksheetsInTopicDto.mLanguagesSolvedWorksheetCount
                    )

            } else {

                mItemSubjectWorksheetsBinding.materialTextViewItemSubjectTotalWorksheetsTotalSolved.text =
                    mContext.getString(
                        R.string.text_label_worksheets_solved,
                        mTotalAndSolvedWorksheetsInTopicDto.mTotalWorksheetCount,
                        mTotalAndSolvedWorksheetsInTopicDto.mSolvedWorksheetCount
                    )

            }

        }

        companion object {
            /**
             * Inflates against the parent without attaching, because RecyclerView adds the view
             * itself.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemSubjectWorksheetsBinding =
                    ItemSubjectWorksheetsBinding.inflate(
                        LayoutInflater.from(mViewGroup.context),
                        mViewGroup,
                        false
                    )
                return SubjectWorksheetsViewHolder(mItemSubjectWorksheetsBinding)
            }
        }
    }

}
