/*
 * Shows a list of day models in a RecyclerView, with one data-bound row for each. Every row gets
 * the same view model plus its own model, so the layout's bindings can reach the view model. The
 * adapter keeps the list it is given and does no diffing, so later changes to that list show only
 * after the adapter is notified.
 */
package com.lanrodor.timetable.teacher.repeatperiod.days

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.databinding.ItemRepeatPeriodDaysBinding

class RepeatPeriodDaysAdapter(
    private var mRepeatPeriodDaysViewModel: RepeatPeriodDaysViewModel,
    private var mRepeatPeriodDaysModelList: List<RepeatPeriodDaysModel>
) : RecyclerView.Adapter<RepeatPeriodDaysAdapter.RepeatPeriodDaysViewHolder>() {

    class RepeatPeriodDaysViewHolder(val mItemRepeatPeriodDaysBinding: ItemRepeatPeriodDaysBinding) :
        RecyclerView.ViewHolder(mItemRepeatPeriodDaysBinding.root)

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RepeatPeriodDaysViewHolder =
        RepeatPeriodDaysViewHolder(
            ItemRepeatPeriodDaysBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    // The binding's click hands the row's day to the view model.
    override fun onBindViewHolder(holder: RepeatPeriodDaysViewHolder, position: Int) {
        holder.mItemRepeatPeriodDaysBinding.repeatPeriodDaysViewModel = mRepeatPeriodDaysViewModel
        holder.mItemRepeatPeriodDaysBinding.repeatPeriodDaysModel = mRepeatPeriodDaysModelList[position]
        /**
         * Applies both variables at once, so a recycled row never shows the day of its previous
         * position for a frame.
         */
        holder.mItemRepeatPeriodDaysBinding.executePendingBindings()
    }

    /**
     * The count is read straight from the shared list, so the list must already be filled when the
     * RecyclerView asks for it.
     */
    override fun getItemCount(): Int = mRepeatPeriodDaysModelList.size
}
