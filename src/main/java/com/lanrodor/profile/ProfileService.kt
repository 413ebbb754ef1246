/*
 * Declares the Retrofit endpoints the profile screens use: reading, updating and deleting a user
 * profile, managing that user's children, listing boards, standards and subjects, and creating,
 * updating or deleting a teacher's academic profile. Each call returns an RxJava Single or
 * Completable, so no request is sent until a caller subscribes.
 */
package com.lanrodor.profile

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.profile.teacher.BoardDto
import com.lanrodor.profile.teacher.BoardVsStdVsSubDto
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ProfileService {

    /**
     * Kotlin callers that leave out the token or user id get the UserManager singleton's values,
     * read at call time; the view model in this package passes both explicitly.
     */
    @PUT("/infra/profiles/users/{userId}")
    fun updateProfile(
        @Header("accessToken") accessToken: String = UserManager.getInstance().accessToken,
        @Path("userId") userId: String = UserManager.getInstance().userId,
        @Body profileEntity: ProfileEntity
    ): Single<ProfileEntity>


    /**
     * The response is typed as Any, so callers learn only whether the delete succeeded, not a
     * parsed result.
     */
    @DELETE("/infra/profiles/users/{userId}")
    fun deleteUserProfile(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String
    ): Single<Any>

    @GET("/infra/profiles/users/{userId}/children")
    fun getChildren(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String
    ): Single<List<ChildEntity>>

    @GET("/infra/profiles/users/{userId}")
    fun getProfile(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String
    ): Single<ProfileEntity>

    @PUT("/infra/profiles/users/{userId}/children/{childId}")
    fun updateChildDetails(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String,
        @Path("childId") childId: String,
        @Body childEntity: ChildEntity
    ): Single<ChildEntity>


    @POST("/infra/profiles/users/{userId}/children")
    fun addChild(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String,
        @Body childEntity: ChildEntity
    ): Single<ChildEntity>

    @DELETE("/infra/profiles/users/{userId}/children/{childId}")
    fun deleteChildDetails(
        @Header("accessToken") accessToken: String,
        @Path("userId") userId: String,
        @Path("childId") childId: String
    ): Single<Any>


    @GET("/cms/allboards")
    fun getMasterBoardList(@Header("accessToken") accessToken: String): Single<List<BoardDto>>

    /**
     * This is the only endpoint here without an accessToken header. The class path segment is
     * filled from standard, and serviceConsumer defaults to PROFILE.
     */
    @GET("/cms/boards/{board}/classes/{class}/subjects")
    fun getSubjects(
        @Path("board") board: String,
        @Path("class") standard: String,
        @Query("serviceConsumer") serviceConsumer: String = "PROFILE"
    ): Single<List<String>>

    @GET("/infra/teno/master/standard")
    fun getMasterStandardList(
        @Header("accessToken") accessToken: String,
        @Query("board") boardCode: String
    ): Single<MasterStandardResponseDto>

    /**
     * Teacher endpoints take the user id before the token, the reverse of the profile endpoints,
     * so positional callers must keep that order. This POST and the PUT below share one path and
     * body type.
     */
    @POST("/infra/profiles/teachers/{user_id}")
    fun createOrUpdateTeacherAcademicProfile(
        @Path("user_id") userId: String,
        @Header("accessToken") accessToken: String,
        @Body boardVsStdVsSubDto: BoardVsStdVsSubDto
    ): Single<BoardVsStdVsSubDto>


    /**
     * Removes one board, named by the board-code query, from the teacher profile. The Completable
     * carries no body, only completion or an error.
     */
    @DELETE("/infra/profiles/teachers/{user_id}")
    fun deleteBoard(
        @Path("user_id") userId: String,
        @Header("accessToken") accessToken: String,
        @Query("board-code") boardCode: String
    ): Completable


    @PUT("/infra/profiles/teachers/{user_id}")
    fun updateTeacherAcademicProfile(
        @Path("user_id") userId: String,
        @Header("accessToken") accessToken: String,
        @Body boardVsStdVsSubDto: BoardVsStdVsSubDto
    ): Single<BoardVsStdVsSubDto>
}
