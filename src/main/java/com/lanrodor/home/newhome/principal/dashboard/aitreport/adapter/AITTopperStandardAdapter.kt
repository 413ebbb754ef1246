/*
 * Renders a list of standard names and tracks which one is picked. selectedStandard is state
 * shared by every holder. bindView compares each row's string with it to choose the filled orange
 * or the grey bordered look. A tap on an unselected row stores the new value, passes it to
 * onStandardSelected, then redraws all rows.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import kotlinx.android.synthetic.main.item_ait_topper_standard.view.*

class AITTopperStandardAdapter(private var data: ArrayList<String>, private var selectedStandard: String,private val onStandardSelected: (String) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ait_topper_standard, parent, false)
        return TopperStandardHolder(view, onStandardSelected)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TopperStandardHolder).bindView(getItem(position))
    }

    inner class TopperStandardHolder(itemView: View, private val onStandardSelected: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindView(standard: String){
            itemView.tvStandard.text = standard
            // Comparison is by string equality, so duplicate entries in data with the same text
            // both appear selected.
            if(selectedStandard == standard) {
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.filled_orange_round_corner)
                itemView.tvStandard.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.tvStandard.setTypeface(null, Typeface.BOLD)
            }
            else{
                itemView.background = ContextCompat.getDrawable(itemView.context, R.drawable.border_grey_round_corner)
                itemView.tvStandard.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey600))
                itemView.tvStandard.setTypeface(null, Typeface.NORMAL)
            }
            itemView.setOnClickListener {
                // Tapping the row that is already selected does nothing, so the callback fires
                // only when the selection changes.
                if(selectedStandard != standard){
                    selectedStandard = standard
                    onStandardSelected.invoke(standard)
                    // A full refresh is needed because the previously selected row must be
                    // restyled as well, and only a rebind redraws it.
                    notifyDataSetChanged()
                }
            }
        }
    }

    fun getItem(pos:Int):String{
        return data[pos]
    }
}
