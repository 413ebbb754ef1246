/*
 * Pairs an icon URL with its resolution label, parsed by Gson from AppsDTO's iconLink list.
 */
package com.lanrodor.home.newhome.commons.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IconLinkDTO(
    @SerializedName("iconResolution")
    @Expose
    var iconResolution: String? = null,

    @SerializedName("iconUrl")
    @Expose
    var iconUrl: String? = null,
) {}
