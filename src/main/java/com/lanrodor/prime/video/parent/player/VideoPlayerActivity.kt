/*
 * Shows one streamed HLS video in an ExoPlayer view, with a list of more videos below it, bookmark
 * and rating actions, a worksheet banner and a share button for teachers and school admins.
 * onCreate decides the route: with a video id it loads the details first, otherwise it takes them
 * from the intent. Then playVideoByRole either plays at once or asks PrimeAdmittanceUtility first,
 * depending on the role and the video source. The player is rebuilt on start or resume and
 * released on pause or stop. Window, position and play-when-ready are kept in VideoPlayerViewModel
 * so a rebuilt player resumes where the old one stopped. Each release also records watch progress
 * and saves a continue-watching entry.
 */
package com.lanrodor.prime.video.parent.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.ReachabilityObserver
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.prime.PrimeApps
import com.lanrodor.prime.RestrictionDialog
import com.lanrodor.prime.usage.PrimeAdmittanceUtility
import com.lanrodor.prime.usage.PrimeApp
import com.lanrodor.prime.usage.PrimeAppFeature
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.parent.common.VideoSource
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoHomework
import com.lanrodor.prime.video.parent.player.adapter.VideoPlayerAdapter
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.share.ShareVideoActivity
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.tenoprime.enums.TenoPrimeStatus
import com.lanrodor.tenoprime.subscription.PrimeAlertDialogFragment
import com.lanrodor.tinyapps.ReactAppLauncher
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.worksheets.questionbank.Status
import com.lanrodor.xmpp.utils.JSONParser
import java.net.URI
import java.net.URL

/**
 * Reacts to connectivity through ReachabilityObserver so that a player that failed on a playback
 * error can be rebuilt once the network returns.
 */
class VideoPlayerActivity : AppCompatActivity(), ReachabilityObserver.onInternetConnectivityChangedListener {
    /**
     * Created in onStart and stopped in onStop, so it only exists while the screen is visible.
     */
    private lateinit var reachabilityObserver: ReachabilityObserver
    private lateinit var videoPlayerViewModel: VideoPlayerViewModel
    private lateinit var videoPlayerAdapter: VideoPlayerAdapter
    private lateinit var ivFullScreen: ImageView
    private lateinit var player: SimpleExoPlayer
    /**
     * Read from the intent in setupView and set back to null when a student switches to another
     * video, so later watch records are not tied to that assignment.
     */
    private var videoHomework: VideoHomework? = null
    /**
     * True for the teacher and school roles. It picks the share button, the no-check playback path
     * and the watch-record variant that has no child id.
     */
    private var isTeacherOrAdmin: Boolean = false
    /**
     * Created lazily by initialiseSensor the first time the fullscreen icon toggles orientation,
     * and disabled in onDestroy.
     */
    internal var sensorEvent: OrientationEventListener? = null
    /**
     * Set to a WATCH_FOR value whenever the orientation is forced from the fullscreen icon.
     */
    internal var mSensorStateChanges: SensorStateChangeActions? = null

    enum class SensorStateChangeActions {
        WATCH_FOR_LANDSCAPE_CHANGES,
        SWITCH_FROM_LANDSCAPE_TO_STANDARD,
        WATCH_FOR_PORTRAIT_CHANGES,
        SWITCH_FROM_PORTRAIT_TO_STANDARD,
    }

    /**
     * The PARAM keys are the intent extras this screen reads; callers must use the same keys.
     */
    companion object {
        const val PARAM_VIDEO = "param_video"
        const val PARAM_VIDEO_HOMEWORK = "param_video_homework"
        const val PARAM_VIDEO_SOURCE = "param_video_source"
        const val PARAM_GO_TO_VIDEO_HOME = "param_go_to_video_home"
        const val PARAM_IS_FROM_RECOMMENDED = "param_is_from_recommended"
        const val PARAM_VIDEO_ID = "param_video_id"
        /**
         * One bandwidth meter held in the companion, so every player built in the process shares
         * its estimate.
         */
        private val BANDWIDTH_METER = DefaultBandwidthMeter()
        /**
         * The request code passed when ShareVideoActivity is started for a result.
         */
        private const val SHARE_REQUEST_CODE = 1
    }

