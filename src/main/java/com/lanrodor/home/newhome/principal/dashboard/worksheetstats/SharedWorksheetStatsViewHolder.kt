/*
 * Fills one row of the shared-stats list: the name, the number of worksheets shared, and the share
 * of students who solved them, shown as a whole percentage.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedDataPoint

class SharedWorksheetStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(data: TeacherWiseWorksheetSharedDataPoint) {
        itemView.findViewById<TextView>(R.id.tv_first_Column).text = data.name
        itemView.findViewById<TextView>(R.id.tv_second_Column).text =
            data.totalWorksheetsShared.toString()
        // toInt drops the fraction instead of rounding, so 66.7 is shown as "66%".
        itemView.findViewById<TextView>(R.id.tv_third_Column).text =
            "${data.studentsSolvedPercentage.toInt()}%"
    }
}
