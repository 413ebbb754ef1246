/*
 * Loads the topics for a board, standard and subject from the video tutorial service and publishes
 * them for the topic list screen. The caller must set selectedPreference and videoSubjectTheme
 * first. getVideoTopic then marks loading, fetches on the io scheduler and posts the summed video
 * count. It publishes the sorted list and status on the main thread. Subscriptions are kept until
 * the view model is cleared.
 */
package com.lanrodor.prime.video.parent.subject

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.TopicDetails
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SubjectWiseTopicListViewModel : ViewModel() {

    /**
     * Both are set by the fragment from its arguments; reading either before that throws.
     */
    lateinit var selectedPreference: SelectedPreference
    lateinit var videoSubjectTheme: VideoSubject

    private val compositeDisposable = CompositeDisposable()

    private val videoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    var topicList = MutableLiveData<List<TopicDetails>>()
    var serviceStatus = MutableLiveData<NetworkState>()

    var videoCount = MutableLiveData<Int>()
    /**
     * Each call starts a new request and adds it to the disposable, so repeated calls can run side
     * by side. The first line uses setValue and so must be called on the main thread.
     */
    fun getVideoTopic() {
        serviceStatus.value = NetworkState.LOADING

        compositeDisposable.add(
            videoTutorialService.getMyVideosTopics(
                selectedPreference.board,
                selectedPreference.standard,
                selectedPreference.subject
            )
                .subscribeOn(Schedulers.io())
                .map { list ->
                    videoCount.postValue(list.map { it.numberOfVideos }.sum())
                    // Sorted on the io thread, so the elements must be Comparable. The
                    // count posted above does not depend on order: topics with 3, 0 and 5 videos
                    // give 8.
                    list.sorted() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is set before LOADED, so it is in place when the spinner is hidden.
                    topicList.value = it
                    serviceStatus.value = NetworkState.LOADED
                }, {
                    // Any failure, including a sort error, replaces the status with a fixed error
                    // message; the topic list keeps its previous value.
                    serviceStatus.postValue(NetworkState.error("Error Loading Topic"))
                })
        )

    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending requests from delivering into LiveData once the screen is gone
        // for good.
        compositeDisposable.dispose()
    }
}
