/*
 * Holds a user's profile, enrollment and device fields as Gson reads and writes them. Every
 * property is nullable and starts as null, so a key missing from the JSON leaves that field null.
 * Each property carries @Expose, so none is dropped when Gson is configured to keep only exposed
 * fields.
 */
package com.lanrodor.registration.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class User {

    @Expose
    @SerializedName("birthDate")
    @JvmField
    var birthDate: String? = null
    @Expose
    @SerializedName("childList")
    @JvmField
    var childList: List<Child>? = null
    @Expose
    @SerializedName("countryCode")
    @JvmField
    var countryCode: String? = null
    @Expose
    @SerializedName("deviceModel")
    var deviceModel: String? = null
    @Expose
    @SerializedName("drivingLicenseName")
    @JvmField
    var drivingLicenseName: String? = null
    @Expose
    @SerializedName("email")
    @JvmField
    var email: String? = null
    @Expose
    @SerializedName("enrollmentDetails")
    @JvmField
    var enrollmentDetails: String? = null
    @Expose
    @SerializedName("enteredOtp")
    @JvmField
    var enteredOtp: String? = null
    @Expose
    @SerializedName("firstName")
    @JvmField
    var firstName: String? = null
    @Expose
    @SerializedName("groupId")
    @JvmField
    var groupId: Int? = null
    /**
     * Three states are possible: null when the key was absent, or true or false when it was sent.
     */
    @Expose
    @SerializedName("isTncAccepted")
    @JvmField
    var isTncAccepted: Boolean? = null
    @Expose
    @SerializedName("lastName")
    @JvmField
    var lastName: String? = null
    @Expose
    @SerializedName("osVersion")
    var osVersion: String? = null
    @Expose
    @SerializedName("phone")
    @JvmField
    var phone: String? = null
    /**
     * The JSON key is snake_case, while most other keys here are camelCase.
     */
    @Expose
    @SerializedName("postal_code")
    @JvmField
    var postalCode: String? = null
    @Expose
    @SerializedName("rollNumber")
    @JvmField
    var rollNumber: String? = null
    @Expose
    @SerializedName("schoolId")
    @JvmField
    var schoolId: String? = null
    @Expose
    @SerializedName("source")
    var source: String? = null
    /**
     * Its JSON key mixes snake_case and camelCase and differs from the property name, so renaming
     * the property leaves the wire format unchanged.
     */
    @Expose
    @SerializedName("student_standardDivisionMapping")
    @JvmField
    var studentStandardDivisionMapping: StandardDivisionMapping? = null
    @Expose
    @SerializedName("type")
    @JvmField
    var type: String? = null
    @Expose
    @SerializedName("versionName")
    var versionName: String? = null

}
