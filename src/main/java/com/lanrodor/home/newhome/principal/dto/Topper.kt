/*
 * Describes one top-ranked exam attempt, with its standard, subject, user identity and role, and
 * its rank under both the mySchoolRank and allSchoolRank keys.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName
import com.lanrodor.registration.entity.UserRole

data class Topper(
        @SerializedName("aitUserExamId")
        val aitUserExamId : Int,
        @SerializedName("allSchoolRank")
        val allSchoolRank : Int,
        @SerializedName("mySchoolRank")
        val mySchoolRank: Int,
        @SerializedName("standard")
        val standard : String,
        @SerializedName("subject")
        val subject : String,
        @SerializedName("topic")
        var topic : List<String>?,
        @SerializedName("topperName")
        val topperName : String,
        @SerializedName("userId")
        val userId   : Int,
        @SerializedName("userRole")
        val userRole : UserRole
)
