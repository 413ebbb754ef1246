/*
 * Lists FilterDto items as chips in a RecyclerView, with one chip highlighted as the selected
 * filter. The selection lives in selectedFilter, which every view holder reads and writes. If the
 * constructor gets no selection, the first bound item with isSelected true becomes the selection.
 * Clicking a different item stores it, fires onClickItem and rebinds the whole list, so the old
 * chip goes back to the grey style.
 */
package com.lanrodor.home.newhome.principal

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.home.newhome.principal.dto.FilterDto

class FilterAdapter(
    private val activity: AppCompatActivity,
    private var data: ArrayList<FilterDto>,
    selectedFilter: FilterDto? = null,
    private val onClickItem: (FilterDto) -> Unit

) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Public to read, but only binding and clicks inside the adapter change it.
     */
    var selectedFilter: FilterDto? = selectedFilter
        private set
    /**
     * Gives back the adapter's own backing list.
     */
    val filterList get() = data
    inner class FilterViewHolder(itemView: View, private val onClickItem: (FilterDto) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        fun bindView(filter: FilterDto) {
            itemView.findViewById<TextView>(R.id.tv_filter).text = filter.displayName
            // With no selection yet, the first bound item flagged isSelected is adopted, so bind
            // order decides which one wins if several are flagged.
            if( selectedFilter == null && filter.isSelected){
                selectedFilter = filter
                itemView.background = ContextCompat.getDrawable(activity,R.drawable.filled_orange_round_corner)
                itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity,R.color.white))
                itemView.findViewById<TextView>(R.id.tv_filter).setTypeface(null, Typeface.BOLD);
            }else if (selectedFilter != null){
                // Matches by id, so another instance with the same id is still highlighted.
                if(selectedFilter!!.id  == filter.id){
                    itemView.background = ContextCompat.getDrawable(activity,R.drawable.filled_orange_round_corner)
                    itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity,R.color.white))
                    itemView.findViewById<TextView>(R.id.tv_filter).setTypeface(null, Typeface.BOLD);
                }else{
                    itemView.background = ContextCompat.getDrawable(activity,R.drawable.border_grey_round_corner)
                    itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity,R.color.grey600))
                    itemView.findViewById<TextView>(R.id.tv_filter).setTypeface(null, Typeface.NORMAL);
                }
            }else{
                itemView.background = ContextCompat.getDrawable(activity,R.drawable.border_grey_round_corner)
                itemView.findViewById<TextView>(R.id.tv_filter).setTextColor(ContextCompat.getColor(activity,R.color.grey600))
                itemView.findViewById<TextView>(R.id.tv_filter).setTypeface(null, Typeface.NORMAL);
            }
            itemView.setOnClickListener {
                // Uses equality rather than the id match used for highlighting, and clicking the
                // selected item does nothing.
                if(selectedFilter != filter){
                    selectedFilter = filter
                    onClickItem(filter)
                    // Rebinds every row so the previously highlighted chip is redrawn in the
                    // unselected style.
                    this@FilterAdapter.notifyDataSetChanged()
                }
            }
        }

        /**
         * Applies the same rule as bindView and, like it, adopts a flagged filter when nothing is
         * selected yet.
         */
        private fun checkIfFilterIsSelected(thisFilter: FilterDto): Boolean {
            if(selectedFilter == null) {
                if (thisFilter.isSelected) {
                    selectedFilter = thisFilter
                    return true;
                }
            }else if (selectedFilter!!.id == thisFilter.id ) {return true;}
            return false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FilterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_filter_item, parent, false), onClickItem
        )
    }
    override fun getItemCount(): Int {
        return data.size
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates FilterViewHolder.
        val mHolder = holder as FilterViewHolder
        mHolder.bindView(getItem(position))
    }
    /**
     * Reads the list directly, so a position outside 0 until size throws
     * IndexOutOfBoundsException.
     */
    fun getItem(pos: Int): FilterDto {
        return data[pos]
    }

}
