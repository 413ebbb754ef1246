/*
 * Loads the subject list and a recommended video for the board and standard read at construction,
 * and publishes each through its own LiveData. getSubjects gives every returned subject an image
 * resource and a theme colour before publishing the list, while getRecommendedVideos publishes its
 * result unchanged. Each request has its own state LiveData, which gets an error state on failure
 * or a complete state on completion. Both subscriptions are held in compositeDisposable and
 * disposed in onCleared.
 */
package com.lanrodor.prime.video.parent.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.SubjectDrawableUtility
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.worksheets.questionbank.NetworkState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VideosSubjectViewModel : ViewModel() {

    var videosSubjectList = MutableLiveData<List<VideoSubject>>()
    var recommendedVideo = MutableLiveData<VideoDetails>()
    private var videoTutorialService: VideoTutorialService
    /**
     * Receives states for getSubjects only; states for the recommended video go to
     * errorRecommendedVideosLiveData.
     */
    var errorVideosSubjectLiveData = MutableLiveData<NetworkState>()
    var errorRecommendedVideosLiveData = MutableLiveData<NetworkState>()
    var compositeDisposable = CompositeDisposable()


    /**
     * Read once in init, so both requests use the board and standard the profile had when this
     * ViewModel was created.
     */
    var childBoardStandard: ChildBoardStandard

    init {
        videoTutorialService = TenoRestAdapter.getService().create(VideoTutorialService::class.java)
        childBoardStandard = ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails
    }

    /**
     * The callbacks assign value directly, which works because observeOn delivers them on the main
     * thread.
     */
    fun getSubjects() {
        compositeDisposable.add(
                videoTutorialService.getSubjectList(
                        childBoardStandard.board,
                        childBoardStandard.standard
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { videoSubjects ->
                                    setDrawablesForAvailableSubjects(videoSubjects)
                                }, { throwable ->
                            errorVideosSubjectLiveData.value = NetworkState.error("Something went wrong")
                        }, {
                    // Completion sets a complete state rather than an error, so observers can tell
                    // an empty result apart from a failure.
                    errorVideosSubjectLiveData.value = NetworkState.complete("No data")
                }
                        )
        )
    }

    /**
     * Changes each subject in place and then publishes the same list; for an empty list the range
     * 0..-1 has no steps and the empty list is published as it is.
     */
    private fun setDrawablesForAvailableSubjects(videoSubjects: List<VideoSubject>) {
        for (i in 0..(videoSubjects.size - 1)) {
            val subject = videoSubjects[i].subject
            val subjectData = SubjectDrawableUtility.getSubjectDataByName(subject)
            // The map found by subject name supplies the drawable through its imageName entry and
            // the colour string through its themeColor entry.
            videoSubjects[i].subjectImage = SubjectDrawableUtility.
                    getSubjectDrawableResourceByImageName(subjectData.get("imageName") as String)
            videoSubjects[i].themeColor = subjectData.get("themeColor") as String
        }
        // Publishing after the loop means observers only receive subjects that already have an
        // image and a colour.
        videosSubjectList.value = videoSubjects
    }

    /**
     * Besides board and standard, this request also sends the selected child id, and each result
     * replaces the single VideoDetails held in recommendedVideo.
     */
    fun getRecommendedVideos() {
        compositeDisposable.add(
                videoTutorialService.getRecommendedVideo(
                        childBoardStandard.standard,
                        childBoardStandard.board,
                        UserManager.getInstance().selectedChildId.toString()
                )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { videoDetails ->
                                    recommendedVideo.value = videoDetails
                                }, { throwable ->
                            errorRecommendedVideosLiveData.value = NetworkState.error("Something went wrong")
                        }, {
                    errorRecommendedVideosLiveData.value = NetworkState.complete("No Data")
                }
                        )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels both requests, so no callback sets LiveData after the ViewModel is
        // cleared.
        compositeDisposable.dispose()
    }
}
