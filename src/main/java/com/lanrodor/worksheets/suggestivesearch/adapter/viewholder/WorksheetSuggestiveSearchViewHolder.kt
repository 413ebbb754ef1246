/*
 * Holds one search suggestion row, showing the suggestion title with padding that depends on
 * whether the row is first in the list. The click listener is attached once per holder and reports
 * the adapter position at click time, which the caller maps back to a suggestion. dpToPx turns the
 * dp paddings into pixels for the current display, so the spacing looks the same on screens of
 * different density.
 */
package com.lanrodor.worksheets.suggestivesearch.adapter.viewholder

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.worksheets.suggestivesearch.entity.WorksheetSearchSuggestion
import kotlinx.android.synthetic.main.row_search_suggestion.view.*

class WorksheetSuggestiveSearchViewHolder(view: View,
                                          private val context: Context,
                                          onSuggestionClicked: (postion: Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    init {
        itemView.ll_root.setOnClickListener {
            onSuggestionClicked(adapterPosition)
        }
    }

    fun bindTo(searchSuggestion: WorksheetSearchSuggestion) {
        with(itemView) {
            tv_search_suggestion.text = searchSuggestion.title
            // The first row gets extra top padding
            if(adapterPosition == 0) {
                // Left, top, right and bottom are 20, 20, 20 and 6dp; on a density-3.0 screen that
                // is 60, 60, 60 and 18 pixels.
                tv_search_suggestion.setPadding((dpToPx(20f).toInt()),
                    dpToPx(20f).toInt(),
                    (dpToPx(20f).toInt()),
                    dpToPx(6f).toInt())
            } else {
                // Same sides but a 6dp top, so every row after the first sits closer to the one
                // above.
                tv_search_suggestion.setPadding((dpToPx(20f).toInt()),
                    dpToPx(6f).toInt(),
                    (dpToPx(20f).toInt()),
                    dpToPx(6f).toInt())
            }
        }
    }

    private fun dpToPx(dp: Float) = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.resources.displayMetrics
    )

    companion object {
        fun create(parent: ViewGroup,
                   context: Context,
                   onSuggestionClicked: (postion: Int) -> Unit
        ): WorksheetSuggestiveSearchViewHolder {
            val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.row_search_suggestion, parent, false)
            return WorksheetSuggestiveSearchViewHolder(view, context, onSuggestionClicked)
        }
    }
}
