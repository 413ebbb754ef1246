/*
 * Holds one subscription plan as read from JSON, with each field bound by Gson to a hyphenated key
 * and marked for exposure. Plans order by display position so a list can be sorted for showing.
 * getUnit turns the billing interval into a unit word for the plan's label.
 */
package com.lanrodor.tenoprime.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider

data class PrimePlanDTO(
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("display-order")
    @Expose
    val displayOrder: Int,
    @SerializedName("interval-unit")
    @Expose
    val intervalUnit: IntervalUnit,
    @SerializedName("interval-value")
    @Expose
    val intervalValue: Int,
    @SerializedName("is-selected")
    @Expose
    val isSelected: Boolean,
    @SerializedName("name")
    @Expose
    val name: String,
    @SerializedName("plan-code")
    @Expose
    val planCode: String,
    @SerializedName("price")
    @Expose
    val price: Float,
    @SerializedName("status")
    @Expose
    val status: PrimePlanStatus,
    @SerializedName("is-recurring")
    @Expose
    val isRecurring: Boolean,
) : Comparable<PrimePlanDTO> {

    /**
     * Only displayOrder is compared, so two plans with the same order compare as 0 even when every
     * other field differs.
     */
    override fun compareTo(primePlanDTO: PrimePlanDTO): Int {
        return displayOrder.compareTo(primePlanDTO.displayOrder)
    }

    // Singular unit name for a single interval, otherwise the lowercased enum name.
    fun getUnit(): String {
        return try {
            // Example: intervalValue 1 with MONTHS gives "month", while 3 with MONTHS gives
            // "months"; 0 also takes the plural branch.
            if (intervalValue == 1) {
                when (intervalUnit) {
                    IntervalUnit.DAYS -> "day"
                    IntervalUnit.MINUTES -> "minute"
                    IntervalUnit.WEEKS -> "week"
                    IntervalUnit.MONTHS -> "month"
                    IntervalUnit.YEARS -> "year"
                }
            } else {
                intervalUnit.name.lowercase()
            }
        } catch (e: Exception) {
            // Any exception is logged and turned into an empty label rather than passed up to the
            // caller.
            ErrorReportProvider.logError(e)
            ""
        }
    }
}
