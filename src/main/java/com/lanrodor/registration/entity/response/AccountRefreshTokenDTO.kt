package com.lanrodor.registration.entity.response

import com.google.gson.annotations.SerializedName

/**
 *   <p>The class model for account refresh token.</p>
 *
 * @property accountRefreshToken the account refresh token.
 * @property accountToken the account token
 */
data class AccountRefreshTokenDTO(
        @SerializedName("refresh_token")
        val accountRefreshToken: String,

        @SerializedName("access_token")
        val accountToken: String
)
