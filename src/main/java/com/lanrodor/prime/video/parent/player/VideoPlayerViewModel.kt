/*
 * Holds the video player's screen state and runs the network calls behind it: bookmarking, rating,
 * recording watch time, checking for worksheets, loading suggested videos and fetching one video's
 * details. Each call reads the user's role, child and school from UserManager and builds a
 * request. For student and parent roles the request carries the child's board and standard, which
 * are read once when the ViewModel is created. Results come back on the main thread and are pushed
 * into the LiveData fields that the screen observes. Call setPlayingVideo before reading
 * playingVideoDetails.
 */
package com.lanrodor.prime.video.parent.player

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.VideoSourceEnum
import com.lanrodor.prime.video.parent.common.entity.BookmarkRequest
import com.lanrodor.prime.video.parent.common.entity.RatingRequest
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.WatchedRequest
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

class VideoPlayerViewModel : ViewModel() {

    /**
     * These three flags are never read or written inside this class; they only carry state for the
     * screen that owns the ViewModel.
     */
    var isSingleVideo = false
    var goToHome = false
    var isFromRecommendedVideo = false

    /**
     * setPlayingVideo resets this to an empty list, and a successful getMoreVideosPlayList
     * replaces it with the server's list.
     */
    var moreVideoList = MutableLiveData<List<VideoDetails>>()
    var videoDetails = MutableLiveData<VideoDetails>()
    /**
     * Set to true when searchWorksheet receives a result, and to false when the call fails or
     * completes.
     */
    var worksheetStatus = MutableLiveData<Boolean>()

    /**
     * Reading this before setPlayingVideo has run throws UninitializedPropertyAccessException.
     */
    lateinit var playingVideoDetails: VideoDetails

    /**
     * Starts from the playing video's saved position in setPlayingVideo and is otherwise left to
     * the screen to update.
     */
    var playbackPosition: Long = 0

    var currentWindow: Int = 0

    var playWhenReady = true

    var isFull = false

    var isVideoDetailsAvailable = true

    var isPrimeActive = true

    /**
     * Every suggested-video request asks for this first page, at five items per page.
     */
    private val defaultPage = 0

    private val defaultPageSize = 5

    /**
     * Built once for each ViewModel and shared by all the calls below.
     */
    private val videoTutorialService =
        TenoRestAdapter.service.create(VideoTutorialService::class.java)

    /**
     * Both fields re-emit the same VideoDetails object the caller passed in, after its bookmark
     * flag or rating has been changed in place.
     */
    var bookmarkStatusVideoDetail = MutableLiveData<VideoDetails>()
    var ratingStatusVideoDetail = MutableLiveData<VideoDetails>()

    var moreVideosStatus = MutableLiveData<NetworkState>()
    var videoDetailsStatus = MutableLiveData<NetworkState>()

    var videoSource = VideoSource.none

    /**
     * Read only in init, so a board change made later in the profile does not reach this instance.
     * If it is null, student and parent requests send null board and standard.
     */
    private var childBoardStandard: ChildBoardStandard? = null

    /**
     * Every subscription started in this class is added here.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        childBoardStandard =
            ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
    }

    /**
     * Copies the saved position and window from the new video. It also clears the suggestion list
     * so the previous video's suggestions are not shown while new ones load.
     */
    fun setPlayingVideo(videoDetails: VideoDetails) {
        this.playingVideoDetails = videoDetails

        playbackPosition = playingVideoDetails.playbackPosition
        currentWindow = playingVideoDetails.currentWindow

        moreVideoList.value = mutableListOf()
    }

