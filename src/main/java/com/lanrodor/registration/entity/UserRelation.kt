/*
 * Holds one account relation's id, tokens and role, with Gson mapping each property to a
 * hyphenated JSON key.
 */
package com.lanrodor.registration.entity

import com.google.gson.annotations.SerializedName

data class UserRelation(
    @SerializedName("account-relation-id")
    var accountRelationId: Int,

    @SerializedName("account-relation-refresh-token")
    var accountRelationRefreshToken: String,

    @SerializedName("account-relation-token")
    var accountRelationToken: String,

    @SerializedName("role")
    var role: UserRole
)
