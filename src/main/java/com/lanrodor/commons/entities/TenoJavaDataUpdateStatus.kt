/*
 * Pairs string status, message and error codes with a nested DataUpdateStatus payload.
 */
package com.lanrodor.commons.entities

data class TenoJavaDataUpdateStatus(val statusCode: String,
                                    val responseMessage: String,
                                    val errorCode: String,
                                    val data: DataUpdateStatus)
