/*
 * Fills a three-column stats row for one standard. The first column shows the number with "th"
 * appended, so 5 becomes "5th". The second column is hidden, and the third shows the total videos
 * watched.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R

class SolvedWorksheetStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(data: WtachedVideosStatsData) {

            itemView.findViewById<TextView>(R.id.tv_first_Column).text = data.standard.toString()+"th"
            itemView.findViewById<TextView>(R.id.tv_second_Column).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_third_Column).text = data.totalVideosWatched.toString()

    }
}
