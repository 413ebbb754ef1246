/*
 * Feeds a list of AIT exams into a RecyclerView, one row per exam, and hands the inflating and
 * binding of each row to AitResultPendingViewHolder. The list is replaced whole through setData.
 */
package com.lanrodor.prime.ait.home.sections.resultpending.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.ait.AitExamDTO

class AitResultPendingRecyclerAdapter(private var aitExams: List<AitExamDTO>) :
        RecyclerView.Adapter<AitResultPendingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitResultPendingViewHolder {
        val context = parent.context
        return AitResultPendingViewHolder.create(parent, context)
    }

    override fun onBindViewHolder(holder: AitResultPendingViewHolder, position: Int) {
        holder.bindTo(aitExams[position])
    }

    override fun getItemCount(): Int {
        return aitExams.size
    }

    /**
     * Swaps in the new list and redraws every row, because no per-item difference is worked out.
     */
    fun setData(aitExams: List<AitExamDTO>) {
        this.aitExams = aitExams
        notifyDataSetChanged()
    }

    fun getItem(position: Int): AitExamDTO {
        return aitExams[position]
    }
}