    /**
     * The intent must carry extras, because several reads below use !! on intent.extras.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before any layout is set, with the configured video permission flag.
        TenoPrimeUtils.redirectToPrimeActivityIfNotPrimeUser(this, ConfigSettings.getInstance().isVideoAllowed)

        // FLAG_SECURE keeps the window out of screenshots and screen recordings.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.fragment_video_player)

        // From Android P on, the video may be drawn into the display cutout area along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }

        // The ViewModel survives rotation, so the playback position and the isFull state outlive a
        // recreated activity.
        videoPlayerViewModel = ViewModelProviders.of(this).get(VideoPlayerViewModel::class.java)

        val role = UserManager.getInstance().type
        val isTeacher = (role == RoleType.teacher.role)
        val isAdmin = (role == RoleType.school.role)

        // The role decides everything later on: teachers and school admins skip the admittance
        // check and can share the video.
        if (isTeacher || isAdmin) {
            isTeacherOrAdmin = true
        } else {
            isTeacherOrAdmin = false
            // Only students and parents track the recommended flag; when it is true,
            // changeRecommendedVideoStatus later clears the stored recommended video.
            videoPlayerViewModel.isFromRecommendedVideo = intent.extras!!.containsKey(PARAM_IS_FROM_RECOMMENDED) && intent.extras!!.getBoolean(PARAM_IS_FROM_RECOMMENDED)
        }

        // When true, back navigation opens the video home screen for the role instead of returning
        // to the previous screen.
        videoPlayerViewModel.goToHome = intent.extras!!.containsKey(PARAM_GO_TO_VIDEO_HOME) && intent.extras!!.getBoolean(PARAM_GO_TO_VIDEO_HOME)

        // A missing or empty source leaves videoSource unset. setUpAndPlayVideo reads it with !!,
        // and isPrimeAdmittanceCheckRequired treats an unset source as needing the check.
        if (intent.extras != null && intent.extras!!.containsKey(PARAM_VIDEO_SOURCE)) {
            val videoSourceStr = intent.extras!!.getString(PARAM_VIDEO_SOURCE)!!
            if (!TextUtility.isEmpty(videoSourceStr)) {
                videoPlayerViewModel.videoSource = VideoSource.getEnumByValue(videoSourceStr)
            }
        }

        // With a bare id the details are fetched first, and isVideoDetailsAvailable = false makes
        // onResumePlayer skip building a player until they arrive.
        if (intent.extras != null && intent.extras!!.containsKey(PARAM_VIDEO_ID)) {
            videoPlayerViewModel.isVideoDetailsAvailable = false
            fetchVideoDetails()
        } else {
            playVideoByRole()
        }

        // Only users who are neither teachers nor admins get the prime bottom sheet.
        if (!isTeacherOrAdmin) {
            Helper.showPrimeBottomSheetDialog(this, PrimeApps.VIDEO.value, this.getString(R.string.prime_header), this.getString(R.string.sub_header_for_videos))
        }

    }

    /**
     * Observers are registered before the request is made, so the first result and its status
     * reach them.
     */
    private fun fetchVideoDetails() {
        videoPlayerViewModel.videoDetails.observe(this, Observer {
            videoPlayerViewModel.isVideoDetailsAvailable = true
            videoPlayerViewModel.playingVideoDetails = it
            playVideoByRole()
            // playVideoByRole only builds the player itself on the admittance-check path. This
            // covers the other two paths: teachers, and sources that need no check.
            if (isTeacherOrAdmin || !isPrimeAdmittanceCheckRequired()) {
                initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
            }
        })
        // A FAILED status for the details closes the screen through
        // toggleNetworkStateViewForVideoDetails.
        videoPlayerViewModel.videoDetailsStatus.observe(this, Observer {
            toggleNetworkStateViewForVideoDetails(it)
        })
        videoPlayerViewModel.getVideoDetailsById(intent.extras!!.getString(PARAM_VIDEO_ID)!!)
    }

