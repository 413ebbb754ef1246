/*
 * Models one segment of a HomeTemplateDTO as Gson parses it, with its visibility, order,
 * identifier and apps. Sorting compares order alone, while equality compares identifier, so two
 * segments can compare as 0 yet still be unequal.
 */
package com.lanrodor.home.newhome.commons.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SegmentDTO(
    @SerializedName("displayName")
    @Expose
    var displayName: String? = null,

    @SerializedName("isVisible")
    @Expose
    var isVisible: Boolean,

    @SerializedName("order")
    @Expose
    var order: Int,

    @SerializedName("minimumAppVersion")
    @Expose
    var minimumAppVersion: Int,

    @SerializedName("identifier")
    @Expose
    var identifier: SegmentIdentifier?,

    @SerializedName("subTitle")
    @Expose
    var subTitle: String? = null,

    @SerializedName("apps")
    @Expose
    var apps: List<AppsDTO>? = null,

    @SerializedName("web_view_url")
    @Expose
    var webViewUrl: String? = null,

    @SerializedName("segmentUrl")
    @Expose
    var segmentUrl: String? = null
) :
    Comparable<SegmentDTO> {
    override fun compareTo(segment: SegmentDTO): Int {
        return order.compareTo(segment.order)
    }

    /**
     * This compares identifiers by reference. Any other that is not a SegmentDTO is treated as
     * having a null identifier, so it matches only when this identifier is null.
     */
    override fun equals(other: Any?): Boolean {
        return identifier === (if (other is SegmentDTO) other.identifier else null)
    }

    /**
     * The hash is the length of the identifier's name, so a five-character name gives 5, and it
     * falls back to order when identifier is null.
     */
    override fun hashCode(): Int {
        var result = identifier?.name?.length
        if (result == null)
            result = order
        return result
    }
}
