/*
 * Renders one row of the share-worksheets list from a RecommendedWorksheetShareDTO and forwards
 * row taps. create inflates the row layout and builds the holder, and the init block wires the
 * click once per holder. bindTo refills the four text views each time the adapter rebinds the
 * holder to another entry.
 */
package com.lanrodor.home.newhome.teacher.sections.shareworksheets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.commons.util.StringUtils
import com.lanrodor.home.newhome.commons.entities.RecommendedWorksheetShareDTO

class ShareWorksheetsViewHolder(
    view: View,
    private val context: Context,
    onWorksheetClicked: (position: Int) -> Unit
) :
    RecyclerView.ViewHolder(view) {

    companion object {
        fun create(
            parent: ViewGroup,
            context: Context,
            onWorksheetClicked: (position: Int) -> Unit
        ): ShareWorksheetsViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_share_worksheet, parent, false)
            return ShareWorksheetsViewHolder(view, context, onWorksheetClicked)
        }
    }

    /**
     * The listener is set once here rather than in bindTo, and it reads adapterPosition at tap
     * time, so it reports the entry currently bound, not the one bound when the holder was built.
     */
    init {
        itemView.findViewById<ConstraintLayout>(R.id.cl_root).setOnClickListener {
            onWorksheetClicked.invoke(adapterPosition)
        }
    }

    fun bindTo(worksheet: RecommendedWorksheetShareDTO) {
        // The title and board lines come from string resources with two format arguments each:
        // subject and topic, then board and standard.
        itemView.findViewById<TextView>(R.id.tv_title_worksheet).text =
            context.resources.getString(
                R.string.str_subject_topic,
                worksheet.subject,
                worksheet.topic
            )
        itemView.findViewById<TextView>(R.id.tv_board_standard).text =
                context.resources.getString(R.string.str_board_standard, worksheet.board, worksheet.standard)
            // The count is formatted into an HTML string with the number inside bold tags, so 12
            // gives "Total Worksheets: <b>12</b>", and StringUtils.fromHtml turns that into the
            // displayed text.
            itemView.findViewById<TextView>(R.id.tv_total_worksheets).text = StringUtils.fromHtml(
            String.format(
                "Total Worksheets: <b>%d</b>",
                worksheet.totalWorksheetCount
            )
        )
        itemView.findViewById<TextView>(R.id.tv_shared_worksheets).text = StringUtils.fromHtml(
            String.format(
                "Shared Worksheets: <b>%d</b>",
                worksheet.sharedWorksheetCount
            )
        )
    }
}
