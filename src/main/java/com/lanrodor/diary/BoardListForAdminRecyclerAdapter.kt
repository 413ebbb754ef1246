/*
 * Shows a list of BoardDto names and marks the row whose board code matches the selected code.
 * setData replaces both the list and the code, then redraws every row. Each bound row tags its
 * text1 view with its BoardDto and forwards clicks to the supplied listener.
 */
package com.lanrodor.diary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.profile.teacher.BoardDto
import java.util.ArrayList

class BoardListForAdminRecyclerAdapter(val clickListener: View.OnClickListener) : RecyclerView.Adapter<BoardListForAdminRecyclerAdapter.ViewHolder>() {
    var data: List<BoardDto> = ArrayList()
        private set
    private var selectedBoardCode: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_board_list, parent, false)
        return ViewHolder(v)
    }    

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val dto = data[position]     
        // The check mark is reset before the test because view holders are reused; otherwise a
        // recycled row could keep an old mark.
        holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.GONE
        holder.itemView.findViewById<TextView>(R.id.text1).text = dto.boardName
        holder.itemView.findViewById<TextView>(R.id.text1).tag = data[position]
        holder.itemView.findViewById<TextView>(R.id.text1).setOnClickListener(clickListener)

        // For example, with selectedBoardCode "B1", only the row whose boardCode is "B1" shows the
        // mark; a null code marks none.
        if (selectedBoardCode != null && dto.boardCode == selectedBoardCode)
            holder.itemView.findViewById<ImageView>(R.id.checked).visibility = View.VISIBLE
    }    

    override fun getItemCount(): Int {
        return data.size
    }    

    fun setData(data: ArrayList<BoardDto>, selectedBoardCode: String?) {
        // The caller's list is kept by reference, not copied, so later changes to it show up on
        // the next redraw.
        this.data = data
        this.selectedBoardCode = selectedBoardCode
        this.notifyDataSetChanged()
    }

    class ViewHolder constructor(v: View) : RecyclerView.ViewHolder(v)
}
