/*
 * Gson-mapped pairing of a standard name with its list of Topper entries.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

data class StandardTopper(
    @SerializedName("standard")
    val standard: String,
    @SerializedName("toppers")
    val toppers: List<Topper>
)
