/*
 * Describes one role's home layout for a platform as Gson parses it, with its SegmentDTO sections.
 */
package com.lanrodor.home.newhome.commons.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so its equality is by reference.
 */
class HomeTemplateDTO(

    @SerializedName("role")
    @Expose
    var role: String,

    @SerializedName("roleId")
    @Expose
    var roleId: Long? = null,

    @SerializedName("platform")
    @Expose
    var platform: String? = null,

    @SerializedName("segments")
    @Expose
    var segments: List<SegmentDTO>? = null
) {}
