/*
 * Declares the GET call on the prime restriction path, sending the subscription digest in the
 * prime-token header and student-info, app and feature as query parameters. The two methods differ
 * only in how the response body is typed.
 */
package com.lanrodor.prime.usage

import io.reactivex.Maybe

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface PrimeUsageService {

    /**
     * Because the result is wrapped in Response, every HTTP code, 220 included, arrives as a
     * success, and only transport failures surface as errors.
     */
    @GET("/prime/restriction")
    fun getPrimeAppUsage(
        @Header("prime-token") primeDigest: String,
        @Query("student-info") studentInfo: String,
        @Query("prime-app") primeApp: String,
        @Query("prime-feature") primeFeature: String
    ): Maybe<Response<ResponseBody>>

    @GET("/prime/restriction")
    fun getPrimeAppUsageDTO(
        @Header("prime-token") primeDigest: String,
        @Query("student-info") studentInfo: String,
        @Query("prime-app") primeApp: String,
        @Query("prime-feature") primeFeature: String
    ): Maybe<Response<PrimeFeatureUsageDTO>>
}
