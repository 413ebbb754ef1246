/*
 * One route's id and name, serialized by Gson under hyphenated JSON keys.
 */
package com.lanrodor.bustracking.dto

import com.google.gson.annotations.SerializedName

data class RouteRequestDto(
    @field:SerializedName("route-id")
    var mRouteId: Any?,

    @field:SerializedName("route-name")
    var mRouteName: String?
)
