/*
 * Shows forfeit reasons as a checkbox list and keeps the texts of the checked ones in `reason`.
 * Each view holder gets the callback from onChecked, which adds or removes the text at the clicked
 * position. onBindViewHolder reads the same list to set each checkbox again, so ticks survive row
 * recycling.
 */
package com.lanrodor.prime.ait.exam.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.ait.entities.AITExamForfeitReasonDTO

class AitExamForfeitReasonAdapter(
    private var aitForfeitReason: List<AITExamForfeitReasonDTO>
) : RecyclerView.Adapter<AitExamForfeitReasonViewHolder>() {

    /**
     * Holds reason texts, not positions, in the order they were ticked; it is public so callers
     * can read the selection.
     */
    var reason : ArrayList<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitExamForfeitReasonViewHolder {
        val context = parent.context
        return AitExamForfeitReasonViewHolder.create(
            parent = parent,
            context = context,
            onReasonChecked = onChecked()
            )
    }

    override fun onBindViewHolder(holder: AitExamForfeitReasonViewHolder, position: Int) {
        holder.bindTo(
            aitExamForfeitReasonDTO = aitForfeitReason[position],
            contains = reason.contains(aitForfeitReason[position].reasonText)
        )
    }

    override fun getItemCount(): Int {
        return aitForfeitReason.size
    }

    private fun onChecked() :( position: Int, isChecked : Boolean) -> Unit{
        return { position : Int, isChecked : Boolean ->
            if(isChecked) {
                reason.add(aitForfeitReason[position].reasonText)
            } else {
                reason.remove(aitForfeitReason[position].reasonText)
            }
        }
    }

}
