/*
 * Holds one feature's usage record as the restriction endpoint returns it, with the hyphenated
 * JSON keys mapped through Gson annotations. The enum fields are matched by constant name. The
 * admittance check reads isAccessAllow, primeFeature and redirectionUrl, while the counts and
 * interval fields describe the limit itself.
 */
package com.lanrodor.prime.usage

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrimeFeatureUsageDTO(
    @Expose @SerializedName("allow-unit")
    val allowUnit: Int,
    @Expose @SerializedName("consumed")
    val consumed: Int,
    @Expose @SerializedName("is-access-allow")
    val isAccessAllow: Boolean,
    @Expose @SerializedName("prime-app")
    val primeApp: PrimeApp,
    @Expose @SerializedName("prime-feature")
    val primeFeature: PrimeAppFeature,
    @Expose @SerializedName("restriction-type")
    val restrictionType: RestrictionType,
    @Expose @SerializedName("time-interval-amount")
    val timeIntervalAmount: Int,
    @Expose @SerializedName("time-interval-unit")
    val timeIntervalUnit: TimeIntervalUnit,
    @Expose @SerializedName("restriction-redirection-url")
    val redirectionUrl: String,
)
