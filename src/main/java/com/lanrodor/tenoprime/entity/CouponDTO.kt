/*
 * Holds one coupon that Gson reads from hyphenated JSON keys such as "coupon-code". The fields are
 * non-null in Kotlin, yet Gson fills them by reflection, so a missing key can still leave a null.
 */
package com.lanrodor.tenoprime.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CouponDTO(@Expose @SerializedName("coupon-code") val couponCode: String,
                     @Expose @SerializedName("description") val description: String,
                     @Expose @SerializedName("discount-by") val discountBy: String,
                     @Expose @SerializedName("discount-value") val discountValue: Float,
                     @Expose @SerializedName("expiry-at") val expiryAt: String,
                     @Expose @SerializedName("name") val name: String,
                     @Expose @SerializedName("status") val status: String,
                     @Expose @SerializedName("type") val type: String)
