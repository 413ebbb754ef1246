/*
 * Holds one leave type's balance as read by Gson; each SerializedName ties a JSON key to its
 * property, and the three counts are whole numbers.
 */
package com.lanrodor.selfattendance.applyleave

import com.google.gson.annotations.SerializedName

data class ApplyLeaveModel(
    @SerializedName("schoolLeaveId")
    var schoolLeaveId: Int,
    @SerializedName("leaveEntitledTillDate")
    var leaveEntitledTillDate: Int,
    @SerializedName("totalLeaveUsed")
    var totalLeaveUsed: Int,
    @SerializedName("totalLeaveAvailable")
    var totalLeaveAvailable: Int,
    @SerializedName("leaveName")
    var leaveName: String
)
