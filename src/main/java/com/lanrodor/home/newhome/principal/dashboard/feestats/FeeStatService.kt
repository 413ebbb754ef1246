/*
 * Retrofit interface for the two fee endpoints, each returning an RxJava Single. Both send
 * authorization and accessToken headers.
 */
package com.lanrodor.home.newhome.principal.dashboard.feestats

import com.lanrodor.home.newhome.principal.dto.FeeStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto

import io.reactivex.Single

import java.util.ArrayList

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface FeeStatService {

    /**
     * Retrofit leaves a null fromDate or toDate out of the query, so the preset alone can set the
     * range.
     */
    @GET("/pay-api/v1/school/{school-id}/fees-collected")
    fun getFeeStats(@Path("school-id") schoolId: String, @Header("authorization") authorization: String, @Header("accessToken") accessToken: String,
                    @Query("preset-id") presetId: String, @Query("from-date") fromDate: String?, @Query("to-date") toDate: String?): Single<FeeStatDTO>

    @GET("/pay-api/v1/schoolfee/presets")
    fun getFeeStatsPresets(@Header("authorization") authorization: String, @Header("accessToken") accessToken: String): Single<ArrayList<FilterDto>>
}
