/*
 * Holds one school owner's name, phone number and role, with Gson mapping the hyphenated JSON keys
 * to these fields.
 */
package com.lanrodor.registration.entity

import com.google.gson.annotations.SerializedName

data class SchoolOwner(

    @SerializedName("first-name")
    var firstName: String,
    @SerializedName("last-name")
    var lastName: String,
    @SerializedName("phone-no")
    var phoneNo: Long,
    @SerializedName("role")
    var role: UserRole

)
