package com.lanrodor.main.services

import com.lanrodor.main.dao.GroupListDto
import com.lanrodor.main.dao.GroupResponseDto

import io.reactivex.Maybe

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GroupServices {

    /**
     * All three calls post to one endpoint; only the "command" field tells them apart. Retrofit
     * form-encodes params, so callers pass the plain JSON.
     */
    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun getGroups(@Field(value = "command") params: String): Maybe<GroupListDto>

    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun subscribeGroup(@Field(value = "command") params: String): Maybe<GroupResponseDto>

    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun unsubscribeGroup(@Field(value = "command") params: String): Maybe<GroupResponseDto>
}
