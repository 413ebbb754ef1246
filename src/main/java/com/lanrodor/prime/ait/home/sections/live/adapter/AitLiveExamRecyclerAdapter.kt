/*
 * Shows a list of live exams in a RecyclerView. Each row is built by AitLiveExamViewHolder.create
 * and bound to the exam at its position. A tap on a row's start button comes back through
 * onStartNowClicked as an adapter position, which callers turn back into an exam with getItem.
 */
package com.lanrodor.prime.ait.home.sections.live.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.ait.AitExamDTO

class AitLiveExamRecyclerAdapter(
    private var aitExams: List<AitExamDTO>,
    private val showCardTitle: Boolean,
    private val onStartNowClicked: (Int) -> Unit) : RecyclerView.Adapter<AitLiveExamViewHolder>()  {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitLiveExamViewHolder {
        val context = parent.context
        return AitLiveExamViewHolder.create(parent, context, showCardTitle, onStartNowClicked)
    }

    override fun onBindViewHolder(holder: AitLiveExamViewHolder, position: Int) {
        holder.bindTo(aitExams[position])
    }

    override fun getItemCount(): Int {
        return aitExams.size
    }

    /**
     * Replaces the whole list and redraws every row, so later getItem calls resolve positions
     * against the new list.
     */
    fun setData(aitExams: List<AitExamDTO>) {
        this.aitExams = aitExams
        notifyDataSetChanged()
    }

    fun getItem(position: Int): AitExamDTO {
        return aitExams[position]
    }

}
