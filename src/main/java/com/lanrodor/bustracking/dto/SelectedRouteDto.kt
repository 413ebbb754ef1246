/*
 * Gson body grouping a school id, a user id and a list of RouteRequestDto entries under hyphenated
 * keys.
 */
package com.lanrodor.bustracking.dto

import com.google.gson.annotations.SerializedName

data class SelectedRouteDto(
    @field:SerializedName("school-id")
    var mSchoolId: Any?,

    @field:SerializedName("user-id")
    var mUserId: Any?,

    @field:SerializedName("route-request-dto-list")
    var mRouteRequestDto: ArrayList<RouteRequestDto>
)
