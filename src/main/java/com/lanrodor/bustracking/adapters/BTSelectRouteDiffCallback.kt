/*
 * Tells DiffUtil how to compare bus routes: two items are the same route when their mRouteId
 * values match, and their contents are unchanged when the objects are equal under equals.
 */
package com.lanrodor.bustracking.adapters

import androidx.recyclerview.widget.DiffUtil
import com.lanrodor.bustracking.dto.BusRoutesDto

class BTSelectRouteDiffCallback : DiffUtil.ItemCallback<BusRoutesDto>() {
    override fun areItemsTheSame(
        mBusRoutesDtoOldItem: BusRoutesDto,
        mBusRoutesDtoNewItem: BusRoutesDto
    ): Boolean {
        return mBusRoutesDtoOldItem.mRouteId == mBusRoutesDtoNewItem.mRouteId
    }

    override fun areContentsTheSame(
        mBusRoutesDtoOldItem: BusRoutesDto,
        mBusRoutesDtoNewItem: BusRoutesDto
    ): Boolean {
        return mBusRoutesDtoOldItem == mBusRoutesDtoNewItem
    }
}
