/*
 * Gson model for one group of a child's work: a pending count and a type. A null type is skipped
 * when bound.
 */
package com.lanrodor.home.newhome.parent.sections.assignment.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.home.newhome.parent.sections.assignment.enums.AssignmentType

class Assignment(
    @SerializedName("pending")
    @Expose
    var pending: Int,
    @SerializedName("type")
    @Expose
    var type: AssignmentType?,
)
