/*
 * Holds one report card as it arrives in JSON: Gson maps each property to the key named in its
 * SerializedName, and the per-subject rows come as a nested list of ReportCardDetailsModel under
 * "data". Expose only affects serialization when the Gson instance is built to exclude fields
 * without it. Marks and the percentage are kept as the strings the JSON gives, so any arithmetic
 * needs parsing first.
 */
package com.lanrodor.reportcard.parent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * As a data class, equality, hashCode, toString and copy cover all fourteen constructor
 * properties, including the mutable details list, so two cards with equal rows compare equal.
 */
data class ReportCardModel(

        @Expose
        @SerializedName(value = "id")
        var mId: Int,

        @Expose
        @SerializedName(value = "data")
        var mReportCardDetailsList: MutableList<ReportCardDetailsModel>,

        @Expose
        @SerializedName(value = "school_name")
        var mSchoolName: String,

        @Expose
        @SerializedName(value = "academic_year")
        var mAcademicYear: String,

        @Expose
        @SerializedName(value = "enrollment_number")
        var mEnrollmentNo: String,

        @Expose
        @SerializedName(value = "class")
        var mClass: String,

        @Expose
        @SerializedName(value = "student_name")
        var mStudentName: String,

        @Expose
        @SerializedName(value = "parent_name")
        var mParentName: String,

        @Expose
        @SerializedName(value = "exam")
        var mExamName: String,

        @Expose
        @SerializedName(value = "total_marks")
        var mTotalMarks: String,

        @Expose
        @SerializedName(value = "total_obtained_marks")
        var mTotalObtainedMarks: String,

        @Expose
        @SerializedName(value = "overall_percentage")
        var mOverallPercentage: String,

        @Expose
        @SerializedName(value = "date")
        var mDate: String,

        @Expose
        @SerializedName(value = "school_admin")
        var mSchoolAdmin: String
)
