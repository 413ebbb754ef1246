/*
 * Holds a user list, invalid user ids, a response message and a response code, all as plain
 * strings.
 */
package com.lanrodor.commons.entities

data class GroupUserDetails(
    val userList: String,
    val invalidUserIds: String,
    val responseMessage: String,
    val responseCode: String,
)
