/*
 * Lists the toppers of one exam-toppers entry, pairing each topper with that shared entry when
 * binding so each card can show the entry's board, standard, title and date. The click callback
 * goes unchanged to every new holder; setData swaps the list and redraws all cards.
 */
package com.lanrodor.prime.ait.home.sections.toppers.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.entities.Topper

class AitToppersRecyclerAdapter(
    private var toppers: List<Topper>,
    private val aitExamToppers: AitExamToppersDTO,
    private val onTopperClicked: (Int) -> Unit,
) : RecyclerView.Adapter<AitToppersViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitToppersViewHolder {
        return AitToppersViewHolder.create(parent, parent.context, onTopperClicked)
    }

    override fun onBindViewHolder(holder: AitToppersViewHolder, position: Int) {
        holder.bindTo(aitExamToppers, toppers[position])
    }

    override fun getItemCount(): Int {
        return toppers.size
    }

    fun setData(toppers: List<Topper>) {
        this.toppers = toppers
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Topper {
        return toppers[position]
    }
}
