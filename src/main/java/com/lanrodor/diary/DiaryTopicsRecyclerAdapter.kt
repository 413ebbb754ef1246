/*
 * Lists topic strings, one per row. Each row's text view is tagged with its topic and sends taps
 * to the shared click listener, so the handler can read which topic was tapped. The list starts
 * empty, so the adapter can be attached before any data arrives.
 */
package com.lanrodor.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R

class DiaryTopicsRecyclerAdapter(val clickListener: View.OnClickListener) :
    RecyclerView.Adapter<DiaryTopicsRecyclerAdapter.ViewHolder>() {

    var data = listOf<String>()
        set(value) {
            // Assigning a new list replaces the whole list.
            field = value
            // notifyDataSetChanged redraws every row without diffing the old and new lists.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_diary_topics, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.text1).text = data[position]
        holder.itemView.findViewById<TextView>(R.id.text1).tag = data[position]
        holder.itemView.findViewById<TextView>(R.id.text1).setOnClickListener(clickListener)
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
