/*
 * Shows a list of Topper records in a RecyclerView, one row each from the item_ait_standard_topper
 * layout. The adapter inflates a holder for each row and binds it with the Topper at that position
 * through getItem. The holder wires the row's congratulate control to the callback given to the
 * adapter, so the caller handles the tap.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.Topper
import kotlinx.android.synthetic.main.item_ait_standard_topper.view.*

class AITTopperAdapter(private var data: ArrayList<Topper>, private val congratulateTopper: (Topper) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ait_standard_topper, parent, false)
        return AITTopperHolder(view, congratulateTopper)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AITTopperHolder).bindView(getItem(position))
    }

    inner class AITTopperHolder(itemView: View, private val congratulateTopper: (Topper) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindView(topper: Topper){
            // Only the first topic is shown. If topic is null or empty, getOrNull yields null and
            // the string template prints the text null after the dash.
            itemView.tvAITSubjectAndTopic.text = "${topper.subject}- ${topper.topic?.getOrNull(0)}"
            itemView.tvAITTopperName.text = topper.topperName
            itemView.tvSchoolRank.text = "${topper.mySchoolRank}"
            itemView.tvAllIndiaRank.text = "${topper.allSchoolRank}"
            // The listener is reset on every bind, so a recycled row reports the Topper it
            // currently shows.
            itemView.tvCongratulateStudent.setOnClickListener {
                congratulateTopper(topper)
            }
        }
    }

    fun getItem(pos:Int):Topper{
        return data[pos]
    }
}
