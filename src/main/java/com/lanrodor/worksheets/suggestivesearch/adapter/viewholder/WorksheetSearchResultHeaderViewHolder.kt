/*
 * Holds a search result header row and writes the section title into its text view. The adapter
 * builds header items from a section's title and type, but only the title is shown here.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchResultItem
import kotlinx.android.synthetic.main.row_search_result_header.view.*

class WorksheetSearchResultHeaderViewHolder(view: View, private val context: Context)
    : RecyclerView.ViewHolder(view) {

    fun bindTo(searchResultItem: WorksheetSearchResultItem) {
        with(itemView) {
            tv_header.text = searchResultItem.title
        }
    }

    companion object {
        /**
         * attachToRoot is false because RecyclerView attaches the row view itself.
         */
        fun create(parent: ViewGroup, context: Context): WorksheetSearchResultHeaderViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_search_result_header, parent, false)
            return WorksheetSearchResultHeaderViewHolder(view, context)
        }
    }
}