    /**
     * Sets the starting layout from the current orientation, then plays at once or after the
     * admittance check.
     */
    private fun playVideoByRole() {
        videoPlayerViewModel.isFull = (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (isTeacherOrAdmin) {
            showShareVideoButton()
            setUpAndPlayVideo()
        } else {

            // If the check passes and the details are already known, the video is set up and the
            // player built. If the details are not known yet, they are fetched, and the observer
            // calls back into this method. If the check fails, the screen finishes.
            if (isPrimeAdmittanceCheckRequired()) {
                PrimeAdmittanceUtility.checkIfPrimeContentAccessible(this, PrimeApp.VIDEO, PrimeAppFeature.VIDEO_WATCH, {
                    if (videoPlayerViewModel.isVideoDetailsAvailable) {
                        setUpAndPlayVideo()
                        initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
                    } else {
                        fetchVideoDetails()
                    }
                }, {
                    finish()
                }, { })
            } else {
                setUpAndPlayVideo()
            }

        }
    }

    /**
     * Videos shared by a teacher, opened from the diary list or assigned as homework play without
     * the check. Every other source, including an unset one, needs it.
     */
    private fun isPrimeAdmittanceCheckRequired(): Boolean {
        when (videoPlayerViewModel.videoSource) {
            VideoSource.shared_by_teacher, VideoSource.diary_list, VideoSource.video_homework -> return false
            else -> return true
        }
    }

    /**
     * The listener is created with an empty callback and is only enabled when isEnabled is true.
     */
    private fun initialiseSensor(isEnabled: Boolean) {
        sensorEvent = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
            }
        }
        if (isEnabled) {
            sensorEvent!!.enable()
        }
    }

    /**
     * Reads the orientation from resources after super has applied the new configuration.
     * Landscape turns fullscreen on, and anything else turns it off.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newOrientation = resources.configuration.orientation
        videoPlayerViewModel.isFull = (newOrientation == Configuration.ORIENTATION_LANDSCAPE)
        setPlayerLayout()
    }

    /**
     * Order matters: setupView binds ivFullScreen before setPlayerLayout uses it. Both
     * playingVideoDetails and videoSource must be set here, or the !! calls throw.
     */
    private fun setUpAndPlayVideo() {
        setupView()
        setPlayerLayout()
        changeRecommendedVideoStatus()
        tagPlayEvent(videoPlayerViewModel.playingVideoDetails!!.tenoVideoId, videoPlayerViewModel.videoSource!!)
    }

    /**
     * Switches between the fullscreen layout and the inline layout with a fixed aspect ratio,
     * based on the flag kept in the ViewModel.
     */
    private fun setPlayerLayout() {
        if (videoPlayerViewModel.isFull) {
            openFullscreenDialog()
        } else {
            closeFullscreenDialog()
        }
    }

    /**
     * A video opened from a recommendation clears the stored recommended video, so it is not
     * offered again.
     */
    private fun changeRecommendedVideoStatus() {
        if (videoPlayerViewModel.isFromRecommendedVideo) {
            UserManager.getInstance().recommendedVideo = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The toolbar is looked up on each call, so these helpers work whenever the content view is
     * set.
     */
    private fun hideActionBar() {
        findViewById<Toolbar>(R.id.tPlayer).visibility = View.GONE
    }

    private fun showActionBar() {
        findViewById<Toolbar>(R.id.tPlayer).visibility = View.VISIBLE
    }

    private fun setActionBarTitle(title: String?) {
        findViewById<Toolbar>(R.id.tPlayer).title = title
    }

    /**
     * Binds the toolbar, player controls, share button and more-videos list, and registers the
     * ViewModel observers. It is called from setUpAndPlayVideo every time a video is set up.
     */
    private fun setupView() {

        // A VideoDetails extra replaces playingVideoDetails and carries its own resume window and
        // position. The next initializePlayer seeks to that window and position.
        if (intent.extras != null && intent.extras!!.containsKey(PARAM_VIDEO)) {
            val videoDetails = intent.extras!!.getParcelable<VideoDetails>(PARAM_VIDEO)!!
            videoPlayerViewModel.currentWindow = videoDetails.currentWindow
            videoPlayerViewModel.playbackPosition = videoDetails.playbackPosition
            videoPlayerViewModel.playingVideoDetails = videoDetails
        }

        videoHomework = intent.extras?.getParcelable(PARAM_VIDEO_HOMEWORK)

        findViewById<Toolbar>(R.id.tPlayer).setNavigationOnClickListener {
            onBackPressed()
        }

        // The controller visibility callback drives the toolbar, so a tap on the video shows both
        // together.
        findViewById<PlayerView>(R.id.playerView).setControllerVisibilityListener {
            // The toolbar appears and hides together with the player controls.
            if (it == View.VISIBLE) {
                showActionBar()
            } else {
                hideActionBar()
            }
        }

        // With this value the controls hide 2 seconds after the last interaction, and the
        // buffering spinner appears only while playback is meant to run.
        findViewById<PlayerView>(R.id.playerView).controllerShowTimeoutMs = 2000
        findViewById<PlayerView>(R.id.playerView).setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
        // The fullscreen icon is part of the player's controller layout, so it is found inside the
        // PlayerView.
        ivFullScreen = findViewById<PlayerView>(R.id.playerView).findViewById<View>(R.id.exo_fullscreen_icon) as ImageView

        // The icon only requests an orientation; the change reported to onConfigurationChanged
        // then updates isFull and the layout.
        ivFullScreen.setOnClickListener {
            if (!videoPlayerViewModel.isFull) {
                goToLandscapeMode()
            } else {
                goToPortraitMode()
            }
        }

        // Only teachers and admins act on this button: they go to the diary share flow when video
        // is allowed, and see a restriction dialog otherwise. Other roles get no response.
        findViewById<Button>(R.id.btnShareWithGroups).setOnClickListener {
            if (isTeacherOrAdmin) {
                if (ConfigSettings.getInstance().isVideoAllowed) {
                    val intent = Intent(this, DiaryActivity::class.java)
                    intent.putExtra("str_diary_view", 1)
                    intent.putExtra("videoDetails", videoPlayerViewModel.playingVideoDetails)
                    intent.putExtra("mtype", MType.SHARE_VIDEO.strValue)
                    startActivity(intent)
                } else {
                    RestrictionDialog(this, R.string.restriction_dialog_text_admin_teacher, R.drawable.ic_restriction_video, { }).show()
                }
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_with_group_video.value, null)
            }
        }

        findViewById<RecyclerView>(R.id.rvMoreVideo).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter starts with no more-videos and with the current worksheet flag (false when
        // unset). The observers below push later values into it.
        videoPlayerAdapter = VideoPlayerAdapter(this, emptyList(), videoPlayerViewModel.playingVideoDetails!!, onMoreVideoClicked(), onBookmarkedVideoClicked(), onRatingChanged(), onSolveWorksheetClicked(), videoPlayerViewModel.worksheetStatus.value
                ?: false)
        findViewById<RecyclerView>(R.id.rvMoreVideo).adapter = videoPlayerAdapter

        // Each new more-videos list replaces the adapter's data and redraws all rows.
        videoPlayerViewModel.moreVideoList.observe(this, Observer {
            videoPlayerAdapter.moreVideoDetails = it
            videoPlayerAdapter.notifyDataSetChanged()
        })

        // Row 0 is redrawn only when the worksheet flag actually changes, so repeated equal values
        // cause no rebind.
        videoPlayerViewModel.worksheetStatus.observe(this, Observer {
            if (videoPlayerAdapter.worksheetStatus != it) {
                videoPlayerAdapter.worksheetStatus = it
                videoPlayerAdapter.notifyItemChanged(0)
            }
        })

        // A bookmark result updates the playing video only when the ids match, and passes the new
        // flag as the payload for row 0. The toast shows for any result.
        videoPlayerViewModel.bookmarkStatusVideoDetail.observe(this, Observer {
            if (videoPlayerViewModel.playingVideoDetails!!.tenoVideoId == it.tenoVideoId) {
                videoPlayerViewModel.playingVideoDetails!!.isBookmarked = it.isBookmarked
                videoPlayerAdapter.playingVideoDetails = videoPlayerViewModel.playingVideoDetails!!
                videoPlayerAdapter.notifyItemChanged(0, it.isBookmarked)
            }

            // The toast text follows the new state: added to favourites when bookmarked, removed
            // otherwise.
            if (it.isBookmarked) {
                AlertUtil.showToast(this, getString(R.string.strAddFav))
            } else {
                AlertUtil.showToast(this, getString(R.string.strRemoveFav))
            }
        })

        // Works like the bookmark observer: a matching id updates myRating and row 0, and the
        // rating toast appears for every result.
        videoPlayerViewModel.ratingStatusVideoDetail.observe(this, Observer {
            if (videoPlayerViewModel.playingVideoDetails!!.tenoVideoId == it.tenoVideoId) {
                videoPlayerViewModel.playingVideoDetails!!.myRating = it.myRating
                videoPlayerAdapter.playingVideoDetails = videoPlayerViewModel.playingVideoDetails!!
                videoPlayerAdapter.notifyItemChanged(0, it.myRating)
            }
            AlertUtil.showToast(this, getString(R.string.strRatingAlert))
        })

        setActionBarTitle("")

        // The more-videos status drives the shared progress bar pbMoreVideos.
        videoPlayerViewModel.moreVideosStatus.observe(this, Observer {
            toggleNetworkStateView(it)
        })

        // Loads the related lists for the video just set up.
        initMoreVideos(videoPlayerViewModel.playingVideoDetails!!)
    }

    /**
     * Loads the worksheet search and the more-videos list for a video. It is called when the
     * screen is set up and again whenever a more-video is picked.
     */
    private fun initMoreVideos(videoDetails: VideoDetails) {

        // Only students and parents search for worksheets, using the board, standard, subject and
        // topic of the playing video; any of these may be null.
        if (!isTeacherOrAdmin) {
            val wsBoard = videoPlayerViewModel.playingVideoDetails?.board
            val wsStandard = videoPlayerViewModel.playingVideoDetails?.standard
            val wsSubject = videoPlayerViewModel.playingVideoDetails?.subject
            videoPlayerViewModel.searchWorksheet(wsBoard, wsStandard, wsSubject, videoPlayerViewModel.playingVideoDetails?.topic)
        }
        videoPlayerViewModel.getMoreVideosPlayList(videoDetails.tenoVideoId)
    }

    /**
     * Compares the prime status with three statuses in turn. A match shows the matching prime
     * dialog and returns false, and any other status returns true without a dialog.
     */
    private fun checkUserPrimeStatus(): Boolean {
        when (TenoPrimeUtils.getPrimeStatusForReactNative()) {
            TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.START_FREE_TRIAL) -> {
                val status = TenoPrimeStatus.START_FREE_TRIAL
                val message = getString(R.string.strBecomePrimeMember)
                val positiveLabel = getString(R.string.strStartFreeTrial)
                val negativeLabel = getString(R.string.strNoLater)
                PrimeAlertDialogFragment.newInstance(status, message, positiveLabel, negativeLabel, onPrimeAlertClicked(), onPrimeAlertDismissed())
                        .show(supportFragmentManager, null)
                return false
            }
            TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.FREE_TRIAL_EXPIRED) -> {
                val status = TenoPrimeStatus.FREE_TRIAL_EXPIRED
                val message = getString(R.string.strFreeTrialExp)
                val positiveLabel = getString(R.string.strJoinPrime)
                val negativeLabel = getString(R.string.strNoLater)
                PrimeAlertDialogFragment.newInstance(status, message, positiveLabel, negativeLabel, onPrimeAlertClicked(), onPrimeAlertDismissed())
                        .show(supportFragmentManager, null)
                return false
            }
            TenoPrimeStatus.getStatusForReact(TenoPrimeStatus.MEMBERSHIP_EXPIRED) -> {
                val status = TenoPrimeStatus.MEMBERSHIP_EXPIRED
                val message = getString(R.string.strRenew)
                val positiveLabel = getString(R.string.strRenewPrime)
                val negativeLabel = getString(R.string.strNoLater)
                PrimeAlertDialogFragment.newInstance(status, message, positiveLabel, negativeLabel, onPrimeAlertClicked(), onPrimeAlertDismissed())
                        .show(supportFragmentManager, null)
                return false
            }
        }
        return true
    }

    /**
     * The dialog reports a Boolean on dismissal; true closes the player screen.
     */
    private fun onPrimeAlertDismissed(): (Boolean) -> Unit {
        return {
            if (it) {
                finish()
            }
        }
    }

    /**
     * The callback for a tap on a more-video row, receiving the tapped position.
     */
    private fun onMoreVideoClicked(): ((moreVideoPosition: Int) -> Unit) {
        return { moreVideoPosition ->
            if (!isTeacherOrAdmin) {
                // Progress on the current video is recorded only if a player has been built. For
                // students and parents the homework link is then dropped, so the next video is not
                // treated as homework.
                if (this::player.isInitialized) {
                    markVideoAsWatched()
                    clearVideoHomeWork()
                }
                // The tapped video plays only if the admittance check passes; otherwise
                // onRestrictionImposed closes the screen.
                PrimeAdmittanceUtility.checkIfPrimeContentAccessible(this, PrimeApp.VIDEO, PrimeAppFeature.VIDEO_WATCH, {
                    onRestrictionNotImposed(moreVideoPosition)
                }, {
                    onRestrictionImposed()
                }, { })
            } else {
                // Teachers and admins record progress without a child id and switch videos with no
                // check.
                if (this::player.isInitialized) {
                    addToWatch()
                }
                onRestrictionNotImposed(moreVideoPosition)
            }
        }
    }

    /**
     * Records the player's current position with the homework assignment id, if any, and a null
     * child id.
     */
    private fun addToWatch() {
        videoPlayerViewModel.addToWatched(videoPlayerViewModel.playingVideoDetails!!.tenoVideoId, player.currentPosition, videoHomework?.videoAssignmentId, null)
    }

    /**
     * Picks the child id from the homework. With no homework it is the selected child. With
     * homework it is the homework's child, which may be null. For example, no homework and
     * selected child 42 gives "42".
     */
    private fun markVideoAsWatched() {
        val childId = if (videoHomework == null) {
            UserManager.getInstance().selectedChildId.toString()
        } else if (videoHomework!!.childId == null) {
            null
        } else {
            videoHomework!!.childId.toString()
        }
        videoPlayerViewModel.addToWatched(videoPlayerViewModel.playingVideoDetails!!.tenoVideoId, player.currentPosition, videoHomework?.videoAssignmentId, childId)
    }

    internal fun onRestrictionImposed() {
        finish()
    }

    /**
     * Called with an adapter position once playback of another video is allowed.
     */
    internal fun onRestrictionNotImposed(moreVideoPosition: Int) {
        setActionBarTitle("")
        // resetPlayer runs first so the new player starts at window 0, position 0 and plays at
        // once, instead of resuming the old video's position.
        resetPlayer()
        // The adapter must return details for this position, or the !! throws.
        val moreVideoDetails = videoPlayerAdapter.getVideoDetails(moreVideoPosition)!!
        videoPlayerViewModel.setPlayingVideo(moreVideoDetails)
        videoPlayerAdapter.playingVideoDetails = videoPlayerViewModel.playingVideoDetails!!
        videoPlayerAdapter.notifyItemChanged(0)
        // Row 0 is refreshed before the new player is built for the picked video's URL.
        initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
        // The worksheet flag is reset to false, so the banner does not show the old video's state
        // while the new search runs.
        videoPlayerViewModel.worksheetStatus.value = false
        initMoreVideos(moreVideoDetails)
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_more_video_video.value, hashMapOf<String, Any?>().apply {
            put("videoName", moreVideoDetails.videoTitle)
            put("VideoId", moreVideoDetails.tenoVideoId)
        })
        tagPlayEvent(videoPlayerViewModel.playingVideoDetails!!.tenoVideoId, VideoSource.more_video)
    }

    private fun clearVideoHomeWork() {
        videoHomework = null
    }

    /**
     * Sends a total-play analytics event carrying the source and the video id.
     */
    private fun tagPlayEvent(videoId: String, source: VideoSource) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.total_play_video.value, hashMapOf<String, Any?>().apply {
            put("Source", source.value)
            put("VideoId", videoId)
        })
    }

    /**
     * Expired trial or membership sends the user to the prime screen and closes this one. Any
     * other status marks prime as active and starts playback.
     */
    private fun onPrimeAlertClicked(): (TenoPrimeStatus) -> Unit {
        return {
            when (it) {
                TenoPrimeStatus.FREE_TRIAL_EXPIRED, TenoPrimeStatus.MEMBERSHIP_EXPIRED -> {
                    videoPlayerViewModel.isPrimeActive = false
                    startActivity(Intent(this, TenoPrimeActivity::class.java))
                    finish()
                }
                else -> {
                    videoPlayerViewModel.isPrimeActive = true
                    setUpAndPlayVideo()
                    // The catch logs an uninitialized lateinit instead of crashing when the player
                    // cannot be built yet.
                    try {
                        initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
                    } catch (e: UninitializedPropertyAccessException) {
                        ErrorReportProvider.logError(e)
                    }
                }
            }
        }
    }

    /**
     * Sends the rating to the ViewModel; the result comes back through ratingStatusVideoDetail.
     */
    private fun onRatingChanged(): (videoDetails: VideoDetails, rating: Float) -> Unit {
        return { videoDetails: VideoDetails, rating: Float ->
            videoPlayerViewModel.rateVideo(videoDetails, rating)
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_rate_video.value, hashMapOf<String, Any?>().apply {
                put("rating", rating)
            })
        }
    }

    /**
     * The current bookmark flag picks the action: bookmarked videos are removed and others are
     * added. The result arrives in bookmarkStatusVideoDetail.
     */
    private fun onBookmarkedVideoClicked(): (videoDetails: VideoDetails) -> Unit {
        return { videoDetails: VideoDetails ->
            if (videoDetails.isBookmarked) {
                videoPlayerViewModel.removeVideoFromBookmark(videoDetails)
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_unfavourite_video.value, null)
            } else {
                videoPlayerViewModel.addVideoToBookmark(videoDetails)
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_mark_favourite_video.value, hashMapOf<String, Any?>().apply {
                    put("videoName", videoDetails.videoTitle)
                    put("VideoId", videoDetails.tenoVideoId)
                })
            }
        }
    }

    /**
     * Only students and parents launch the worksheets app, passing the playing video's board,
     * standard, subject and topic.
     */
    private fun onSolveWorksheetClicked(): () -> Unit {
        return {
            if (!isTeacherOrAdmin) {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_SOLVE_WORKSHEETS_BANNER_VIDEO.value, null)
                val options = Bundle()
                options.putString("launchType", WorksheetLaunchType.NORMAL.value)
                options.putString("wsBoard", videoPlayerViewModel.playingVideoDetails!!.board)
                options.putString("wsStandard", videoPlayerViewModel.playingVideoDetails!!.standard)
                options.putString("wsSubject", videoPlayerViewModel.playingVideoDetails!!.subject)
                options.putString("wsTopic", videoPlayerViewModel.playingVideoDetails?.topic)
                // Both launcher callbacks are empty.
                ReactAppLauncher.launch(this, "worksheets", options, { }, { })
            }
        }
    }

    /**
     * The connectivity observer is created for every visible period and stopped again in onStop.
     */
    override fun onStart() {
        super.onStart()
        reachabilityObserver = ReachabilityObserver(this, this)
        reachabilityObserver.startReachabilityObserver()
        // Above API 23, several apps can be visible at once in multi-window mode, so the player
        // lives from onStart to onStop. On API 23 and below it lives from onResume to onPause.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            onResumePlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // onResume also builds the player when none exists yet, for example when the attempt in
        // onStart returned early.
        if (Util.SDK_INT <= Build.VERSION_CODES.M || !this::player.isInitialized) {
            onResumePlayer()
        }
    }

    /**
     * Builds a player for the playing video and resumes the PlayerView, unless the details are
     * still being fetched.
     */
    private fun onResumePlayer() {
        try {
            // The details are still being fetched by id, so the observer in fetchVideoDetails
            // builds the player later.
            if (!videoPlayerViewModel.isVideoDetailsAvailable) {
                return
            }
            initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
            if (findViewById<PlayerView>(R.id.playerView) != null) {
                findViewById<PlayerView>(R.id.playerView).onResume()
            }
        } catch (e: UninitializedPropertyAccessException) {
            // Reached when a lateinit is read too early. For example, initializePlayer ends in
            // setPlayerLayout, which needs ivFullScreen from setupView.
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * The partner of the API 23 and below branch in onResume.
     */
    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            onPlayerRelease()
        }
    }

    /**
     * The connectivity observer is stopped on every stop. Above API 23 the player is released here
     * as well.
     */
    override fun onStop() {
        super.onStop()
        reachabilityObserver.stopReachabilityObserver()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            onPlayerRelease()
        }
    }

    /**
     * Pauses the view and releases the player, then records watch progress.
     */
    private fun onPlayerRelease() {
        if (findViewById<PlayerView>(R.id.playerView) != null) {
            findViewById<PlayerView>(R.id.playerView).onPause()
        }
        // releasePlayer copies the player's position into the ViewModel first, so the progress
        // saved below is current.
        releasePlayer()
        try {
            // Students and parents get full continue-watching data. Teachers and admins only get a
            // watch record.
            if (!isTeacherOrAdmin) {
                // Same child-id rule as markVideoAsWatched: the selected child, or the homework's
                // child, which may be null.
                val childId = if (videoHomework == null) {
                    UserManager.getInstance().selectedChildId.toString()
                } else if (videoHomework!!.childId == null) {
                    null
                } else {
                    videoHomework!!.childId.toString()
                }
                videoPlayerViewModel.addToWatched(videoPlayerViewModel.playingVideoDetails!!.tenoVideoId, videoPlayerViewModel.playbackPosition, videoHomework?.videoAssignmentId, childId)
                // The resume point is written into the details, so the stored entry can later be
                // reopened through the VideoDetails extra at the same spot.
                videoPlayerViewModel.playingVideoDetails!!.playbackPosition = videoPlayerViewModel.playbackPosition
                videoPlayerViewModel.playingVideoDetails!!.currentWindow = videoPlayerViewModel.currentWindow
                // Stores the latest video as JSON under a single key, overwriting any earlier
                // entry.
                val continueWatch = JSONParser.getToJSON(videoPlayerViewModel.playingVideoDetails!!, false)
                UserManager.getInstance().setContinueWatchingVideo("continueWatchingVideo", continueWatch)
                // Also keeps a map of continue-watching entries, one per key, starting from an
                // empty map when none is stored.
                val continueVideo = UserManager.getInstance().getContinueWatchingVideo() ?: LinkedHashMap()
                // Parents are keyed by child id, and an empty or null child id adds nothing. Other
                // roles are keyed by their own user id.
                if (UserManager.getInstance().type == RoleType.parent.role) {
                    if (!TextUtility.isEmpty(childId)) {
                        continueVideo[childId!!] = videoPlayerViewModel.playingVideoDetails!!
                    }
                } else {
                    continueVideo[UserManager.getInstance().userId] = videoPlayerViewModel.playingVideoDetails!!
                }
                UserManager.getInstance().setContinueWatchingVideo(continueVideo)
            } else {
                addToWatch()
            }
        } catch (e: UninitializedPropertyAccessException) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * An empty URL only shows an error toast, and no player is built. A string that is not a valid
     * URL throws MalformedURLException at new URL.
     */
    private fun initializePlayer(url: String?) {

        if (TextUtility.isEmpty(url)) {
            AlertUtil.showToast(this, R.string.str_video_error)
            return
        }
        val urlS = URL(url)
        // The multi-argument URI constructor quotes characters that are illegal in a URI, such as
        // spaces. It also quotes every percent sign, which the replace below reverses.
        val uri = URI(urlS.protocol, urlS.userInfo, urlS.host, urlS.port, urlS.path, urlS.query, urlS.ref)

        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        // Any earlier player is released before a new one is built, so only one player holds the
        // decoders.
        if (this::player.isInitialized) {
            player.release()
        }
        player = SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this)).setTrackSelector(DefaultTrackSelector(trackSelectionFactory)).setLoadControl(DefaultLoadControl()).build()

        val playerView = findViewById<PlayerView>(R.id.playerView)
        playerView.player = player

        // Applies the state saved by releasePlayer or resetPlayer: play-when-ready, then a seek to
        // the saved window and position.
        player.playWhenReady = videoPlayerViewModel.playWhenReady
        player.seekTo(videoPlayerViewModel.currentWindow, videoPlayerViewModel.playbackPosition)
        // An escape already in the URL comes back quoted (%20 as %2520), so it is restored here.
        val mediaUri = Uri.parse(uri.toString().replace(Regex("%25([0-9A-Fa-f]{2})"), "%\$1"))
        val mediaSource = buildMediaSourceHLS(mediaUri)
        // Both flags are false, so preparing keeps the seek made above instead of starting at the
        // beginning.
        player.prepare(mediaSource, false, false)
        // On a playback error the player is released and the error flag set; onNetworkConnected
        // rebuilds the player when the network comes back.
        player.addListener(object : Player.EventListener {
            override fun onPlayerError(error: ExoPlaybackException) {
                releasePlayer()
                videoPlayerViewModel.isPlayerError = true
            }
        })
        setPlayerLayout()
    }

    /**
     * Saves position, window and play-when-ready into the ViewModel before releasing, so the next
     * initializePlayer continues from there. Errors are logged.
     */
    private fun releasePlayer() {
        try {
            if (this::player.isInitialized) {
                videoPlayerViewModel.playbackPosition = player.currentPosition
                videoPlayerViewModel.currentWindow = player.currentWindowIndex
                videoPlayerViewModel.playWhenReady = player.playWhenReady
                player.release()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Clears the saved state so the next player starts the next video from its beginning and plays
     * at once.
     */
    private fun resetPlayer() {
        try {
            videoPlayerViewModel.playbackPosition = 0L
            videoPlayerViewModel.currentWindow = 0
            videoPlayerViewModel.playWhenReady = true

            if (this::player.isInitialized) {
                player.release()
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Every source is built as HLS, using an HTTP data source that carries the "ua" user-agent
     * string and the shared bandwidth meter.
     */
    private fun buildMediaSourceHLS(uri: Uri): MediaSource {

        val manifestDataSourceFactory = DefaultHttpDataSourceFactory("ua", BANDWIDTH_METER)
        return HlsMediaSource.Factory(manifestDataSourceFactory).createMediaSource(uri)
    }

    /**
     * The sticky immersive flag hides the status and navigation bars. A swipe shows them only
     * briefly, and the layout flags let the video fill the space behind them.
     */
    private fun hideSystemUI() {
        findViewById<PlayerView>(R.id.playerView).systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }

    private fun showSystemUI() {
        // This clears every system UI flag set by hideSystemUI.
        findViewById<PlayerView>(R.id.playerView).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * Fullscreen layout: the player fills the whole parent, the share button hides and the system
     * bars hide.
     */
    private fun openFullscreenDialog() {
        ivFullScreen.setImageResource(R.drawable.exo_controls_fullscreen_exit)
        findViewById<PlayerView>(R.id.playerView).layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        hideShareVideoButton()
        hideSystemUI()
    }

    /**
     * Inline layout: full width, with height derived from the screen width.
     */
    private fun closeFullscreenDialog() {
        ivFullScreen.setImageResource(R.drawable.exo_controls_fullscreen_enter)
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels
        val params = findViewById<PlayerView>(R.id.playerView).layoutParams
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Height is width divided by 1.7778. For example, a width of 1080 px gives 607 px after
        // truncation.
        params.height = (width / 1.7778).toInt()
        findViewById<PlayerView>(R.id.playerView).layoutParams = params
        showShareVideoButton()
        showSystemUI()
    }

    /**
     * Forces portrait before the activity is destroyed, ignoring any failure, and disables the
     * orientation listener.
     */
    override fun onDestroy() {
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        sensorEvent?.disable()
        super.onDestroy()
    }

    /**
     * In fullscreen, back leaves fullscreen first; only the next press navigates.
     */
    override fun onBackPressed() {
        val roleType = RoleType.getRoleType(UserManager.getInstance().type)

        if (videoPlayerViewModel.isFull) {
            goToPortraitMode()
            return
        }

        // With goToHome set, back opens the video home screen for the role and clears the
        // activities above it, instead of returning to the previous screen.
        if (videoPlayerViewModel.goToHome) {
            var intent: Intent
            if (roleType == RoleType.teacher || roleType == RoleType.school) {
                intent = Intent(this, TeacherVideoHomeActivity::class.java)
            } else {
                intent = Intent(this, VideoTutorialActivity::class.java)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Rebuilds the player only after a playback error. The flag is cleared only when the rebuild
     * gets through initializePlayer.
     */
    override fun onNetworkConnected() {
        try {
            if (videoPlayerViewModel.isPlayerError) {
                initializePlayer(videoPlayerViewModel.playingVideoDetails!!.getVideoDecryptedURL())
                videoPlayerViewModel.isPlayerError = false
            }
        } catch (e: UninitializedPropertyAccessException) {
            ErrorReportProvider.logError(e)
        }
    }

    override fun onNetworkDisconnected() {
    }

    /**
     * Requests sensor landscape, which lets the device pick either landscape direction. The
     * orientation listener is created on first use and re-enabled after that.
     */
    private fun goToLandscapeMode() {
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
        if (sensorEvent == null) {
            initialiseSensor(true)
        } else {
            sensorEvent!!.enable()
        }
    }

    /**
     * Forces portrait, and creates or re-enables the orientation listener in the same way as
     * goToLandscapeMode.
     */
    private fun goToPortraitMode() {
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES
        if (sensorEvent == null) {
            initialiseSensor(true)
        } else {
            sensorEvent!!.enable()
        }
    }

    /**
     * Passes the video to ShareVideoActivity and expects a result under SHARE_REQUEST_CODE.
     */
    private fun launchShareVideoActivity(videoDetails: VideoDetails) {
        val intent = Intent(this, ShareVideoActivity::class.java)
        intent.putExtra("videoDetails", videoDetails)
        startActivityForResult(intent, SHARE_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * UI related functions
     * */
    private fun showShareVideoButton() {
        // Only teachers and admins ever get the share button shown; hiding applies to every role.
        if (isTeacherOrAdmin) {
            findViewById<Button>(R.id.btnShareWithGroups).visibility = View.VISIBLE
        }
    }

    private fun hideShareVideoButton() {
        findViewById<Button>(R.id.btnShareWithGroups).visibility = View.GONE
    }

    private fun hideNetworkStateView() {
        findViewById<ProgressBar>(R.id.pbMoreVideos).visibility = View.GONE
    }

    /**
     * RUNNING shows the shared progress bar, SUCCESS and COMPLETE hide it, and FAILED hides it and
     * shows a generic error toast. Any other status changes nothing.
     */
    private fun toggleNetworkStateView(networkState: NetworkState) {
        when (networkState.status) {
            Status.RUNNING -> {
                findViewById<ProgressBar>(R.id.pbMoreVideos).visibility = View.VISIBLE
            }
            Status.SUCCESS, Status.COMPLETE -> {
                hideNetworkStateView()
            }
            Status.FAILED -> {
                hideNetworkStateView()
                AlertUtil.showToast(this, this.getString(R.string.str_error_something_went_wrong))
            }
            else -> {
            }
        }
    }

    /**
     * Uses the same progress bar for the details fetch. A FAILED fetch closes the screen, because
     * there is nothing to play.
     */
    private fun toggleNetworkStateViewForVideoDetails(networkState: NetworkState) {
        when (networkState.status) {
            Status.RUNNING -> {
                findViewById<ProgressBar>(R.id.pbMoreVideos).visibility = View.VISIBLE
            }
            Status.SUCCESS, Status.COMPLETE -> {
                hideNetworkStateView()
            }
            Status.FAILED -> {
                hideNetworkStateView()
                AlertUtil.showToast(this, getString(R.string.str_video_error))
                finish()
            }
            else -> {
            }
        }
    }
}
