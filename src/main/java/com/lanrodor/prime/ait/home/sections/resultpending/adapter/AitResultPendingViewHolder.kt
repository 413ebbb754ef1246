/*
 * Renders one row of the pending-result list for an AIT exam. create inflates the row layout, and
 * bindTo fills it from an AitExamDTO each time RecyclerView binds or rebinds the holder. The
 * submission state decides whether the icon shows and which label appears. The result declaration
 * date is turned into a readable string with a day-of-month suffix. A LayoutParams object is kept
 * for the holder's lifetime so the row's root can be collapsed or expanded by changing only its
 * height.
 */
package com.lanrodor.prime.ait.home.sections.resultpending.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.leaderboard.UserExamState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class AitResultPendingViewHolder(view: View, private val context: Context) :
        RecyclerView.ViewHolder(view) {

    /**
     * Reused by both show and hide. Only its height is changed; its width stays MATCH_PARENT.
     */
    private var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)

    companion object {

        fun create(parent: ViewGroup, context: Context): AitResultPendingViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_ait_result_pending,
                    parent,
                    false)
            return AitResultPendingViewHolder(view, context)
        }
    }

    fun bindTo(aitExam: AitExamDTO) {
        // Both SUBMITTED and RANK_GENERATED count as submitted, and any other state shows the
        // missed label. Each branch sets the icon's visibility because a recycled holder keeps
        // whatever the previous row set.
        if (aitExam.userExamState == UserExamState.SUBMITTED || aitExam.userExamState == UserExamState.RANK_GENERATED) {
            itemView.findViewById<ImageView>(R.id.ivTestSubmittedIcon).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvAitExamTestSubmitted)
                    .setText(R.string.str_card_ait_result_pending_test_submitted)
        } else {
            itemView.findViewById<ImageView>(R.id.ivTestSubmittedIcon).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvAitExamTestSubmitted)
                    .setText(R.string.str_card_ait_result_pending_test_missed)
        }
        val subjectAndTopic: String = aitExam.title
        val boardAndStandard = context.resources.getString(R.string.str_card_ait_live_exam_board_standard,
                aitExam.board,
                aitExam.standard)
        val declarationDate: String = getDisplayFormattedDateTime(aitExam.resultDeclarationDate)
        itemView.findViewById<TextView>(R.id.tvAitExamSubjectTopic).text = subjectAndTopic
        itemView.findViewById<TextView>(R.id.tvAitExamBoardStandard).text = boardAndStandard
        itemView.findViewById<TextView>(R.id.tvAitExamResultDeclarationDate).text =
                declarationDate
    }

    private fun getDisplayFormattedDateTime(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val calendarDate: Int = calendar.get(Calendar.DATE)
        val suffix: String = Helper.getDayOfMonthSuffix(calendarDate)
        // The suffix is wrapped in quotes so its letters print as they are rather than being read
        // as pattern letters. hh with a gives a 12-hour clock with AM/PM.
        val formatter = SimpleDateFormat("d'$suffix' MMMM yyyy 'at' hh:mm a")
        return formatter.format(date)
    }

    private fun showAitResultPendingView() {
        layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        itemView.findViewById<LinearLayout>(R.id.llRootAitResultPending).layoutParams =
                layoutParams
    }

    private fun hideAitResultPendingView() {
        // A height of zero hides the row but keeps it in the list, so adapter positions and the
        // item count do not change.
        layoutParams.height = 0
        itemView.findViewById<LinearLayout>(R.id.llRootAitResultPending).layoutParams =
                layoutParams
    }
}