    /**
     * Sends a bookmark request with id 0. Student and parent roles attach the child's board and
     * standard; other roles send null for both. On success the object is marked bookmarked and
     * re-emitted. On failure nothing is emitted, so observers keep the old state.
     */
    fun addVideoToBookmark(videoDetails: VideoDetails) {

        val role =
            UserManager.getInstance().type.uppercase(Locale.getDefault())
        val selectedChildId = UserManager.getInstance().selectedChildId.toString()
        val schoolId = UserManager.getInstance().schoolId

        val bookmarkRequest: BookmarkRequest

        // The role is compared ignoring case, so for example a stored type "parent" matches
        // whatever casing RoleType.parent.role uses.
        if (role.equals(
                RoleType.student.role,
                true
            ) || role.equals(RoleType.parent.role, true)
        ) {
            bookmarkRequest = BookmarkRequest(
                0,
                videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                childBoardStandard?.board,
                childBoardStandard?.standard
            )
        } else {
            bookmarkRequest = BookmarkRequest(
                0,
                videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                null,
                null
            )
        }

        compositeDisposable.add(
            videoTutorialService.addVideoToBookmark(bookmarkRequest)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { response ->
                        videoDetails.isBookmarked = true
                        bookmarkStatusVideoDetail.value = videoDetails
                    },
                    { error ->
                        error.stackTrace
                    }
                )
        )
    }

    /**
     * Same request rules as addVideoToBookmark, but it calls the remove endpoint and clears
     * isBookmarked on success.
     */
    fun removeVideoFromBookmark(videoDetails: VideoDetails) {

        val role =
            UserManager.getInstance().type.uppercase(Locale.getDefault())
        val selectedChildId = UserManager.getInstance().selectedChildId.toString()
        val schoolId = UserManager.getInstance().schoolId

        val bookmarkRequest: BookmarkRequest

        if (role.equals(
                RoleType.student.role,
                true
            ) || role.equals(RoleType.parent.role, true)
        ) {
            bookmarkRequest = BookmarkRequest(
                0,
                videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                childBoardStandard?.board,
                childBoardStandard?.standard
            )
        } else {
            bookmarkRequest = BookmarkRequest(
                0,
                videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                null,
                null
            )
        }

        compositeDisposable.add(
            videoTutorialService.removeVideoFromBookmark(bookmarkRequest)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { response ->
                        videoDetails.isBookmarked = false
                        bookmarkStatusVideoDetail.value = videoDetails
                    },
                    { error ->
                        error.stackTrace
                    }
                )
        )
    }

    /**
     * Unlike the bookmark calls, this maps the stored type through
     * RoleType.getRoleType(...).roleAsPerServer before comparing. It also sends the childId
     * argument instead of the selected child. Student and parent requests use the child's board
     * and standard. Other roles use the names of the board and standard saved in the video
     * preference.
     */
    fun addToWatched(
        videoId: String,
        length: Long,
        videoAssignmentId: Int?,
        childId: String?
    ) {

        val role =
            RoleType.getRoleType(UserManager.getInstance().type).roleAsPerServer.uppercase(
                Locale.getDefault()
            )
        val schoolId = UserManager.getInstance().schoolId

        val watchedRequest: WatchedRequest
        // length is given in milliseconds
        val timeSpentInSeconds = length / 1000

        if (role.equals(
                RoleType.student.role,
                true
            ) || role.equals(RoleType.parent.role, true)
        ) {
            watchedRequest = WatchedRequest(
                timeSpentInSeconds,
                videoId,
                role,
                childId,
                schoolId,
                videoAssignmentId,
                childBoardStandard?.board,
                childBoardStandard?.standard,
                videoAssignmentId?.let { VideoSourceEnum.HOMEWORK }
            )
        } else {
            watchedRequest = WatchedRequest(
                timeSpentInSeconds,
                videoId,
                role,
                childId,
                schoolId,
                videoAssignmentId,
                UserManager.getInstance().videoPreferenceBoard?.boardName,
                UserManager.getInstance().videoPreferenceStandard?.standardName,
                null
            )
        }


        // The response body is only logged; no LiveData changes when this call succeeds, fails or
        // completes.
        compositeDisposable.add(
            videoTutorialService.addVideoToWatched(watchedRequest)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { responseBody ->
                        Log.d("", responseBody.string())
                    },
                    { error ->
                        error.stackTrace
                    },
                    {
                        Log.d("", "complete")
                    }
                )
        )
    }

    /**
     * Role, child and school follow the same rules as addToWatched's role mapping, with the
     * selected child id. Only after the server succeeds is myRating set to the new value and the
     * object re-emitted.
     */
    fun rateVideo(videoDetails: VideoDetails, videoRating: Float) {

        val role = RoleType.getRoleType(UserManager.getInstance().type).roleAsPerServer.uppercase(
            Locale.getDefault()
        )
        val selectedChildId = UserManager.getInstance().selectedChildId.toString()
        val schoolId = UserManager.getInstance().schoolId

        val ratingRequest: RatingRequest

        if (role.equals(
                RoleType.student.role,
                true
            ) || role.equals(RoleType.parent.role, true)
        ) {
            ratingRequest = RatingRequest(
                videoRating, videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                childBoardStandard?.board,
                childBoardStandard?.standard
            )
        } else {
            ratingRequest = RatingRequest(
                videoRating, videoDetails.tenoVideoId,
                role,
                selectedChildId,
                schoolId,
                null,
                null
            )
        }

        compositeDisposable.add(
            videoTutorialService.rateVideo(ratingRequest)
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { response ->
                        videoDetails.myRating = videoRating
                        ratingStatusVideoDetail.value = videoDetails
                    },
                    { error ->
                        error.stackTrace
                    }
                )
        )
    }

    /**
     * Each filter is wrapped in a one-element array, so a null argument is sent as an array
     * holding null rather than no array. The returned items are ignored; only the callback that
     * fires decides worksheetStatus.
     */
    fun searchWorksheet(board: String?, standard: String?, subject: String?, topic: String?) {
        compositeDisposable.add(
            videoTutorialService.searchWorksheet(
                true,
                arrayOf(board),
                arrayOf(standard),
                arrayOf(subject),
                arrayOf(topic),
                null,
                "",
                0,
                1
            )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { list ->
                        worksheetStatus.value = true
                    },
                    { error ->
                        worksheetStatus.value = false
                        error.stackTrace
                    },
                    {
                        worksheetStatus.value = false
                    }
                )
        )
    }

    /**
     * Status goes to LOADING at once, then to LOADED after the list is stored. For student and
     * parent roles the child's board and standard go with the request.
     */
    fun getMoreVideosPlayList(tenoVideoId: String) {

        moreVideosStatus.value = NetworkState.LOADING

        val role =
            UserManager.getInstance().type.uppercase(Locale.getDefault())
        val selectedChildId = UserManager.getInstance().selectedChildId.toString()

        var board: String? = null
        var standard: String? = null

        // For student and parent roles board and standard are the child's; for other roles both
        // stay null.
        if (role.equals(
                RoleType.student.role,
                true
            ) || role.equals(RoleType.parent.role, true)
        ) {
            board = childBoardStandard?.board
            standard = childBoardStandard?.standard
        }

        // Page and size always come from defaultPage and defaultPageSize, so only the first five
        // suggestions are requested.
        compositeDisposable.add(
            videoTutorialService
                .getMoreVideosPlayList(
                    selectedChildId,
                    board,
                    standard,
                    tenoVideoId,
                    defaultPage,
                    defaultPageSize
                )
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { list ->
                        moreVideoList.value = list
                        moreVideosStatus.value = NetworkState.LOADED
                    },
                    { error ->
                        moreVideosStatus.postValue(
                            NetworkState.error(
                                "Something went wrong. Please try again."
                            )
                        )
                    })
        )
    }

    /**
     * Mirrors getMoreVideosPlayList: LOADING first, the fetched details are stored before LOADED
     * is set, and an error posts a fixed message. The selected child id is sent with the video id.
     */
    fun getVideoDetailsById(tenoVideoId: String){
        videoDetailsStatus.value = NetworkState.LOADING

        compositeDisposable.add(
            videoTutorialService.getVideoDetailsByVideoId(tenoVideoId, UserManager.getInstance().selectedChildId.toString())
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe(
                    { videoDetails ->
                        this.videoDetails.value = videoDetails
                        videoDetailsStatus.value = NetworkState.LOADED
                    },
                    { error ->
                        videoDetailsStatus.postValue(
                            NetworkState.error(
                                "Something went wrong. Please try again."
                            )
                        )
                    })
        )
    }

    /**
     * Not read or written inside this class; the screen keeps player error state here.
     */
    var isPlayerError = false
}
