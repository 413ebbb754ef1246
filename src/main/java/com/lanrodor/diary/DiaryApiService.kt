/*
 * Declares two Retrofit GET endpoints returning RxJava Singles. The first fetches subjects for one
 * board across several classes, sending each class as a repeated classes query parameter. The
 * second fetches topic names for one board, class and subject.
 */
package com.lanrodor.diary

import com.lanrodor.diary.entities.SubjectsDTO
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface DiaryApiService {
    @GET("/cms/{board}/classes/subjects")
    fun getAllSubjects(@Path("board") board: String, @Query("classes") standard: MutableList<String>): Single<List<SubjectsDTO>>

    @GET("/cms/boards/{board}/classes/{standard}/subjects/{subject}/topics")
    fun getAllTopics(@Path("board") board: String, @Path("standard") standard: String, @Path("subject") subject: String): Single<List<String>>
}
