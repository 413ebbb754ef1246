/*
 * Feeds a list of memory entries into a RecyclerView. Each row gets a holder from
 * MemoriesViewHolder.create with the owning fragment, and binding hands the entry at that position
 * to the holder.
 */
package com.lanrodor.home.newhome.principal.dashboard.memories.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.principal.dashboard.memories.viewholder.MemoriesViewHolder
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails

class MemoriesRecyclerAdapter (val fragment: Fragment, private var memoriesList: List<MemoriesDetails>): RecyclerView.Adapter<MemoriesViewHolder>()  {
   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemoriesViewHolder {
        return MemoriesViewHolder.create(parent, fragment)
    }

    override fun getItemCount(): Int {
        return memoriesList.size
    }

    override fun onBindViewHolder(holder: MemoriesViewHolder, position: Int) {
        holder.bindTo(memoriesList[position])
    }


    fun setData(memoriesList: List<MemoriesDetails>) {
        this.memoriesList = memoriesList
        // setData swaps in the whole new list, and this call redraws every visible row without
        // comparing old and new items.
        notifyDataSetChanged()
    }

}
