/*
 * Maps one route's id and name from JSON keys through Gson.
 */
package com.lanrodor.bustracking.dto

import com.google.gson.annotations.SerializedName

data class RouteDto(
    @SerializedName("route-id")
    val routeId: Int,
    @SerializedName("route-name")
    val routeName: String
)
