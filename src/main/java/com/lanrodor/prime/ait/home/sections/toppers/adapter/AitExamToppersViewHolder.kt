/*
 * Binds one exam-toppers entry to a row that holds a title and a horizontal inner list of that
 * entry's toppers. Each bind builds a fresh inner adapter over an empty list, attaches it with a
 * horizontal layout manager, and only then hands it the toppers, so a recycled row keeps nothing
 * from its previous entry. Taps on any inner card come back through a callback that reads the
 * bound entry and logs an analytics event with its board and class.
 */
package com.lanrodor.prime.ait.home.sections.toppers.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.leaderboard.AitLeaderBoardActivity
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import kotlinx.android.synthetic.main.row_ait_exam_toppers.view.*

class AitExamToppersViewHolder(
    view: View,
    private val context: Context,
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : RecyclerView.ViewHolder(view) {
    // Set by bindTo before any tap can arrive; the click callback reads this field when it runs,
    // so it reports the entry bound last.
    private lateinit var examToppersDTO: AitExamToppersDTO
    private lateinit var adapter: AitToppersRecyclerAdapter

    fun bindTo(examToppers: AitExamToppersDTO) {
        examToppersDTO = examToppers

        // Only the first outer row shows the section title, and GONE removes it from the layout
        // elsewhere; both branches are needed because holders are recycled across positions.
        if (adapterPosition == 0) itemView.tvCardTitleAitExamToppers.visibility = View.VISIBLE
        else itemView.tvCardTitleAitExamToppers.visibility = View.GONE
        adapter = AitToppersRecyclerAdapter(
            listOf(), examToppers, onToppersClicked()
        )

        itemView.rvAitToppers.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        itemView.rvAitToppers.adapter = adapter
        itemView.rvAitToppers.isNestedScrollingEnabled = true
        adapter.setData(examToppers.toppers)
    }

    private fun onToppersClicked(): (Int) -> Unit {
        return { position ->
            val board = examToppersDTO.board
            trackEvent(board, examToppersDTO.standard)
        }

    }

    private fun trackEvent(board: String?, standard: String) {
        val eventAttributesMap = HashMap<String, Any?>()
        eventAttributesMap["board"] = board
        eventAttributesMap["class"] = standard
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_view_all_toppers_ait.value, eventAttributesMap)
    }


    private fun showAitLeaderboard() {
        AitLeaderBoardActivity.start(activity, null!!)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            activity: AppCompatActivity,
            fragment: Fragment
        ): AitExamToppersViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ait_exam_toppers, parent, false)
            return AitExamToppersViewHolder(view, context, activity, fragment)
        }
    }
}
