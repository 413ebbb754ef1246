/*
 * Gson model pairing an optional child id with that child's assignment groups.
 */
package com.lanrodor.home.newhome.parent.sections.assignment.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UserAssignment(
    @SerializedName("assignments")
    @Expose
    var assignments : List<Assignment>,
    @SerializedName("childId")
    @Expose
    var childId: Int?
)
