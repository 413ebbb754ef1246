/*
 * Fills one topper card from a topper and its exam entry, and forwards taps on the card root to a
 * callback with the holder's adapter position. The listener is set once in init, so it stays with
 * the holder through recycling, while bindTo rewrites every text each time.
 */
package com.lanrodor.prime.ait.home.sections.toppers.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.util.Helper
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.entities.Topper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.row_ait_toppers.view.*

class AitToppersViewHolder(
    view: View, private val context: Context,
    private val onTopperClicked: (Int) -> Unit,
) : RecyclerView.ViewHolder(view) {

    init {
        itemView.llRootAitToppers.setOnClickListener {
            onTopperClicked(adapterPosition)
        }
    }


    fun bindTo(examToppers: AitExamToppersDTO, topper: Topper) {
        // roleId must be non-null or bindTo throws; the resulting role decides whether the child's
        // name or the user's name is shown.
        val roleType = RoleType.getRoleType(topper.roleId!!.toInt())
        itemView.tvAitResultBoardStandard.text = context.resources.getString(
            R.string.str_card_ait_live_exam_board_standard,
            examToppers.board,
            examToppers.standard
        )
        if (roleType == RoleType.parent) {
            itemView.tvAitTopperName.text = topper.childName
            itemView.tvAitResultChildOf.text =
                context.resources.getString(R.string.str_card_ait_result_child_of, topper.userName)
            itemView.tvAitResultChildOf.visibility = View.VISIBLE
        } else {
            itemView.tvAitTopperName.text = topper.userName
            // INVISIBLE rather than GONE keeps this line's space in the layout for non-parent
            // toppers.
            itemView.tvAitResultChildOf.visibility = View.INVISIBLE
        }
        // A missing rank shows a dash instead of an empty field.
        itemView.tvCardAitToppersAllIndiaRank.text = topper.allIndiaRank?.toString() ?: "-"
        itemView.tvAitTopperTopic.text = examToppers.title
        itemView.tvAitTopperExamDate.text = getDisplayDateTime(examToppers.examStartDate)
    }

    // Builds a SimpleDateFormat pattern with the day's suffix quoted as literal text, so it prints
    // verbatim after the day number. For example, a date on day 3 gets the suffix for 3 placed
    // between the day and the full month name, then a four-digit year. The default locale and time
    // zone are used.
    private fun getDisplayDateTime(date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return SimpleDateFormat(
            "d'" + Helper.getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)) + "' MMMM yyyy"
        ).format(date)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onTopperClicked: (Int) -> Unit
        ): AitToppersViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ait_toppers, parent, false)
            return AitToppersViewHolder(view, context, onTopperClicked)
        }


    }
}
