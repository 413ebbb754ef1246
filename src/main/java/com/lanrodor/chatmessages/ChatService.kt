package com.lanrodor.chatmessages

import com.lanrodor.chatmessages.entity.ChatMessageResponseDto
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChatService {


    /**
     * Retrofit form-encodes the "command" value, so a "+" or "%" in it reaches the server as sent.
     */
    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun getGroupsAllMessages(@Field(value = "command") params: String?):
            Single<ChatMessageResponseDto>
}
