/*
 * Feeds recommended-worksheet share entries into a RecyclerView: the adapter holds the current
 * list and gives one entry to each ShareWorksheetsViewHolder, which renders it and reports taps
 * back as a position through onWorksheetClicked.
 */
package com.lanrodor.home.newhome.teacher.sections.shareworksheets.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.commons.entities.RecommendedWorksheetShareDTO

class ShareWorksheetsRecyclerAdapter(
    private var worksheets: List<RecommendedWorksheetShareDTO>,
    private val onWorksheetClicked: (position: Int) -> Unit
) : RecyclerView.Adapter<ShareWorksheetsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareWorksheetsViewHolder {
        return ShareWorksheetsViewHolder.create(parent, parent.context, onWorksheetClicked)
    }

    override fun onBindViewHolder(holder: ShareWorksheetsViewHolder, position: Int) {
        holder.bindTo(worksheets[position])
    }

    override fun getItemCount(): Int = worksheets.size

    /**
     * Replaces the whole list and redraws every row, so the positions later passed to getItem
     * refer to the new list.
     */
    fun setData(worksheets: List<RecommendedWorksheetShareDTO>) {
        this.worksheets = worksheets
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = worksheets[position]
}
