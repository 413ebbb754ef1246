/*
 * Writes one SolvedWorksheetStatsData into the three text columns: the class, the solved count,
 * and the average score as a percentage.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R

class SolvedWorksheetStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(data: SolvedWorksheetStatsData) {
        // The suffix is added to every number as it stands, so standard 7 becomes "7th".
        itemView.findViewById<TextView>(R.id.tv_first_Column).text = "${data.standard}th"
        itemView.findViewById<TextView>(R.id.tv_second_Column).text = data.totalWorksheetsSolved.toString()
        // The fraction is dropped, not rounded, so an average of 82.9 shows as "82%".
        itemView.findViewById<TextView>(R.id.tv_third_Column).text = "${data.avgScore.toInt()}%"
    }
}
