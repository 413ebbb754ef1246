/*
 * Feeds an outer RecyclerView with one row per exam-toppers entry. Each row's holder is created
 * with the host activity and fragment passed through, then bound to the entry at its position. The
 * list is held by reference and is replaced as a whole.
 */
package com.lanrodor.prime.ait.home.sections.toppers.adapter

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.prime.ait.entities.AitExamToppersDTO

class AitExamToppersRecyclerAdapter(
    private var examToppers: List<AitExamToppersDTO>,
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : RecyclerView.Adapter<AitExamToppersViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AitExamToppersViewHolder {
        return AitExamToppersViewHolder.create(parent, parent.context, activity, fragment)
    }

    override fun onBindViewHolder(holder: AitExamToppersViewHolder, position: Int) {
        holder.bindTo(examToppers[position])
    }

    override fun getItemCount(): Int {
        return examToppers.size
    }

    /**
     * Swaps the list reference and redraws every row, since no diff is computed; getItemCount and
     * getItem read the new list from then on.
     */
    fun setData(examToppers: List<AitExamToppersDTO>) {
        this.examToppers = examToppers
        notifyDataSetChanged()
    }

    fun getItem(position: Int): AitExamToppersDTO {
        return examToppers[position]
    }
}
