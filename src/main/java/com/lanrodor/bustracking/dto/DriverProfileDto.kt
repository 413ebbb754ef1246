/*
 * Holds a driver's profile as parsed from JSON, with Gson binding each field to the hyphenated key
 * in its SerializedName.
 */
package com.lanrodor.bustracking.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson matches the JSON keys given above, not the property names, so renaming a Kotlin property
 * leaves the JSON it reads unchanged.
 */
data class DriverProfileDto(
        @SerializedName("driver-detail-id")
        val driverDetailID: Int,
        @SerializedName("driver-licence")
        val driverLicence: String,

        @SerializedName ("driver-mobile-number")
        val driverMobileNumber: String,
        @SerializedName ("driver-name")
        val driverName: String,
        @SerializedName("emergency-person-mobile-number")
        val emergencyPersonMobileNumber: String,
        @SerializedName("emergency-person-name")
        val emergencyPersonName: String,
        @SerializedName("school-id")
        val schoolId: Int
)
