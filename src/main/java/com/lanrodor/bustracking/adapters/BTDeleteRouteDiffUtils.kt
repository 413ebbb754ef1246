/*
 * Tells ListAdapter that two routes are the same row when their mapping ids match, and that a row
 * needs rebinding when the objects are not equal.
 */
package com.lanrodor.bustracking.adapters

import androidx.recyclerview.widget.DiffUtil

import com.lanrodor.bustracking.dto.BusRoutesDto

class BTDeleteRouteDiffUtils: DiffUtil.ItemCallback<BusRoutesDto>() {
    override fun areItemsTheSame(mBusRoutesDtoOldItem: BusRoutesDto, mBusRoutesDtoNewItem: BusRoutesDto): Boolean {
        return mBusRoutesDtoOldItem.mParentRouteMappingId == mBusRoutesDtoNewItem.mParentRouteMappingId
    }

    override fun areContentsTheSame(mBusRoutesDtoOldItem: BusRoutesDto, mBusRoutesDtoNewItem: BusRoutesDto): Boolean {
        return mBusRoutesDtoOldItem == mBusRoutesDtoNewItem
    }
}
