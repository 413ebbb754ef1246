/*
 * Declares a Retrofit GET endpoint returning the server status as a Maybe-wrapped response.
 */
package com.lanrodor.home.newhome.commons

import io.reactivex.Maybe
import retrofit2.Response
import retrofit2.http.GET

interface MaintainanceService {
    @GET("api-status/")
    fun checkServerStatus(): Maybe<Response<String?>?>
}
