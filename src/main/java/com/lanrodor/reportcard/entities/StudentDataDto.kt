/*
 * Holds one student record as Gson reads and writes it. Each property marked with @SerializedName
 * uses the JSON key of the same name, and every property carries @Expose, so a Gson that
 * serializes only exposed fields still includes all of them.
 */
package com.lanrodor.reportcard.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StudentDataDto(
    @SerializedName("birthDate")
    @Expose var birthDate: String?,
    @SerializedName("className")
    @Expose var className: String,
    @SerializedName("createdOn")
    @Expose var createdOn: Long?,
    @SerializedName("deleted")
    @Expose var deleted: Boolean?,
    @SerializedName("enrollmentId")
    @Expose var enrollmentId: String?,
    @SerializedName("modifiedOn")
    @Expose var modifiedOn: String?,
    @SerializedName("parentName")
    @Expose var parentName: String?,
    @SerializedName("phoneNumber")
    @Expose var phoneNumber: String?,
    @SerializedName("rollNo")
    @Expose var rollNo: String?,
    @SerializedName("schoolId")
    @Expose var schoolId: String?,
    @SerializedName("studentId")
    @Expose var studentId: String?,
    @SerializedName("studentName")
    @Expose var studentName: String,
    @SerializedName("uuid")
    @Expose var uuid: String?,
    @Expose var isPresence:Boolean?
)
