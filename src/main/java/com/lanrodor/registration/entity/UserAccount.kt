/*
 * Holds a signed-in account's id, access and refresh tokens, related users and school owners,
 * which Gson reads from hyphenated JSON keys.
 */
package com.lanrodor.registration.entity

import com.google.gson.annotations.SerializedName

data class UserAccount(

    @SerializedName("account-id")
    var accountId: Int,
    @SerializedName("account-refresh-token")
    var accountRefreshToken: String,
    @SerializedName("account-token")
    var accountToken: String,
    @SerializedName("relations")
    var userRelations: List<UserRelation>,
    @SerializedName("school-owners")
    var schoolOwners: List<SchoolOwner>

)
