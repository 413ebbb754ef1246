/*
 * Renders one exam result card: a remedial worksheets block, an optional title, the exam title,
 * board and standard, and school and all-India ranks. The two click listeners are wired once in
 * init and report the holder's current position, so recycled holders stay correct. bindTo sets
 * every visibility in both directions, because a recycled row keeps whatever the last bind left.
 * The role is read once, when the holder is created, and decides how the title is built.
 */
package com.lanrodor.prime.ait.home.sections.result.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.prime.ait.AitConstants
import com.lanrodor.prime.ait.AitExamDTO

class AitResultViewHolder(
    view: View,
    private val context: Context,
    private val showRemedialWorksheets: Boolean,
    onSeeOverallPerformanceClicked: (Int) -> Unit,
    onPracticeNowClicked: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {
    /**
     * Captured per holder, so a change to the user's type only shows in holders created after it.
     */
    private val roleType = RoleType.getRoleType(UserManager.getInstance().type)

    init {
        view.findViewById<TextView>(R.id.btnAitResultSeeOverallPerformance).setOnClickListener {
            // adapterPosition is read at click time, not at bind, and is passed to the callback
            // unchanged, including RecyclerView.NO_POSITION.
            onSeeOverallPerformanceClicked.invoke(adapterPosition)
        }
        view.findViewById<ConstraintLayout>(R.id.remedial_worksheets_layout).setOnClickListener {
            onPracticeNowClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(aitExam: AitExamDTO, childEntity: ChildMasterEntity?, showCardTitle: Boolean) {

        // The block appears only when the feature is on, a score exists and it is strictly below
        // the threshold; with a threshold of 40, a score of 39 shows it and 40 hides it.
        if (showRemedialWorksheets && aitExam.score != null) {
            if ((aitExam.score ?: 0) < aitExam.remedialThresholdScore) {
                itemView.findViewById<ConstraintLayout>(R.id.remedial_worksheets_layout).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.remedial_worksheets_layout).visibility = View.GONE
            }
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.remedial_worksheets_layout).visibility = View.GONE
        }

        if (showCardTitle) {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitResult).visibility = View.VISIBLE
            // Only a parent whose child was found gets a name in the title; a parent with no
            // matching child, and every other role, get the default string.
            when (roleType) {
                RoleType.parent -> {
                    when (childEntity) {
                        null -> {
                            setCardTitle()
                        }
                        else -> {
                            setCardTitle(childEntity)
                        }
                    }
                }
                else -> {
                    setCardTitle()
                }
            }
        } else {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitResult).visibility = View.GONE
        }

        // Missing ranks become 0 and are shown as the text "0".
        val showSchoolRank = aitExam.schoolRank ?: 0
        val showAllIndiaRank = aitExam.allIndiaRank ?: 0

        itemView.findViewById<TextView>(R.id.tvAitExamSubjectTopic).text =
            aitExam.title
        itemView.findViewById<TextView>(R.id.tvAitExamBoardStandard).text =
            context.resources.getString(
                R.string.str_card_ait_live_exam_board_standard,
                aitExam.board,
                aitExam.standard
            )
        itemView.findViewById<TextView>(R.id.tvCardAitResultSchoolRank).text =
            if (showSchoolRank >= AitConstants.MAX_RANK) {
                context.resources.getString(R.string.str_card_ait_result_rank_greater_than_1000)
            } else {
                showSchoolRank.toString()
            }
        itemView.findViewById<TextView>(R.id.tvCardAitResultAllIndiaRank).text =
            if (showAllIndiaRank >= AitConstants.MAX_RANK) {
                context.resources.getString(R.string.str_card_ait_result_rank_greater_than_1000)
            } else {
                showAllIndiaRank.toString()
            }
    }


    private fun setCardTitle(childEntity: ChildMasterEntity) {
        itemView.findViewById<TextView>(R.id.tvCardTitleAitResult).text =
            context.resources.getString(
                R.string.title_card_ait_result,
                childEntity.firstName + " " + childEntity.lastName
            )
    }

    private fun setCardTitle() {
        itemView.findViewById<TextView>(R.id.tvCardTitleAitResult).text =
            context.resources.getString(R.string.title_card_ait_result_default)
    }

    companion object {
        /**
         * Inflates with the parent for layout params but without attaching, since RecyclerView
         * attaches rows itself; the separate context supplies the string resources used in bindTo.
         */
        fun create(
            parent: ViewGroup,
            context: Context,
            showRemedialWorksheets: Boolean,
            onSeeOverallPerformanceClicked: (Int) -> Unit,
            onPracticeNowClicked: (Int) -> Unit
        ): AitResultViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.row_ait_result, parent, false)
            return AitResultViewHolder(
                view,
                context,
                showRemedialWorksheets,
                onSeeOverallPerformanceClicked,
                onPracticeNowClicked
            )
        }
    }
}
