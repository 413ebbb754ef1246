/*
 * Gson-only registration body: aitExamId is required, while childId, ChildName and userExamId
 * default to null when not given.
 */
package com.lanrodor.prime.ait.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ExamRegistrationDTO(
    @SerializedName("ait-exam-id")
    @Expose
    val aitExamId: Long,
    @SerializedName("child-id")
    @Expose
    val childId: Long? = null,

    @SerializedName("child-name")
    @Expose
    val ChildName: String? = null,

    @SerializedName("user-exam-id")
    @Expose
    val userExamId: Long? = null


)
