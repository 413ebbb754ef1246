/*
 * Shows a list of class groups in a RecyclerView and returns the tapped group to the previous
 * navigation destination. Each bound row stores its list position as a tag, and the adapter itself
 * is the click listener for every row. A tap packs a result bundle, stores it on the previous back
 * stack entry's saved state under "result", and then navigates up.
 */
package com.lanrodor.registration.groupselction.adapter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.annotation.NonNull
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.registration.groupselction.adapter.viewholder.RegGroupListViewHolder
import com.lanrodor.registration.groupselction.common.GroupSelectionListener
import com.lanrodor.registration.groupselction.entities.ClassGroup

import kotlinx.android.synthetic.main.row_reg_group_list.view.*

class RegGroupListAdapter(private val fragment: Fragment,
                          private var groupList: ArrayList<ClassGroup>,
                          private var selectedGroup: ClassGroup?,
                          private var selectedPosition: Int,
                          private var groupSelectionListener: GroupSelectionListener?) :
    RecyclerView.Adapter<RegGroupListViewHolder>(), View.OnClickListener {

    fun getData(): ArrayList<ClassGroup> {
        return groupList
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): RegGroupListViewHolder {
        return RegGroupListViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }
    // Every group must have a non-null id, or binding throws; the check mark shows only when that
    // id equals the selected group's id.
    override fun onBindViewHolder(@NonNull holder: RegGroupListViewHolder, position: Int) {
        val classGroup = groupList[position]
        holder.itemView.tv_group_name.text = classGroup.name
        holder.itemView.cl_group_list?.setOnClickListener(this)
        // The single shared click listener reads this tag to find which row was tapped.
        holder.itemView.cl_group_list?.tag = position
        if (classGroup.id!! == selectedGroup?.id) {
            holder.itemView.iv_check_uncheck.setImageResource(R.drawable.rating_tick_1)
        } else {
            holder.itemView.iv_check_uncheck.setImageResource(R.drawable.rating_tick_2)
        }
    }

    // Only taps on the row container are handled; a row without a tag is ignored.
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.cl_group_list -> {
                v.tag?.let {
                    val position = v.tag as Int
                    notifyDataSetChanged()
                    val resultBundle = Bundle()
                    // The caller reads "result_code", "selectedGroup" and "selectedPos" from this
                    // bundle, so renaming a key breaks it there.
                    resultBundle.putInt("result_code", Activity.RESULT_OK)
                    val classGroup = groupList[position]
                    resultBundle.putParcelable("selectedGroup", classGroup)
                    resultBundle.putInt("selectedPos", selectedPosition)
                    val navController = NavHostFragment.findNavController(fragment);
                    // The result must be stored before navigateUp, so that the destination being
                    // returned to finds it in its saved state.
                    navController.previousBackStackEntry?.savedStateHandle?.set("result", resultBundle);
                    navController.navigateUp();
                }
            }
        }
    }
}
