/*
 * Holds one student's result for one exam as a record Gson fills from snake_case JSON keys, and
 * lets that record be passed between Android components as a Parcelable. Each SerializedName maps
 * a JSON key to a differently named property. Expose only has an effect when Gson is built to
 * exclude fields without it, and the last five properties lack it. The parcel constructor and
 * writeToParcel move all 29 values by position, so both must keep the same order. CREATOR rebuilds
 * instances through the parcel constructor.
 */
package com.lanrodor.reportcard.entities

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Properties declared var can be changed after parsing, and val ones are fixed once built; every
 * property is nullable, so a missing JSON key or a null parcel entry leaves null rather than
 * failing.
 */
data class ExamDetailsDto constructor(

    @Expose var id: String?,
    @SerializedName("student_id") @Expose val studentId: String?,
    @SerializedName("student_name") @Expose val studentName: String?,
    @SerializedName("exam_id") @Expose var examId: String?,
    @SerializedName("exam_name") @Expose var examName: String?,
    @SerializedName("test_date") @Expose val examDate: String?,
    @SerializedName("subject") @Expose var subjectName: String?,
    @Expose var rollNo: String?,
    @SerializedName("marks_type") @Expose val marksType: String?,
    @Expose var marks: String?,
    @Expose var grade: String?,
    @SerializedName("minimum_marks") @Expose val passingMarks: String?,
    @SerializedName("maximum_marks") @Expose val maximumMarks: String?,
    @SerializedName("class_id") @Expose val classId: String?,
    @SerializedName("class_name") @Expose var className: String?,
    @SerializedName("created_by") @Expose val createdBy: String?,
    @SerializedName("created_by_name") @Expose val createdByName: String?,
    @SerializedName("test_created_by") @Expose val examCreatedBy: String?,
    @SerializedName("modified_by_name") @Expose val modifiedByName: String?,
    @SerializedName("created_on") @Expose val createdOn: String?,
    @SerializedName("last_date_to_submit_marks") @Expose val submissionDate: String?,
    @SerializedName("is_deleted") @Expose val isDeleted: String?,
    @SerializedName("school_id") @Expose val schoolId: String?,
    @SerializedName("remarks") @Expose val remarks: String?,

    @SerializedName("is_shared_with_admin") var isShareWithAdmin: Boolean?,
    @SerializedName("is_shared_with_parent") var isShareWithParent: Boolean?,
    @SerializedName("parent_name") var mParentName: String?,
    @SerializedName("admin_shared_marks_date") val adminSharedMarksDate: String?,
    @SerializedName("test_admin_id") val testAdminId: String?

)  : Parcelable {
    // Reads values in exactly the order writeToParcel writes them, because nothing in the parcel
    // names them. Adding, removing or reordering a property without changing both methods would
    // shift every later value into the wrong field. The two Boolean flags are read with readValue
    // and a safe cast, so a stored null comes back as null.
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    // Writes the first 24 properties as strings, then the two sharing flags, then the last three
    // strings; this sequence is the format the parcel constructor relies on.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(studentId)
        parcel.writeString(studentName)
        parcel.writeString(examId)
        parcel.writeString(examName)
        parcel.writeString(examDate)
        parcel.writeString(subjectName)
        parcel.writeString(rollNo)
        parcel.writeString(marksType)
        parcel.writeString(marks)
        parcel.writeString(grade)
        parcel.writeString(passingMarks)
        parcel.writeString(maximumMarks)
        parcel.writeString(classId)
        parcel.writeString(className)
        parcel.writeString(createdBy)
        parcel.writeString(createdByName)
        parcel.writeString(examCreatedBy)
        parcel.writeString(modifiedByName)
        parcel.writeString(createdOn)
        parcel.writeString(submissionDate)
        parcel.writeString(isDeleted)
        parcel.writeString(schoolId)
        parcel.writeString(remarks)
        // writeValue stores a type tag along with the value, so a null flag can be told apart from
        // false when it is read back.
        parcel.writeValue(isShareWithAdmin)
        parcel.writeValue(isShareWithParent)
        parcel.writeString(mParentName)
        parcel.writeString(adminSharedMarksDate)
        parcel.writeString(testAdminId)
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
    // rebuild Parcelable objects.
    companion object CREATOR : Parcelable.Creator<ExamDetailsDto> {
        override fun createFromParcel(parcel: Parcel): ExamDetailsDto {
            return ExamDetailsDto(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the caller to fill.
         */
        override fun newArray(size: Int): Array<ExamDetailsDto?> {
            return arrayOfNulls(size)
        }
    }

}
