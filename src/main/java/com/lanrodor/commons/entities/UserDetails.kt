/*
 * Holds one user's account, school, class and profile details together with a response code and
 * message as a single immutable record. Board, teacher-mapping and child entries from the teacher
 * and parent packages are nested inside it as objects or lists.
 */
package com.lanrodor.commons.entities

import com.lanrodor.profile.teacher.BoardDto
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import com.lanrodor.reportcard.parent.model.ChildDto

import java.util.ArrayList

/**
 * Every property is a val, so changed values come from the generated copy. Only isSchoolDeleted
 * has a default (false), so a Kotlin caller must pass every other argument. The generated equals
 * and toString cover all properties, accessToken and password included. teacherProfileMapping is
 * declared as the concrete java.util.ArrayList rather than List, so callers must supply that type.
 */
data class UserDetails(
        val accessToken: String?,
        val annualFees: String?,
        val board: String?,
        val countryCode: String?,
        val createGroupsAccess: Boolean,
        val currentTncVersion: String,
        val email: String?,
        val firstName: String,
        val govtAid: String?,
        val isActive: Boolean,
        val isEmailConfirmed: Boolean,
        val isLiveClassEnabled: Boolean,
        val isPhoneConfirmed: Boolean,
        val isSchoolDeleted: Boolean? = false,
        val isTncAccepted: Boolean,
        val isValidateGroupPhone: Boolean,
        val isValidateSchoolPhone: Boolean,
        val jabberedId: String?,
        val jabberedPassword: String?,
        val password: String?,
        val birthDate: String?,
        val postal_code: String?,
        val lastName: String,
        val loginCount: Int,
        val medium: String?,
        val noOfTeachers: String,
        val phone: String,
        val pincode: String?,
        val pincodeRank: Int,
        val principalPhoneNumber: String?,
        val region: String?,
        val roleId: Int,
        val schoolId: Int,
        val schoolName: String?,
        val schoolPin: String?,
        val enrollmentDetails: String?,
        val rollNumber: String?,
        val standardId:String?,
        val divisionId:String?,
        val divisionName:String?,
        val standardName:String?,
        val standardDivisionMapping: List<StandardDivisionMapping>?,
        val state: String?,
        val boardDto: BoardDto?,
        val studentsRange : String?,
        val teacherProfileMapping: ArrayList<BoardVsStdVsSubDto>?,
        val childList: List<ChildDto>?,
        val teachersPin: String?,
        val tncVersion: String,
        val type: String,
        val userDesignation: String?,
        val userId: Int?,
        val userPincode: String?,
        val userState: String?,
        val userRegion: String?,
        val responseCode: String,
        val responseMessage: String?
)
