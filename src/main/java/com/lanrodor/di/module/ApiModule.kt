/*
 * Builds the network stack for the Dagger graph. A header interceptor, a logging interceptor and a
 * Chucker inspector feed into one OkHttpClient. That client backs a Retrofit instance rooted at
 * TenoUrls.BASE_URL, which creates ClassAttendanceService. Every provider is @Singleton, so the
 * chain is built once per component. The constructor Context is used only to build the Chucker
 * interceptor.
 */
package com.lanrodor.di.module

import android.content.Context
import android.os.Build
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.lanrodor.TenoContext
import com.lanrodor.classattendance.service.ClassAttendanceService
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.questionbank.common.TextUtility
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
class ApiModule(private val context: Context) {

    @Provides
    @Singleton
    fun provideOkhttpClient(
        headerInterceptor: Interceptor,
        loggingInterceptor: HttpLoggingInterceptor,
        chuckerInterceptor: ChuckerInterceptor
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // Application interceptors run in the order they are added, so the header interceptor
        // rewrites the request before logging and Chucker see it.
        builder.addInterceptor(headerInterceptor)
        builder.addInterceptor(loggingInterceptor)
        builder.addInterceptor(Interceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            response.code
            response
        })
        builder.addInterceptor(chuckerInterceptor)
        // Stetho is a network interceptor, so it sees the request as sent on the wire, after
        // OkHttp adds its own headers and follows redirects.
        builder.addNetworkInterceptor(StethoInterceptor())
        return builder.build()
    }

    @Provides
    @Singleton
    fun provideLoggingIntercept(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        // With level NONE this interceptor records nothing, although it stays in the client chain.
        logging.level = HttpLoggingInterceptor.Level.NONE
        return logging
    }

    @Provides
    @Singleton
    fun provideChuckerInterceptor(): ChuckerInterceptor {
        return ChuckerInterceptor.Builder(context).build()
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Scalars is registered before Gson, so String and primitive bodies are read as plain text
        // and all other types fall through to Gson. The RxJava2 adapter lets service methods
        // return Rx types.
        return Retrofit.Builder().baseUrl(TenoUrls.BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }

    @Provides
    @Singleton
    fun provideClassAttendanceService(retrofit: Retrofit): ClassAttendanceService {
        // Retrofit builds the interface implementation at runtime from its method annotations.
        return retrofit.create(ClassAttendanceService::class.java)
    }

    @Provides
    @Singleton
    fun provideHeaderInterceptor(): Interceptor {
        return Interceptor { chain ->
            val request = chain.request()
            // Each request is rebuilt with app, device and network identification headers. The
            // original method and body are re-applied so the call itself is unchanged.
            val req_begin = request.newBuilder()
                .addHeader("x-version-name", Helper.getAppVersionName())
                .addHeader("x-source", "android")
                .addHeader("x-os-version", Build.VERSION.RELEASE)
                .addHeader("x-device-model", Build.MODEL)
                .addHeader("x-brand", Build.BRAND)
                .addHeader("x-app-version-name", Helper.getAppVersionName())
                .addHeader("x-app-version-code", Helper.getAppVersionCode().toString())
                .addHeader("x-network-type", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()))
                .addHeader("x-android-id", Helper.getUdid())
                .method(request.method, request.body)

            // Credentials are read from UserManager on every request, not when the client is
            // built, so a login or logout affects the next call without rebuilding anything.
            val userId = UserManager.getInstance().userId
            val accessToken = UserManager.getInstance().accessToken


            // The access headers are added only when non-empty, so calls made before login go out
            // without them.
            if (!TextUtility.isEmpty(userId) ) {
                req_begin.addHeader("access-key", userId)
            }
            if (!TextUtility.isEmpty(accessToken)) {
                req_begin.addHeader("access-token", accessToken)
            }
            chain.proceed(req_begin.build())
        }
    }

}
