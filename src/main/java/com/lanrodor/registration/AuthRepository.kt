package com.lanrodor.registration

import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.network.RestServiceProvider
import com.lanrodor.registration.entity.DeviceDetails
import com.lanrodor.registration.entity.response.AccountRefreshTokenDTO
import io.reactivex.Completable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Calls of the user-account service about the signed-in account itself: renewing its token pair
 * and saving this device (and its notification token) against the account.
 */
object AuthRepository {

    interface AuthService {
        @FormUrlEncoded
        @POST("/user-account/oauth/token")
        fun refreshAuthToken(
            @Field("grant_type") grantType: String,
            @Field("refresh_token") refreshToken: String?
        ): Call<AccountRefreshTokenDTO>

        @POST("/user-account/devices")
        fun saveAccountDeviceDetails(@Body deviceDetails: DeviceDetails): Completable
    }

    private val authService: AuthService by lazy {
        RestServiceProvider.getNewServiceProvider().create(AuthService::class.java)
    }

    /** Synchronous-ready call that trades the stored refresh token for a new token pair. */
    fun refreshAuthToken(): Call<AccountRefreshTokenDTO> =
        authService.refreshAuthToken("refresh_token", AccountCacheManager.getAccountRefreshToken())

    fun saveAccountDeviceDetails(): Completable =
        authService.saveAccountDeviceDetails(DeviceDetails())
}
