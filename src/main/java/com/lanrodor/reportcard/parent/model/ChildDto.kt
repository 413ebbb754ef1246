package com.lanrodor.reportcard.parent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One child of a parent, as the attendance service lists them
 * (GET attendance/schools/{schoolId}/user/{userId}/childs).
 */
data class ChildDto(

        @Expose
        @SerializedName(value = "firstName")
        var mFirstName: String?,

        @Expose
        @SerializedName(value = "lastName")
        var mLastName: String?,

        @Expose
        @SerializedName(value = "enrollmentId")
        var mEnrollmentId: String?,

        @Expose
        @SerializedName(value = "studentId")
        var mStudentId: String?,

        @Expose
        @SerializedName(value = "className")
        var mClassName: String?
)
