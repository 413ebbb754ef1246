/*
 * Inflates one checkbox row per forfeit reason and reports clicks back to the adapter. The
 * listener is set once in init and reads adapterPosition at click time, so a recycled holder
 * reports its current row. bindTo only sets text and checked state, and setting isChecked in code
 * does not fire the click listener.
 */
package com.lanrodor.prime.ait.exam.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.prime.ait.entities.AITExamForfeitReasonDTO

class AitExamForfeitReasonViewHolder(
    view : View,
    private val context: Context,
    onReasonChecked: (position : Int, isChecked : Boolean) -> Unit
) : RecyclerView.ViewHolder(view) {

    companion object {
        /**
         * Inflation uses parent's context; the separately passed context is only stored on the
         * holder.
         */
        fun create(parent: ViewGroup, context: Context,
                   onReasonChecked: (position : Int, isChecked : Boolean) -> Unit
        ): AitExamForfeitReasonViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_forfeit_reason, parent, false)
            return AitExamForfeitReasonViewHolder(view, context, onReasonChecked)
        }
    }

    init {
        itemView.findViewById<CheckBox>(R.id.cbForfeitReason).setOnClickListener {
            // CheckBox toggles itself before calling click listeners, so isChecked here is already
            // the new state.
            onReasonChecked(adapterPosition, (it as CheckBox).isChecked)
        }
    }


    fun bindTo(aitExamForfeitReasonDTO: AITExamForfeitReasonDTO, contains: Boolean) {
        itemView.findViewById<CheckBox>(R.id.cbForfeitReason).text = aitExamForfeitReasonDTO.reasonText
        itemView.findViewById<CheckBox>(R.id.cbForfeitReason).isChecked = contains
    }
}
