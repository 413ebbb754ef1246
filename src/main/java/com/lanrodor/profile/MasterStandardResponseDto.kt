/*
 * Wraps a list of MasterStandard records together with the status, error code, message and
 * timestamp.
 */
package com.lanrodor.profile

data class MasterStandardResponseDto(
    val statusCode: String,
    val errorCode: Int,
    val responseMessage: String,
    val timeStamp: String,
    val data: List<MasterStandard>,
)
