/*
 * Inflates one live-exam row and fills it from an exam. The start-button listener is attached once
 * in init and reads adapterPosition at tap time, so a recycled holder reports the row it currently
 * shows. bindTo shows the card title only on the first row when showCardTitle is set. It then
 * formats each exam field through string resources into the row's text views.
 */
package com.lanrodor.prime.ait.home.sections.live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.ait.AitExamDTO
import java.text.SimpleDateFormat
import java.util.Date

class AitLiveExamViewHolder constructor(
    view: View,
    private val context: Context,
    private val showCardTitle: Boolean,
    onStartNowClicked: (Int) -> Unit) : RecyclerView.ViewHolder(view) {

    /**
     * One params object is reused by the show and hide helpers, which change its height and assign
     * it back to the root layout.
     */
    private var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        itemView.findViewById<TextView>(R.id.btnAitExamStartNow).setOnClickListener {
            onStartNowClicked.invoke(adapterPosition)
        }
    }

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   showCardTitle: Boolean,
                   onStartNowClicked: (Int) -> Unit): AitLiveExamViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ait_live_exam, parent, false)
            return AitLiveExamViewHolder(view, context, showCardTitle, onStartNowClicked)
        }
    }

    fun bindTo(aitExam: AitExamDTO) {
        // The title appears only above the first card. Every other row sets it to GONE, so a
        // recycled holder that once held position 0 does not keep showing it.
        if (adapterPosition == 0 && showCardTitle) {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitLiveExam).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvCardTitleAitLiveExam).visibility = View.GONE
        }

        //data
        val examSubjectTopic = aitExam.title
        val examBoardStandard = context.resources.getString(R.string.str_card_ait_live_exam_board_standard, aitExam.board, aitExam.standard)
        // The end date is formatted by getDisplayTime before being placed into the "available
        // till" string.
        val examAvailableTill =  context.resources.getString(R.string.str_card_ait_live_exam_available_till, getDisplayTime(aitExam.examEndDate))
        // The duration is divided by 60 before formatting; for example, 5400 becomes 90.
        val testDuration = context.resources.getString(R.string.str_card_ait_upcoming_test_duration, (aitExam.examDuration / 60))
        val noOfQuestions = context.resources.getString(R.string.str_card_ait_upcoming_no_of_questions, aitExam.numberOfQuestions)
        // The registered-user count is converted to text before it fills the resource placeholder.
        val competeWith = context.resources.getString(R.string.str_card_ait_live_exam_compete_with, aitExam.totalRegisterUsers.toString())

        //populate data
        itemView.findViewById<TextView>(R.id.tvAitExamSubjectTopic).text = examSubjectTopic
        itemView.findViewById<TextView>(R.id.tvAitExamBoardStandard).text = examBoardStandard
        itemView.findViewById<TextView>(R.id.tvAitExamAvailableTill).text = examAvailableTill
        itemView.findViewById<TextView>(R.id.tvTestDuration).text = testDuration
        itemView.findViewById<TextView>(R.id.tvNoOfQuestions).text = noOfQuestions
        itemView.findViewById<TextView>(R.id.tvAitExamCompeteWith).text = competeWith

    }

    /**
     * A new formatter is created on each call, using the device's default locale and time zone,
     * with a 12-hour clock and an AM/PM marker.
     */
    private fun getDisplayTime(date: Date) : String {
        val sdf = SimpleDateFormat("MMM dd, hh:mm a")
        return sdf.format(date)
    }


    /**
     * Restores the root layout to wrap-content height, undoing hideAitLiveExamView, which
     * collapses the row to zero height while leaving it in the list.
     */
    private fun showAitLiveExamView() {
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.findViewById<LinearLayout>(R.id.llRootAitLiveExam).layoutParams = layoutParams
    }

    private fun hideAitLiveExamView() {
        layoutParams.height = 0
        itemView.findViewById<LinearLayout>(R.id.llRootAitLiveExam).layoutParams = layoutParams
    }
}
