/*
 * Describes one memory entry as Gson reads it from JSON, each key matching its property name in
 * camelCase. Every property is non-null with no default, yet Gson can build the object without
 * running the Kotlin constructor, so a key absent from the JSON can leave a String null or a
 * number at zero despite its declared type.
 */
package com.lanrodor.home.newhome.principal.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson binds fields by the SerializedName keys, not by property names, so renaming a property here
 * leaves its JSON key unchanged.
 */
data class MemoriesDetails(

    @SerializedName("id") val id: Int,

    @SerializedName("name") val name : String,

    @SerializedName("albumId") val albumId : String,

    @SerializedName("schoolId") val schoolId : Int,

    @SerializedName("sharedWith") val sharedWith : String,

    @SerializedName("tags") val tags : String,

    @SerializedName("height") val height : Int,

    @SerializedName("width") val width : Int,

    @SerializedName("storageKey") val storageKey : String,

    @SerializedName("createdOn") val createdOn : Long,

    @SerializedName("createdOnDate") val createdOnDate : Long,

    @SerializedName("isDeleted") val isDeleted : Boolean,

    @SerializedName("thumbnailURL") val thumbnailURL : String,

    @SerializedName("createdBy") val createdBy : Int,

    @SerializedName("createdByName") val createdByName : String,

    @SerializedName("createdByEmail") val createdByEmail : String,

    @SerializedName("modifiedOn") val modifiedOn : Long,

    @SerializedName("modifiedOnDate") val modifiedOnDate : Long,

    @SerializedName("likeCount") val likeCount : Int,

    @SerializedName("reportCount") val reportCount : Int,

    @SerializedName("schoolName") val schoolName : String,

    @SerializedName("albumName") val albumName : String,

    @SerializedName("spamDeleted") val spamDeleted : Boolean,

    @SerializedName("likedByMe") val likedByMe : Boolean,

    @SerializedName("reportedByMe") val reportedByMe : Boolean,
)
