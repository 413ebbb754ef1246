/*
 * Shows one exam result as a list row. create inflates the row and builds the holder, init wires
 * one click listener that reports the row position, and bindTo fills the subject icon, title and
 * start date from an AitExamDTO. The icon comes from a subject-data lookup by name, then an image
 * name, then a drawable resource.
 */
package com.lanrodor.prime.ait.leaderboard.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility
import com.lanrodor.xmpp.utils.DatetimeUtility

import kotlinx.android.synthetic.main.row_ait_result_list.view.*

class AitResultListViewHolder(
    view: View,
    private val context: Context,
    private val onResultClicked: (resultPosition: Int) -> Unit,
) : RecyclerView.ViewHolder(view) {

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onResultClicked: (resultPosition: Int) -> Unit,
        ): AitResultListViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_ait_result_list, parent, false)
            return AitResultListViewHolder(view, context, onResultClicked)
        }
    }

    init {
        itemView.run {
            cl_root_result.setOnClickListener {
                // The position is read at click time, so a holder reused for another row reports
                // that row's position.
                onResultClicked.invoke(adapterPosition)
            }
        }
    }

    fun bindTo(aitExamDTO: AitExamDTO) {
        itemView.run {
            iv_ic_subject.setImageResource(getSubjectDrawableIconResourceId(aitExamDTO.subject))
            tv_exam_title.text = aitExamDTO.title
            tv_date.text = DatetimeUtility.getFormattedDateString(
                aitExamDTO.examStartDate,
                "MMM dd, yyyy")
        }
    }

    private fun getSubjectDrawableIconResourceId(subject: String): Int {
        return SubjectDrawableUtility
            .run {
                // The entry under REMEDIAL_ICON is cast to String, so a missing or non-String
                // entry makes this throw.
                SubjectDrawableUtility.getSubjectDataByName(subject)
                    .get(REMEDIAL_ICON)
                    .let { it as String }
                    .let(SubjectDrawableUtility.Companion::getSubjectDrawableResourceByImageName)
            }
    }
}
