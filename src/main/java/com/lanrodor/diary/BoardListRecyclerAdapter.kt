/*
 * Shows a list of boards and marks with a check icon the board whose code matches the selected
 * board code. Call setData before the list is laid out: data is lateinit, so getItemCount would
 * throw if it ran first. Each row's text view carries its whole BoardVsStdVsSubDto as its tag and
 * sends taps to the shared click listener, which can read the tapped item from that tag.
 */
package com.lanrodor.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto

class BoardListRecyclerAdapter(val clickListener: View.OnClickListener): RecyclerView.Adapter<BoardListRecyclerAdapter.ViewHolder>(){

    lateinit var data: ArrayList<BoardVsStdVsSubDto>
        private set
    private var selectedBoardCode:String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_board_list, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val board = data[position].board
        // Hide the check first because a recycled row may still show it from an earlier bind.
        holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.text1).text = board.boardName
        holder.itemView.findViewById<TextView>(R.id.text1).tag = data[position]
        holder.itemView.findViewById<TextView>(R.id.text1).setOnClickListener(clickListener)

        // A null selection never matches, so with no selected board no row is checked.
        if (selectedBoardCode!=null && board.boardCode == selectedBoardCode){
            holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = data.size

    fun setData(data: ArrayList<BoardVsStdVsSubDto>, selectedBoardCode: String?){
        this.data = data
        this.selectedBoardCode = selectedBoardCode
        notifyDataSetChanged()
    }

    class ViewHolder(v: View): RecyclerView.ViewHolder(v){

    }
}
