/*
 * Carries a response code, a message and an error code, all as strings.
 */
package com.lanrodor.commons.entities

data class TenoJavaResponse(val responseCode: String,
                            val responseMessage: String,
                            val errorCode: String)
