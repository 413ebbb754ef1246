/*
 * Declares the Retrofit HTTP API for videos, plus one worksheet search. Each method maps to one
 * endpoint, with parameters sent as query strings, path segments or a JSON-style request body.
 * Reads return RxJava Single or Maybe streams, which send nothing until subscribed. Most calls are
 * scoped by board and standard, and per-child results add a child-id. Lists are paged with page
 * and size.
 */
package com.lanrodor.prime.video.parent

import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchResultSection
import com.lanrodor.prime.video.common.suggestivesearch.entity.VideoSearchSuggestion
import com.lanrodor.prime.video.parent.common.entity.BookmarkRequest
import com.lanrodor.prime.video.parent.common.entity.RatingRequest
import com.lanrodor.prime.video.parent.common.entity.TopicDetails
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoHomework
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.prime.video.parent.common.entity.WatchedRequest
import com.lanrodor.prime.video.teacher.common.entity.GroupInfo
import com.lanrodor.prime.video.teacher.common.entity.ShareVideoRequest
import com.lanrodor.prime.video.teacher.common.entity.SharedTopicVideo
import com.lanrodor.prime.video.teacher.common.entity.VideoId
import com.lanrodor.questionbank.entity.QuestionMasterEntity
import com.lanrodor.worksheets.entity.Worksheet
import io.reactivex.Maybe
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface VideoTutorialService {

    /**
     * Single delivers exactly one value or an error, unlike the Maybe calls below.
     */
    @GET("/videos/master/get_board_and_standard")
    fun getBoardAndStandard(): Single<List<QuestionMasterEntity>>

    @GET("/videos/master/get_subjects")
    fun getSubjectList(
        @Query("board") board: String,
        @Query("standard") standardName: String
    ): Maybe<List<VideoSubject>>

    /**
     * Topics for one board, standard and subject, without a child-id.
     */
    @GET("/videos/myvideos-topic")
    fun getMyVideosTopics(
        @Query("board") board: String,
        @Query("standard") standardName: String,
        @Query("subject") subject: String
    ): Maybe<List<TopicDetails>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so board and standard may be
     * omitted here. Page is an Int in this call, while the other paged calls use Long.
     */
    @GET("/videos/videoplaylist")
    fun getMoreVideosPlayList(
        @Query("child-id") childId: String,
        @Query("board") board: String?,
        @Query("standard") standardName: String?,
        @Query("tenoVideoId") tenoVideoId: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Maybe<List<VideoDetails>>

    /**
     * The id is placed into the path segment, while the child-id goes in the query string.
     */
    @GET("/videos/myvideos/{tenoVideoId}")
    fun getVideoDetailsByVideoId(
        @Path("tenoVideoId") videoId: String,
        @Query("child-id") childId: String
    ): Single<VideoDetails>

    /**
     * Filters search text by board, standard and subject, then pages the results.
     */
    @GET("/videos/search-videos")
    fun searchVideos(
        @Query("child-id") childId: String,
        @Query("search-text") searchText: String,
        @Query("board") board: String,
        @Query("standard") standardName: String,
        @Query("subject") subject: String,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<VideoDetails>>

    /**
     * Lists a child's videos for one topic, one page at a time.
     */
    @GET("/videos/myvideos")
    fun getMyVideos(
        @Query("child-id") childId: String,
        @Query("board") board: String,
        @Query("standard") standardName: String,
        @Query("subject") subject: String,
        @Query("topic") topic: String,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<VideoDetails>>


    /**
     * Returns the raw response body, which the caller must read or close itself.
     */
    @POST("/videos/ratevideo")
    fun rateVideo(@Body ratingRequest: RatingRequest): Maybe<ResponseBody>

    /**
     * Adding and removing a bookmark use the same path and request type and differ only in HTTP
     * method.
     */
    @POST("/videos/bookmark")
    fun addVideoToBookmark(@Body bookmarkRequest: BookmarkRequest): Maybe<ResponseBody>

    @HTTP(method = "DELETE", path = "/videos/bookmark", hasBody = true)
    fun removeVideoFromBookmark(@Body bookmarkRequest: BookmarkRequest): Maybe<ResponseBody>

    /**
     * A null subject or seltext is dropped from the query, which widens or narrows the search.
     */
    @GET("/videos/keysearch")
    fun getSearchResult(
        @Query("board") board: String,
        @Query("standard") standard: String,
        @Query("subject") subject: String?,
        @Query("text") text: String,
        @Query("seltext") seltext: String?
    ): Maybe<List<VideoSearchResultSection>>

    /**
     * Sends both a user id and a child-id, with board and standard, per page.
     */
    @GET("/videos/mybookmarkedvideos")
    fun getMyBookmarkedVideos(
        @Query("userid") userid: String,
        @Query("page") page: Long,
        @Query("size") size: Int,
        @Query("child-id") childId: String,
        @Query("board") board: String,
        @Query("standard") standardName: String
    ): Maybe<List<VideoDetails>>

    /**
     * Reports a watched video; like the other POSTs, the result is an unparsed body.
     */
    @POST("/videos/addtowatched")
    fun addVideoToWatched(@Body watchedRequest: WatchedRequest): Maybe<ResponseBody>

    /**
     * Takes the same filters as keysearch but without the selected-text parameter, and returns
     * suggestions rather than result sections.
     */
    @GET("/videos/suggest")
    fun getSearchSuggestions(
        @Query("board") board: String,
        @Query("standard") standard: String,
        @Query("subject") subject: String?,
        @Query("text") text: String
    ): Maybe<List<VideoSearchSuggestion>>

    /**
     * Assignments are returned as VideoHomework rather than VideoDetails.
     */
    @GET("/videos/myvideos-assignment")
    fun getVideoAssignments(
        @Query("child-id") childId: String,
        @Query("board") board: String,
        @Query("standard") standardName: String,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<VideoHomework>>

    /**
     * Shared videos are filtered by subject without a child-id.
     */
    @GET("/videos/my-shared-videos")
    fun getSharedVideos(
        @Query("board") board: String,
        @Query("standard") standardName: String,
        @Query("subject") subject: String,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<VideoDetails>>

    /**
     * A single recommendation, not a list, wrapped in Maybe.
     */
    @GET("/videos/recommendedvideos")
    fun getRecommendedVideo(
        @Query("standard") standardName: String,
        @Query("board") board: String,
        @Query("child-id") childId: String
    ): Maybe<VideoDetails>


    /**
     * The video id is sent as a query parameter here, not in the path.
     */
    @GET("/videos/myvideos/share-groups")
    fun getSharedVideoGroups(@Query("videoId") videoId : String) : Maybe<List<GroupInfo>>

    /**
     * One bulk request carries the share payload for all target groups.
     */
    @POST("/videos/myvideos-share-bulk")
    fun shareVideo(@Body shareVideoRequest: ShareVideoRequest) : Maybe<ResponseBody>

    @GET("/videos/myvideos-share/topic")
    fun getVideosTopics(@Query("board") board: String,
                        @Query("standard") standardName: String,
                        @Query("subject") subject: String) : Maybe<List<SharedTopicVideo>>

    /**
     * Returns only video ids for a topic, not full details.
     */
    @GET("/videos/myvideos-topic/share-videos")
    fun getTopicwiseSharedVideo(@Query("board") board: String,
                                @Query("standard") standardName: String,
                                @Query("subject") subject: String,
                                @Query("topic") topic: String) : Maybe<List<VideoId>>

    /**
     * Each array parameter is sent once per non-null element, so two boards become two board
     * parameters. A Kotlin caller that omits sub_topic gets null, which sends no sub-topic
     * parameter.
     */
    @GET("/worksheets/search")
    fun searchWorksheet(
        @Query("lite") lite : Boolean,
        @Query("board") board: Array<String?>,
        @Query("standard") standardName: Array<String?>,
        @Query("subject") subject: Array<String?>,
        @Query("topic") topic: Array<String?>,
        @Query("sub-topic") sub_topic: Array<String>? = null,
        @Query("text") text: String,
        @Query("page") page: Long,
        @Query("size") size: Int
    ): Maybe<List<Worksheet>>


}
