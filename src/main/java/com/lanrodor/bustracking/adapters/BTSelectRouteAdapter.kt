/*
 * Shows a list of bus routes the user can pick from. Each row is bound through data binding to its
 * BusRoutesDto and to the shared BusTrackingViewModel. Rows are read from the list passed to the
 * constructor. Routes flagged mRouteAlreadyAddedByParent are shown greyed out with an icon, and
 * tapping them shows a toast. Tapping any other row toggles its checkbox and calls addData or
 * removeData on the view model with a RouteRequestDto built from the route's id and name.
 */
package com.lanrodor.bustracking.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemBtSelectRouteBinding
import com.lanrodor.bustracking.dto.BusRoutesDto
import com.lanrodor.bustracking.dto.RouteRequestDto
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel

/**
 * The list may be null at construction, but getItemCount and onBindViewHolder dereference it with
 * !!, so it must hold the routes before the RecyclerView asks for items.
 */
class BTSelectRouteAdapter(
    private var mContext: Context,
    private var mBusTrackingViewModel: BusTrackingViewModel,
    private var mBusRoutesDtoList: List<BusRoutesDto>?,
) :
    ListAdapter<BusRoutesDto, BTSelectRouteAdapter.BTSelectRouteViewHolder>(BTSelectRouteDiffCallback()) {

    /**
     * The cast always succeeds, because from always builds a BTSelectRouteViewHolder even though
     * it declares a nullable supertype.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BTSelectRouteViewHolder =
        BTSelectRouteViewHolder.from(parent) as BTSelectRouteViewHolder

    override fun onBindViewHolder(holder: BTSelectRouteViewHolder, position: Int) {
        val mBusRoutesDto = mBusRoutesDtoList!![position]
        // bind runs first so the data-binding expressions are applied. The code below then
        // overrides visibility, colors and the click listener by hand.
        holder.bind(mContext, mBusTrackingViewModel, mBusRoutesDto)
        mBusRoutesDtoList!!.forEach { busRoutesDto ->
            if (mBusRoutesDtoList!![position].mRouteAlreadyAddedByParent) {
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxItemBTSelectRoute).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.imageViewItemBTSelectRoute).visibility =
                    View.VISIBLE
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        R.color.background_light
                    )
                )
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemBTSelectRoute)
                    .setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.grey600
                        )
                    )
                // Tapping an already-added row only shows a toast. The checkbox stays hidden and
                // the view model is never called.
                holder.itemView.setOnClickListener {
                    Toast.makeText(
                        mContext,
                        "You have already added this route.",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                holder.itemView.findViewById<CheckBox>(R.id.checkBoxItemBTSelectRoute).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.imageViewItemBTSelectRoute).visibility =
                    View.GONE
                holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                holder.itemView.findViewById<MaterialTextView>(R.id.materialTextViewItemBTSelectRoute)
                    .setTextColor(ContextCompat.getColor(mContext, com.payu.payuui.R.color.black))
                // The whole row handles taps, not the checkbox. The checkbox state is read and
                // flipped in code, and then the view model is told to add or remove the route.
                holder.itemView.setOnClickListener {
                    // Example: an unchecked row tapped once becomes checked and calls addData.
                    // Tapped again, it unchecks and calls removeData with a new RouteRequestDto
                    // carrying the same id and name.
                    if (holder.itemView.findViewById<CheckBox>(R.id.checkBoxItemBTSelectRoute).isChecked) {
                        holder.itemView.findViewById<CheckBox>(R.id.checkBoxItemBTSelectRoute).isChecked =
                            false
                        mBusTrackingViewModel.removeData(
                            RouteRequestDto(
                                mBusRoutesDtoList!![position].mRouteId,
                                mRouteName = mBusRoutesDtoList!![position].routeName
                            )
                        )
                    } else {
                        holder.itemView.findViewById<CheckBox>(R.id.checkBoxItemBTSelectRoute).isChecked =
                            true
                        mBusTrackingViewModel.addData(
                            RouteRequestDto(
                                mBusRoutesDtoList!![position].mRouteId,
                                mRouteName = mBusRoutesDtoList!![position].routeName
                            )
                        )
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Throws if the list is null, because the safe call yields null and !! then fails.
        return mBusRoutesDtoList?.size!!
    }

    /**
     * The private constructor forces creation through from, which inflates the row layout without
     * attaching it to the parent.
     */
    class BTSelectRouteViewHolder private constructor(private var mItemBtSelectRouteBinding: ItemBtSelectRouteBinding) :
        RecyclerView.ViewHolder(mItemBtSelectRouteBinding.root) {

        /**
         * Sets both binding variables and runs executePendingBindings so the row shows the new
         * values at once, before onBindViewHolder changes views directly.
         */
        fun bind(
            mContext: Context,
            mBusTrackingViewModel: BusTrackingViewModel,
            mBusRoutesDto: BusRoutesDto
        ) {
            mItemBtSelectRouteBinding.busTrackingViewModel = mBusTrackingViewModel
            mItemBtSelectRouteBinding.busRoutesDto = mBusRoutesDto
            mItemBtSelectRouteBinding.executePendingBindings()
        }

        companion object {
            fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder? {
                return BTSelectRouteViewHolder(
                    ItemBtSelectRouteBinding.inflate(
                        LayoutInflater.from(
                            mViewGroup.context
                        ), mViewGroup, false
                    )
                )
            }
        }
    }
}
