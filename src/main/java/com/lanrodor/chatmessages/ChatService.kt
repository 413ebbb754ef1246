package com.lanrodor.chatmessages

import com.lanrodor.chatmessages.entity.ChatMessageResponseDto
import io.reactivex.Single
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChatService {


    /**
     * encoded = true makes Retrofit send the "command" value as given, without encoding it again.
     */
    @FormUrlEncoded
    @POST("/TenoJava/controller.do")
    fun getGroupsAllMessages(@Field(value = "command", encoded = true) params: String?):
            Single<ChatMessageResponseDto>
}
