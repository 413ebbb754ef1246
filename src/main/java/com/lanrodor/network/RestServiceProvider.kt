/*
 * Builds Retrofit instances that all share one OkHttpClient, created once when the object is first
 * used. Every request on that client gets device and app headers plus the cached account token,
 * and TokenAuthenticator is installed to handle 401 challenges. getNewServiceProvider and Builder
 * start from the same Retrofit setup, and Builder can swap the base URL before it creates a
 * service interface.
 */
package com.lanrodor.network

import android.os.Build
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.lanrodor.TenoContext
import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.TenoUrls
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RestServiceProvider {


    /**
     * getBasicRetrofitBuilder reads this on every call, so reassigning it only affects Retrofit
     * instances built afterwards.
     */
    var client: OkHttpClient = getBasicOkHttpBuilder().build()

    private fun getBasicOkHttpBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()

        // Interceptors run in the order they are added, so headers are applied first and the
        // logging and Chucker interceptors see the final request; OkHttp calls the authenticator
        // when a response is 401.
        builder.authenticator(TokenAuthenticator())
                .addInterceptor(getHeaderInterceptor())
                .addInterceptor(getLoggingIntercept())
                .addInterceptor(
                    ChuckerInterceptor.Builder(TenoContext.getInstance())
                        .collector(ChuckerCollector(TenoContext.getInstance(), false))
                        .maxContentLength(250_000L)
                        .redactHeaders(emptySet())
                        .alwaysReadResponseBody(false)
                        .build()
                )

        // As a network interceptor, Stetho sees the request as it goes on the wire, including the
        // headers OkHttp adds itself.
        builder.addNetworkInterceptor(StethoInterceptor())

        return builder
    }


    fun getNewServiceProvider(): Retrofit {
        return getBasicRetrofitBuilder().build()
    }


    private fun getBasicRetrofitBuilder(): Retrofit.Builder {
        // Retrofit uses the first converter factory that accepts a type; Scalars takes only
        // String, primitive and boxed types, while Gson accepts any type, so Gson must stay last.
        val builder: Retrofit.Builder = Retrofit.Builder()
                .baseUrl(TenoUrls.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)

        return builder
    }


    class Builder {
        /**
         * Each Builder starts from a fresh Retrofit.Builder that is wired to the shared client.
         */
        val builder: Retrofit.Builder = getBasicRetrofitBuilder()

        /*
        Sets a different base URL for the services built by this builder.
        */
        fun baseUrl(baseUrl: String): Builder {
            builder.baseUrl(baseUrl)
            return this
        }

        private fun build(): Retrofit {
            return builder.build()
        }

        fun <T> buildAndGetService(service: Class<T>): T {
            return build().create(service)
        }
    }


    private fun getLoggingIntercept(): Interceptor {
        val interceptor = HttpLoggingInterceptor()
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }


    /*Interceptor to add common headers to all APIs*/
    private fun getHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request: Request = chain.request()
            // header() replaces any existing value, so these values overwrite any header of the
            // same name that the caller has already set.
            val builder = request
                    .newBuilder()
                    .header("x-version-name", Helper.getAppVersionName())
                    .header("x-source","android")
                    .header("x-os-version", Build.VERSION.RELEASE)
                    .header("x-device-model", Build.MODEL)
                    .header("x-brand", Build.BRAND)
                    .header("x-app-version-name",Helper.getAppVersionName())
                    .header("x-app-version-code", "${Helper.getAppVersionCode()}")
                    .header("x-network-type",NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()))
                    .header("x-android-id",Helper.getUdid())
                    .method(request.method, request.body)

            // The token is read on each request, so a newly cached token applies without
            // rebuilding the client; an Authorization header already on the call is kept
            // unchanged.
            AccountCacheManager.getAccountToken()?.let { token ->
                if (token.isNotEmpty() && request.header("Authorization").isNullOrEmpty()) {
                    builder.header("Authorization", token)
                }
            }

            chain.proceed(builder.build())
        }
    }
}
