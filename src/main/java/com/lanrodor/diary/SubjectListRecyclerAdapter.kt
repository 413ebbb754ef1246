/*
 * Shows subjects as one flat list that mixes header rows with selectable subject rows, choosing
 * the layout for each position from the item's isHeader flag. Header rows only display a title.
 * Subject rows carry their Subjects item as the row tag and send taps to the shared click
 * listener. setData replaces the list together with the selected standard and subject, and a row
 * is checked only when both its standard and its title equal that pair.
 */
package com.lanrodor.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.diary.entities.response.Subjects

class SubjectListRecyclerAdapter(val clickListener: View.OnClickListener): RecyclerView.Adapter<SubjectListRecyclerAdapter.ViewHolder>(){

    var data = listOf<Subjects>()
        private set
    /**
     * HEADER and ROW are the view type codes returned by getItemViewType, and both
     * onCreateViewHolder and onBindViewHolder branch on them; the two values must stay different.
     */
    private var HEADER: Int = 0
    private val ROW: Int = 1
    private var selectedStandard: String? = null
    private var selectedSubject: String?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        if (viewType == HEADER){
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_subject_header, parent, false)
            return ViewHolder(v)
        }
        else if (viewType == ROW){
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_subjects_list, parent, false)
            return ViewHolder(v)
        }
        else{
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_subjects_list, parent, false)
            return ViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Branching on the holder's view type rather than re-reading isHeader keeps the bind in
        // step with the layout that was inflated for this holder.
        val type = holder.itemViewType
        if (type == HEADER){
            holder.itemView.findViewById<TextView>(R.id.text).text = data[position].title
        }
        else if (type == ROW){
            // Hide the check first because a recycled row may still show it from an earlier bind.
            holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.GONE
            holder.itemView.findViewById<TextView>(R.id.text).text = data[position].title
            holder.itemView.tag = data[position]
            holder.itemView.setOnClickListener(clickListener)

            // Both the standard and the title must match. For example, if the same subject title
            // appears under two standards, only the row whose standard equals selectedStandard
            // gets the check.
            if (selectedStandard!=null && selectedSubject!=null){
                if (selectedStandard == data[position].standard && selectedSubject == data[position].title){
                    holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data[position].isHeader){
            HEADER
        } else {
            ROW
        }
    }

    override fun getItemCount(): Int = data.size

    fun setData(data: List<Subjects>, selectedStandard: String?, selectedSubject: String?){
        this.data = data
        this.selectedStandard = selectedStandard
        this.selectedSubject = selectedSubject
        notifyDataSetChanged()
    }

    class ViewHolder(v: View): RecyclerView.ViewHolder(v)
}
