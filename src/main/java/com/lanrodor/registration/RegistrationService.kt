/*
 * Declares Retrofit endpoints that share a single controller path, where a JSON command object
 * picks the operation. The group fetch sends that object as a query parameter on a GET. OTP
 * generation sends it as a form field on a POST.
 */
package com.lanrodor.registration

import com.lanrodor.registration.groupselction.entities.ClassGroupResponse
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RegistrationService {

    @GET("/TenoJava/controller.do")
    fun getGroups(@Query("command") jsonObject: JSONObject): Maybe<ClassGroupResponse>

    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun generateOtp(@Field("command") jsonObject: JSONObject): Single<ResponseBody>
}
