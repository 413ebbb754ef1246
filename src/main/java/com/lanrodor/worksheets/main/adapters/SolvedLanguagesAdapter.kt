/*
 * Shows a paged list of solved homework entries, one card per HomeworkDto. The paging library
 * feeds items to the adapter, and SolvedLanguagesDiffCallback decides which items changed. Each
 * holder copies one item's fields into its data binding and then sets some views by hand. The
 * SolvedViewModel given to the adapter is passed unchanged into every binding. A card also depends
 * on the signed-in role read from UserManager at bind time, so the same item can look different
 * for a student and a parent.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemSolvedLanguagesBinding
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.worksheets.main.dto.HomeworkDto
import com.lanrodor.worksheets.main.viewmodels.SolvedViewModel

/**
 * The Context is kept for string resources used while binding. Both constructor values are shared
 * by every holder the adapter binds.
 */
class SolvedLanguagesAdapter(
    private val mContext: Context,
    private val mSolvedViewModel: SolvedViewModel
) :
    PagingDataAdapter<HomeworkDto, SolvedLanguagesAdapter.SolvedLanguagesViewHolder>(
        SolvedLanguagesDiffCallback()
    ) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SolvedLanguagesViewHolder {
        // from is declared to return the base ViewHolder type, so the cast narrows it. The cast
        // holds because from only ever builds this holder class.
        return SolvedLanguagesViewHolder.from(parent) as SolvedLanguagesViewHolder
    }

    override fun onBindViewHolder(holder: SolvedLanguagesViewHolder, position: Int) {
        val homeworkDto = getItem(position)
        // getItem returns null for placeholders that are not loaded yet. Such positions are
        // skipped, and the view keeps whatever it showed before.
        homeworkDto?.let { holder.bind(mContext, mSolvedViewModel, it) }
    }

    /**
     * The private constructor leaves the companion's from as the only way to build a holder, so
     * each holder owns its own freshly inflated binding.
     */
    class SolvedLanguagesViewHolder private constructor(private val mItemSolvedLanguagesBinding: ItemSolvedLanguagesBinding) :
        RecyclerView.ViewHolder(mItemSolvedLanguagesBinding.root) {

        fun bind(
            mContext: Context,
            mSolvedViewModel: SolvedViewModel,
            mHomeworkDto: HomeworkDto
        ) {
            mItemSolvedLanguagesBinding.solvedViewModel = mSolvedViewModel

            mItemSolvedLanguagesBinding.homeworkDto = mHomeworkDto

            mItemSolvedLanguagesBinding.id = mHomeworkDto.mWorksheetId
            mItemSolvedLanguagesBinding.subject = mHomeworkDto.mSubject
            mItemSolvedLanguagesBinding.topic = mHomeworkDto.mTopicName
            mItemSolvedLanguagesBinding.solvedBy = mHomeworkDto.mSubmitterChildName
            mItemSolvedLanguagesBinding.attemptId = mHomeworkDto.mAssessmentId

            mItemSolvedLanguagesBinding.worksheetName = mHomeworkDto.mWorksheetName
            // The worksheet name view is shown only when the name is non-null and is not the
            // literal text "null". In every other case it is hidden. For example, a name of "null"
            // hides the row instead of printing it.
            if (mHomeworkDto.mWorksheetName != null) {
                if (!mHomeworkDto.mWorksheetName.equals(null)) {
                    if (!mHomeworkDto.mWorksheetName.equals("null")) {
                        mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesWorksheetName.visibility =
                            View.VISIBLE
                        mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesWorksheetName.text =
                            mHomeworkDto.mWorksheetName
                    } else {
                        mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesWorksheetName.visibility =
                            View.GONE
                    }
                } else {
                    mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesWorksheetName.visibility =
                        View.GONE
                }
            } else {
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesWorksheetName.visibility =
                    View.GONE
            }

            // Levels 1, 2 and 3 show a difficulty label. Any other value, such as 0 or 4, clears
            // the level variable and hides the view.
            if (mHomeworkDto.mWorksheetLevel == 1) {
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.visibility =
                    View.VISIBLE
                mItemSolvedLanguagesBinding.level = "Easy"
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.text =
                    "EASY"
            } else if (mHomeworkDto.mWorksheetLevel == 2) {
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.visibility =
                    View.VISIBLE
                mItemSolvedLanguagesBinding.level = "MEDIUM"
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.text =
                    "MEDIUM"
            } else if (mHomeworkDto.mWorksheetLevel == 3) {
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.visibility =
                    View.VISIBLE
                mItemSolvedLanguagesBinding.level = "HARD"
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.text =
                    "HARD"
            } else {
                mItemSolvedLanguagesBinding.level = ""
                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBoardStandardAndLevel.visibility =
                    View.GONE
            }

            mItemSolvedLanguagesBinding.totalQuestions = mHomeworkDto.mQuestionCount

            mItemSolvedLanguagesBinding.totalQuestionsAttempted = mHomeworkDto.mQuestionAttemptCount

            // Both marks go through toInt before binding. The score text at the end uses the same
            // conversions, so the bound marks and the shown score agree.
            mItemSolvedLanguagesBinding.totalMarks = mHomeworkDto.mTotalMarks.toInt()
            mItemSolvedLanguagesBinding.obtainedMarks = mHomeworkDto.mAssessmentScore.toInt()

            // Pushes the bound variables into the views now rather than at the next frame. The
            // direct view changes below are then made after the binding pass, not before it.
            mItemSolvedLanguagesBinding.executePendingBindings()

            // The role is read again on every bind instead of being cached in the adapter.
            val role = UserManager.getInstance().type

            // Students do not see who solved the item. Parents see the child's name through
            // text_label_solved_by. Any other role leaves this view's visibility as it already
            // was.
            if (role == RoleType.student.role) {

                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBy.visibility =
                    View.GONE

            } else if (role == RoleType.parent.role) {

                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBy.visibility =
                    View.VISIBLE

                mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesBy.text =

                    mContext.getString(
                        R.string.text_label_solved_by,
                        mHomeworkDto.mSubmitterChildName
                    )

            }

            // The score is built as obtained over total. For example, a score of 8 out of 10
            // passes "8/10" into text_label_score.
            mItemSolvedLanguagesBinding.materialTextViewItemSolvedLanguagesScore.text =
                mContext.getString(
                    R.string.text_label_score,
                    "${mHomeworkDto.mAssessmentScore.toInt()}/${mHomeworkDto.mTotalMarks.toInt()}"
                )
        }

        companion object {
            /**
             * attachToRoot is false because RecyclerView adds the item view to the parent itself.
             * Inflating against the parent still gives the view the parent's layout params.
             */
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                val mItemSolvedLanguagesBinding =
                    ItemSolvedLanguagesBinding.inflate(
                        LayoutInflater.from(mViewGroup.context),
                        mViewGroup,
                        false
                    )
                return SolvedLanguagesViewHolder(mItemSolvedLanguagesBinding)
            }
        }
    }

}
