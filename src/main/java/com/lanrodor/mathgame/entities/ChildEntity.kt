/*
 * Holds one child's record as read from JSON by Gson, each field mapped to a hyphenated key; every
 * value but the id may be null. Being Serializable, it can go through Java serialization whole.
 */
package com.lanrodor.mathgame.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * mIsSelected has no SerializedName, so Gson uses its own field name; it is the only var, so
 * selection can be changed in place.
 */
data class ChildEntity(
        @SerializedName("child-id")
        @Expose
        val id:Int,
        @SerializedName("first-name")
        @Expose
        val firstName:String?,
        @SerializedName("last-name")
        @Expose
        val lastName:String?,
        @SerializedName("board")
        @Expose
        val board:String?,
        @SerializedName("standard-id")
        @Expose
        val standardId:String?,
        @SerializedName("standard-name")
        @Expose
        val standardName:String?,
        @SerializedName("roll-no")
        @Expose
        val rollNo:String?,
        @SerializedName("enrollment-id")
        @Expose
        val enrollmentId:String?,
        @SerializedName("approx-fees")
        @Expose
        val approxFees:String?,
        @Expose
        var mIsSelected:Boolean
) : Serializable
