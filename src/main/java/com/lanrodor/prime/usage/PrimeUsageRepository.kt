/*
 * Wraps the Retrofit restriction service and passes the app and feature enums as their names. Both
 * methods call the same endpoint. getPrimeAppUsage returns the raw body, so its caller can parse
 * it itself and still act on non-200 codes such as 220. getPrimeAppUsageDTO instead lets the
 * converter build the record.
 */
package com.lanrodor.prime.usage

import com.lanrodor.network.TenoRestAdapter

import io.reactivex.Maybe

import okhttp3.ResponseBody

import retrofit2.Response

object PrimeUsageRepository {

    /**
     * Created once, when the object is first used, from the shared TenoRestAdapter service.
     */
    val primeUsageService =
        TenoRestAdapter.service
            .create(PrimeUsageService::class.java)

    fun getPrimeAppUsage(
        primeDigest: String,
        studentInfo: String,
        primeApp: PrimeApp,
        primeFeature: PrimeAppFeature
    ): Maybe<Response<ResponseBody>> {
        return primeUsageService.getPrimeAppUsage(
            primeDigest,
            studentInfo,
            primeApp.name,
            primeFeature.name
        )
    }

    fun getPrimeAppUsageDTO(
        primeDigest: String,
        studentInfo: String,
        primeApp: PrimeApp,
        primeFeature: PrimeAppFeature
    ): Maybe<Response<PrimeFeatureUsageDTO>> {
        return primeUsageService.getPrimeAppUsageDTO(
            primeDigest,
            studentInfo,
            primeApp.name,
            primeFeature.name
        )
    }
}
