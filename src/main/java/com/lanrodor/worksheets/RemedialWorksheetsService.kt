/*
 * Declares the Retrofit GET call for remedial exam worksheets. It takes the child-id, page and
 * size query parameters and emits the list once, or nothing.
 */
package com.lanrodor.worksheets

import com.lanrodor.worksheets.entity.RemedialWorksheetsTestWiseEntity

import io.reactivex.Maybe

import retrofit2.http.GET
import retrofit2.http.Query

interface RemedialWorksheetsService {
    @GET("/ait/remedial/exam")
    fun getRemedialWorksheets(
        @Query("child-id") childId: String? = null,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Maybe<List<RemedialWorksheetsTestWiseEntity>>
}
