/*
 * Declares the Retrofit calls behind the feedback form, each sending the access token as a header
 * and schoolId as a query parameter.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface FeedbackFormService {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @POST("/infra/school/teacher-feedback-form")
    fun saveFeedback(
        @Header("accessToken") accessToken: String,
        @Query("schoolId") schoolId: String,
        @Body feedbackRequestDto: FeedbackRequestDto
    ): Single<FeedbackDto>

    /**
     * Relative path, so Retrofit appends it to the base URL's path.
     */
    @GET("infra/profiles/all-active-teacher")
    @Headers("Content-Type: application/json")
    fun getUsersBySchoolId(@Header("accessToken") accessToken: String, @Query("schoolId") schoolId: String): Single<MutableList<UserData>>


}
