/*
 * Holds one report card entry (a student's marks, grade and remarks for a subject in an exam) as
 * Gson maps it from JSON. Every property carries @Expose and @SerializedName, so a Gson built to
 * skip unexposed fields still reads and writes all of them under their snake_case keys. Gson fills
 * this class without running its constructor, so a key missing from the JSON leaves that property
 * null, zero or false despite its non-null Kotlin type.
 */
package com.lanrodor.reportcard.parent.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Marks, minimum marks and maximum marks arrive as strings and must be parsed before any numeric
 * comparison. As a data class, equals, hashCode and copy cover all 22 properties.
 */
data class ReportCardDetailsModel(@Expose @SerializedName("id") var mId: Int,
                                  @Expose @SerializedName("student_id") var mStudentId:String,
                                  @Expose @SerializedName("student_name") var mStudentName:String,
                                  @Expose @SerializedName("exam_id") var mExamId:String,
                                  @Expose @SerializedName("exam_name") var mExamName:String,
                                  @Expose @SerializedName("marks") var mMarks:String,
                                  @Expose @SerializedName("subject") var mSubject:String,
                                  @Expose @SerializedName("class_id") var mClassId:Long,
                                  @Expose @SerializedName("class_name") var mClassName:String,
                                  @Expose @SerializedName("grade") var mGrade:String,
                                  @Expose @SerializedName("created_by") var mCreatedBy:String,
                                  @Expose @SerializedName("created_by_name") var mCreatedByName:String,
                                  @Expose @SerializedName("created_on") var mCreatedOn:String,
                                  @Expose @SerializedName("modified_on") var mModifiedOn:String,
                                  @Expose @SerializedName("minimum_marks") var mMinimumMarks:String,
                                  @Expose @SerializedName("maximum_marks") var mMaximumMarks:String,
                                  @Expose @SerializedName("school_id") var mSchoolId:Long,
                                  @Expose @SerializedName("is_deleted") var mIsDeleted:Boolean,
                                  @Expose @SerializedName("is_shared_with_admin") var mIsSharedWithAdmin:Boolean,
                                  @Expose @SerializedName("is_shared_with_parent") var mIsSharedWithParent:Boolean,
                                  @Expose @SerializedName("admin_shared_marks_with_parent") var mAdminSharedMarksWithParent:Boolean,
                                  @Expose @SerializedName("remarks") var mRemarks:String)
