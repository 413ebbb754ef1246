/*
 * Holds the fields of an OTP verification reply: status codes, message, role, verification and
 * registration flags, schools and user details.
 */
package com.lanrodor.commons.entities

data class TenoJavaResponseVerifyOtp(
        val responseCode: String,
        val responseMessage: String,
        val errorCode: String,
        val roleId: String?,
        val isVerified: Boolean,
        val isRegistered: Boolean,
        val schoolData: List<SchoolDetails>?,
        val userDetails: UserDetails
)
