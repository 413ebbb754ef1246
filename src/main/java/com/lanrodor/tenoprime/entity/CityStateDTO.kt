/*
 * Holds the district, state and state code for one pincode, read by Gson. Every field is nullable,
 * so a missing key comes through as null.
 */
package com.lanrodor.tenoprime.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CityStateDTO(@Expose @SerializedName("district") val district: String?,
                        @Expose @SerializedName("pincode") val pincode: Int?,
                        @Expose @SerializedName("state") val state: String?,
                        @Expose @SerializedName("zoho-state-code") val zohoStateCode: String?)
