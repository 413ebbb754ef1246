/*
 * Carries two boolean flags, nested as the data of TenoJavaDataUpdateStatus.
 */
package com.lanrodor.commons.entities

data class DataUpdateStatus(
    val isUpdatedDetails: Boolean,
    val isAdminUploadedSheet: Boolean
)
