/*
 * Declares a Retrofit POST for user details that returns exam entries as an RxJava Maybe. The
 * access token and user id headers default to the values in UserManager, read at each call.
 */
package com.lanrodor.prime.ait.leaderboard

import com.google.gson.JsonObject
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.ait.AitExamDTO

import io.reactivex.Maybe

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface UserApi {

    @POST("/TenoJava/controller.do?command = get-user-details")
    fun getUserDetails(
        @Header("accessToken") accessToken: String = UserManager.getInstance().accessToken,
        @Header("userId") userId: String = UserManager.getInstance().userId,
        @Body jsonObject: JsonObject
    ): Maybe<List<AitExamDTO>>

}
