/*
 * Fills a three-column stats row for one teacher. The first column shows the user name, the second
 * is set to GONE so it takes no space, and the third shows the total number of videos shared.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedDataPoint

class SharedWorksheetStatsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindView(data: TeacherWiseVideosSharedDataPoint) {

            itemView.findViewById<TextView>(R.id.tv_first_Column).text = data.userName
            itemView.findViewById<TextView>(R.id.tv_second_Column).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_third_Column).text = data.totalVideosShared.toString()


    }
}
