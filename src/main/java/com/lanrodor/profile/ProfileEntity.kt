/*
 * Holds a user's profile as it is exchanged with the server as JSON and passed around as a
 * Java-serializable object. Gson maps each property to the hyphenated key given in its
 * SerializedName. The primary constructor takes every field. The two secondary constructors fill a
 * subset and set the rest to null: one for basic contact details, one for student enrollment
 * details.
 */
package com.lanrodor.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import java.io.Serializable
import java.util.ArrayList

/**
 * For the teacher mapping, Gson reads either "board-std-and-subject-list" or
 * "teacherProfileMapping" from incoming JSON but writes only the first key. Java serialization of
 * an instance also needs ChildEntity and BoardVsStdVsSubDto to be Serializable whenever those
 * lists are non-null.
 */
data class ProfileEntity(
    @Expose var id: Int,
    @Expose @SerializedName("first-name") var firstName: String,
    @Expose @SerializedName("last-name") val lastName: String?,
    @Expose @SerializedName("country-code") val countryCode: String,
    @Expose @SerializedName("phone") val phoneNumber: String,
    @Expose @SerializedName("email") val emailId: String?,
    @Expose @SerializedName("roll-no") val rollNo: String?,
    @Expose @SerializedName("pincode") val pincode: String?,
    @Expose @SerializedName("standard-id") val standardId: String?,
    @Expose @SerializedName("board") val board: String?,
    @Expose @SerializedName("standard-name") val standardName: String?,
    @Expose @SerializedName("enrollment-id") val enrollmentId: String?,
    @Expose @SerializedName("approx-fees") val approxFees: String?,
    @Expose @SerializedName("child-profile") val children: List<ChildEntity>?,
    @Expose @SerializedName("school-name") var schoolName: String?,
    @Expose @SerializedName(
        value = "board-std-and-subject-list",
        alternate = ["teacherProfileMapping"]
    ) var boardVsStdVsSubDto: ArrayList<BoardVsStdVsSubDto>?
) : Serializable {
    /**
     * Builds a contact-only profile: mobileNumber becomes phoneNumber. Roll number, standard,
     * board, enrollment, fees, children, school and teacher mapping are all null.
     */
    constructor(
        id: Int,
        firstName: String,
        lastName: String?,
        countryCode: String,
        mobileNumber: String,
        emailId: String?,
        pincode: String?,
    ) : this(
        id,
        firstName,
        lastName,
        countryCode,
        mobileNumber,
        emailId,
        null,
        pincode,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null
    )

    /**
     * Builds a student profile. Arguments come in a different order than in the primary
     * constructor (board before standardId, pincode before emailId) and are passed on by meaning.
     * Fees, children, school and teacher mapping stay null.
     */
    constructor(
        id: Int,
        firstName: String,
        lastName: String?,
        board: String,
        standardId: String,
        standardName: String,
        countryCode: String,
        mobileNumber: String,
        pincode: String?,
        emailId: String?,
        rollNo: String?,
        enrollmentId: String?
    ) : this(
        id,
        firstName,
        lastName,
        countryCode,
        mobileNumber,
        emailId,
        rollNo,
        pincode,
        standardId,
        board,
        standardName,
        enrollmentId,
        null,
        null,
        null,
        null
    )
}
