package com.lanrodor.main.services

import com.lanrodor.main.dao.GroupListDto
import com.lanrodor.main.dao.GroupResponseDto

import io.reactivex.Maybe

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GroupServices {

    /**
     * All three calls post to one endpoint; only the "command" field tells them apart. With
     * encoded = true, params is sent as given, so callers must encode it.
     */
    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun getGroups(@Field(value = "command", encoded = true) params: String): Maybe<GroupListDto>

    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun subscribeGroup(@Field(value = "command", encoded = true) params: String): Maybe<GroupResponseDto>

    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun unsubscribeGroup(@Field(value = "command", encoded = true) params: String): Maybe<GroupResponseDto>
}
