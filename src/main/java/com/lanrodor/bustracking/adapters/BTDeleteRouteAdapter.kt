/*
 * Shows bus routes as rows in a RecyclerView and lets the user mark routes for deletion.
 * onBindViewHolder reads each route's latest status: started, running, resumed or breakdown routes
 * show a coloured status badge and only a toast when tapped, while every other route shows a
 * checkbox. Tapping a selectable row toggles its checkbox and adds or removes the route in two
 * parallel lists of names and ids. The view model is told when the selection goes from empty to
 * non-empty and back.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemBtDeleteRouteBinding
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.enums.BusRunningStatus
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel

/**
 * Rows come from the constructor list, and a null list gives zero rows.
 */
class BTDeleteRouteAdapter

    (private val mContext: Context, private val mBusTrackingViewModel: BusTrackingViewModel, private val mBusRoutesDtoList: List<BusRoutesDto>?) :
    ListAdapter<BusRoutesDto, BTDeleteRouteAdapter.BTDeleteRouteViewHolder>(BTDeleteRouteDiffUtils()) {

    // Holds one name per selected route, in step with routeIdsToDelete, and changes only through
    // row taps in checkbox mode.
    var routeNamesToDelete: MutableList<String> = ArrayList()
    // Mapping ids of the selected routes, also used to restore a row's checkbox state when a
    // recycled view is bound again.
    var routeIdsToDelete: MutableList<Long> = ArrayList()

    // Built only through from(), since the constructor is private.
    class BTDeleteRouteViewHolder private constructor(var mItemBtDeleteRouteBinding: ItemBtDeleteRouteBinding) : ViewHolder(mItemBtDeleteRouteBinding.root) {

        // executePendingBindings runs the bound expressions now, so they are applied before
        // onBindViewHolder sets text, colours and visibility on the views directly.
        fun bind(mContext: Context, mBusTrackingViewModel: BusTrackingViewModel, mBusRoutesDto: BusRoutesDto) {
            mItemBtDeleteRouteBinding.busTrackingViewModel = mBusTrackingViewModel
            mItemBtDeleteRouteBinding.busRoutesDto = mBusRoutesDto
            mItemBtDeleteRouteBinding.executePendingBindings()
        }

        companion object {

            /**
             * Declared to return the base ViewHolder type, which is why onCreateViewHolder casts
             * the result.
             */
            fun from(mViewGroup: ViewGroup): ViewHolder {

                val binding = ItemBtDeleteRouteBinding
                    .inflate(LayoutInflater.from(mViewGroup.context), mViewGroup, false)

                return BTDeleteRouteViewHolder(binding)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BTDeleteRouteViewHolder {
        return BTDeleteRouteViewHolder.from(parent) as BTDeleteRouteViewHolder
    }

    override fun onBindViewHolder(holder: BTDeleteRouteViewHolder, position: Int) {

        // Reads from the constructor list rather than from getItem, and a missing list or item
        // leaves the row as it was.
        val currentBusRoutesDto = mBusRoutesDtoList?.get(position)
        if (currentBusRoutesDto != null) {
            holder.bind(mContext, mBusTrackingViewModel, currentBusRoutesDto)

            holder.mItemBtDeleteRouteBinding.materialTextViewItemBTDeleteRouteName.text = mBusRoutesDtoList?.get(position)?.routeName

            val latestRouteStatus = mBusRoutesDtoList?.get(position)?.latestBusRouteStatus

            // The status is a string compared with enum names. These four statuses lock the row
            // and differ only in badge colour.
            if (latestRouteStatus == BusRunningStatus.STARTED.name || latestRouteStatus == BusRunningStatus.RUNNING.name) {

                onSetUpBTDeleteRouteAdapterStatusAndBG(holder, position, R.color.attendance_approved)
                onSetUpBTDeleteRouteAdapterAttributes(holder, View.GONE, View.VISIBLE, R.color.background_light, R.color.grey600)
                onSetUpBTDeleteRouteAdapterClickHandler(holder)

            } else if (latestRouteStatus == BusRunningStatus.RESUMED.name) {

                onSetUpBTDeleteRouteAdapterStatusAndBG(holder, position, R.color.tenoBrandColor)
                onSetUpBTDeleteRouteAdapterAttributes(holder, View.GONE, View.VISIBLE, R.color.background_light, R.color.grey600)
                onSetUpBTDeleteRouteAdapterClickHandler(holder)

            } else if (latestRouteStatus == BusRunningStatus.BREAKDOWN.name) {

                onSetUpBTDeleteRouteAdapterStatusAndBG(holder, position, R.color.redDA3F)
                onSetUpBTDeleteRouteAdapterAttributes(holder, View.GONE, View.VISIBLE, R.color.background_light, R.color.grey600)
                onSetUpBTDeleteRouteAdapterClickHandler(holder)

            } else if (latestRouteStatus == BusRunningStatus.ENDED.name) {

                // Ended routes and any other status, including null, get a checkbox and can be
                // selected.
                onSetUpBTDeleteRouteAdapterAttributes(holder, View.VISIBLE, View.GONE, R.color.white, com.payu.payuui.R.color.black)
                onSetUpBTDeleteRouteAdapterCheckboxClickHandler(holder, position)

            } else {

                onSetUpBTDeleteRouteAdapterAttributes(holder, View.VISIBLE, View.GONE, R.color.white, com.payu.payuui.R.color.black)
                onSetUpBTDeleteRouteAdapterCheckboxClickHandler(holder, position)

            }

        }

    }

    // Every branch calls this, so a recycled row never keeps the visibility or colours of its
    // previous route.
    private fun onSetUpBTDeleteRouteAdapterAttributes(
        holder: BTDeleteRouteViewHolder,
        mCheckboxVisibility: Int,
        mRouteStatusVisibility: Int,
        mBackgroundColor: Int,
        mTextColor: Int
    ) {
        holder.mItemBtDeleteRouteBinding.checkBoxItemBTDeleteRoute.visibility = mCheckboxVisibility
        holder.mItemBtDeleteRouteBinding.materialTextViewItemBTDeleteRouteStatus.visibility = mRouteStatusVisibility
        holder.mItemBtDeleteRouteBinding.constrainLayoutItemBTDeleteRoute.setBackgroundColor(ContextCompat.getColor(mContext, mBackgroundColor))
        holder.mItemBtDeleteRouteBinding.materialTextViewItemBTDeleteRouteName.setTextColor(ContextCompat.getColor(mContext, mTextColor))
    }

    // Replaces any toggle listener left on a recycled row, so a locked route can't be selected.
    private fun onSetUpBTDeleteRouteAdapterClickHandler(holder: BTDeleteRouteViewHolder) {
        holder.mItemBtDeleteRouteBinding.root.setOnClickListener {
            Toast.makeText(mContext, "Cannot Delete. Bus is running on this route.", Toast.LENGTH_SHORT).show()
        }
    }

    // The badge shows the raw status string, and the colour id is applied as a background
    // resource.
    private fun onSetUpBTDeleteRouteAdapterStatusAndBG(holder: BTDeleteRouteViewHolder, mPosition: Int, mColor: Int) {
        holder.mItemBtDeleteRouteBinding.materialTextViewItemBTDeleteRouteStatus.text = mBusRoutesDtoList?.get(mPosition)?.latestBusRouteStatus
        holder.mItemBtDeleteRouteBinding.materialTextViewItemBTDeleteRouteStatus.setBackgroundResource(mColor)
    }

    // Restores the checkbox from the saved ids, because a recycled view may still show another
    // route's state.
    private fun onSetUpBTDeleteRouteAdapterCheckboxClickHandler(holder: BTDeleteRouteViewHolder, mPosition: Int) {
        holder.mItemBtDeleteRouteBinding.checkBoxItemBTDeleteRoute.isChecked =
            routeIdsToDelete.contains(mBusRoutesDtoList?.get(mPosition)?.mParentRouteMappingId)
        // The whole row acts as the toggle, and the click reads the route again by its bound
        // position.
        holder.mItemBtDeleteRouteBinding.root.setOnClickListener {

            val mBusRoutesDto = mBusRoutesDtoList?.get(mPosition)

            val isChecked = holder.mItemBtDeleteRouteBinding.checkBoxItemBTDeleteRoute.isChecked
            holder.mItemBtDeleteRouteBinding.checkBoxItemBTDeleteRoute.isChecked = !isChecked

            // This checks the state after the toggle, so false means the user just deselected the
            // route.
            if (!holder.mItemBtDeleteRouteBinding.checkBoxItemBTDeleteRoute.isChecked) {

                routeNamesToDelete.remove(mBusRoutesDto?.routeName)
                routeIdsToDelete.remove(mBusRoutesDto?.mParentRouteMappingId)

                // Example: select A and B, then deselect both. The sizes go 1, 2, 1, 0, so true is
                // sent on the first tap and false only on the last.
                if (routeNamesToDelete.size == 0)
                    mBusTrackingViewModel.setDeleteRouteStatus(false)

            } else {

                if (mBusRoutesDto != null) {
                    // A route is recorded only when both its name and id are present.
                    if (mBusRoutesDto.routeName != null && mBusRoutesDto.mParentRouteMappingId != null) {
                        routeNamesToDelete.add(mBusRoutesDto.routeName!!)
                        routeIdsToDelete.add(mBusRoutesDto.mParentRouteMappingId!!)
                    }
                }

                // This fires only on the step from zero to one, so further selections don't repeat
                // the call.
                if (routeNamesToDelete.size == 1)
                    mBusTrackingViewModel.setDeleteRouteStatus(true)
            }
        }
    }

    // Counts the constructor list, not ListAdapter's submitted list.
    override fun getItemCount(): Int {
        return mBusRoutesDtoList?.size ?: 0
    }

}
