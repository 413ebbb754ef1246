/*
 * Builds the device and app-version record that Gson serializes under hyphenated keys. Every
 * property has a default, read from Helper, the UserManager singleton or Android's Build when the
 * object is created.
 */
package com.lanrodor.registration.entity

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper

/**
 * Each omitted argument is read at construction time, so the values reflect the device and the
 * UserManager state at the moment the object is created.
 */
data class DeviceDetails(

    @SerializedName("app-version-code")
    val appVersionCode: String? = Helper.getAppVersionCode().toString(),
    @SerializedName("app-version-name")
    val appVersionName: String? = Helper.getAppVersionName(),
    @SerializedName("device-id")
    val deviceId: String = UserManager.getInstance().deviceID,
    @SerializedName("device-platform-type")
    val devicePlatformType: String = "android",
    @SerializedName("notification-token")
    val notificationToken: String? = UserManager.getInstance().deviceID,
    @SerializedName("os-version-code")
    val osVersionCode: String = Build.VERSION.RELEASE

)
