/*
 * Holds a separator row that the adapter places after each section; it only inflates its layout
 * and is never bound to data.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R

class WorksheetSearchResultSeparatorViewHolder(view: View, private val context: Context)
    : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * attachToRoot is false because RecyclerView adds the view to the parent itself.
         */
        fun create(parent: ViewGroup, context: Context): WorksheetSearchResultSeparatorViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_search_result_separator, parent, false)
            return WorksheetSearchResultSeparatorViewHolder(view, context)
        }
    }
}
