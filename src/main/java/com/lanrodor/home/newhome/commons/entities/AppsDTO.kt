/*
 * Holds one app entry of a SegmentDTO's apps list as Gson parses it, with each nullable field
 * mapped to its JSON key by @SerializedName.
 */
package com.lanrodor.home.newhome.commons.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AppsDTO(

    @SerializedName("isTinyApp")
    @Expose
    var isTinyApp: Boolean? = null,

    @SerializedName("identifier")
    @Expose
    var identifier: String? = null,

    @SerializedName("isPrimeApp")
    @Expose
    var isPrimeApp: Boolean? = null,

    @SerializedName("iconLink")
    @Expose
    var iconLink: List<IconLinkDTO>? = null,

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null,

    @SerializedName("appId")
    @Expose
    var appId: String? = null,

    @SerializedName("appUrl")
    @Expose
    var appUrl: String? = null,

    @SerializedName("isVisible")
    @Expose
    var isVisible: Boolean? = null,

    @SerializedName("minimumAppVersion")
    @Expose
    var minimumAppVersion: Int? = null,

    @SerializedName("order")
    @Expose
    var order: Long? = null,

    @SerializedName("appUrlKey")
    @Expose
    var appUrlKey: String? = null,

    @Expose var badgeCount: Int = 0
) {}
