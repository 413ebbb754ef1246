/*
 * Builds a fresh OkHttpClient and Retrofit for the base URL on each call, with interceptors that
 * add device and app headers and the user's access-key and access-token. getService and
 * getCustomService differ only in their Gson: the custom one leaves HTML characters unescaped. The
 * service property is another route to getService, so it too builds new instances on every read.
 */
package com.lanrodor.network

import android.os.Build
import com.chuckerteam.chucker.api.ChuckerCollector
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.GsonBuilder
import com.lanrodor.TenoContext
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.questionbank.common.TextUtility
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

interface TenoRestAdapter {

    companion object {

        /** The same Retrofit as getService(), for callers that read it as a property. */
        @get:JvmName("serviceProperty")
        val service: Retrofit
            get() = getService()

        /**
         * No authenticator is set, so unlike in RestServiceProvider a 401 response reaches the
         * caller as it is.
         */
        fun getService(): Retrofit {

            val builder = OkHttpClient.Builder()
            // Headers are added first so that the logging and Chucker interceptors record the
            // request with them.
            builder.addInterceptor(headerInterceptor())

            val httpLoggingInterceptor = getLoggingIntercept()
            builder.addInterceptor(httpLoggingInterceptor)

            builder.addInterceptor { chain ->
                val request: Request = chain.request()
                val response = chain.proceed(request)
                val statusCode = response.code
                response
            }
            // Chucker keeps up to 250,000 bytes of content per body and redacts no headers.
            builder.addInterceptor(ChuckerInterceptor.Builder(TenoContext.getInstance())
                .collector(ChuckerCollector(TenoContext.getInstance(), false))
                .maxContentLength(250_000L)
                .redactHeaders(emptySet())
                .alwaysReadResponseBody(false)
                .build())

            // As a network interceptor, Stetho sees the request after OkHttp has added its own
            // headers.
            builder.addNetworkInterceptor(StethoInterceptor())


            val client = builder.build()

            // Scalars is registered before Gson because Retrofit uses the first factory that
            // accepts a type, and Gson accepts every type.
            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                    .baseUrl(TenoUrls.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)

            return retrofitBuilder.build()
        }

        fun getCustomService(): Retrofit {

            val builder = OkHttpClient.Builder()
            builder.addInterceptor(headerInterceptor())

            val httpLoggingInterceptor = getLoggingIntercept()
            builder.addInterceptor(httpLoggingInterceptor)

            builder.addInterceptor { chain ->
                val request: Request = chain.request()
                val response = chain.proceed(request)
                val statusCode = response.code
                response
            }
            builder.addInterceptor(ChuckerInterceptor.Builder(TenoContext.getInstance())
                .collector(ChuckerCollector(TenoContext.getInstance(), false))
                .maxContentLength(250_000L)
                .redactHeaders(emptySet())
                .alwaysReadResponseBody(false)
                .build())

            builder.addNetworkInterceptor(StethoInterceptor())


            val client = builder.build()

            val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
                .baseUrl(TenoUrls.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().disableHtmlEscaping().create()))
                .client(client)

            return retrofitBuilder.build()
        }

        private fun getLoggingIntercept(): Interceptor {
            val interceptor = HttpLoggingInterceptor()
            // At Level.NONE this interceptor passes traffic through without logging; changing the
            // level here affects both services.
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            return interceptor
        }

        private fun headerInterceptor(): Interceptor {
            return Interceptor { chain ->
                val request: Request = chain.request()
                // addHeader appends rather than replaces, so a request that already has one of
                // these names carries both values.
                val builder = request
                        .newBuilder()
                        .addHeader("x-version-name", Helper.getAppVersionName())
                        .addHeader("x-source","android")
                        .addHeader("x-os-version", Build.VERSION.RELEASE)
                        .addHeader("x-device-model", Build.MODEL)
                        .addHeader("x-brand", Build.BRAND)
                        .addHeader("x-app-version-name",Helper.getAppVersionName())
                        .addHeader("x-app-version-code", "${Helper.getAppVersionCode()}")
                        .addHeader("x-network-type",NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()))
                        .addHeader("x-android-id",Helper.getUdid())
                        .method(request.method, request.body)


                // Both values are read from UserManager on each request, so a login or logout
                // takes effect without rebuilding the client; each header is sent only when
                // TextUtility.isEmpty is false for its value.
                val accessKey = UserManager.getInstance().userId
                val accessToken = UserManager.getInstance().accessToken

                if (!TextUtility.isEmpty(accessKey)) {
                    builder.addHeader("access-key", accessKey)
                }

                if (!TextUtility.isEmpty(accessToken)) {
                    builder.addHeader("access-token", accessToken)
                }


                chain.proceed(builder.build())

            }
        }
    }


}
