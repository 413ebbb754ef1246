/*
 * Loads the topics for the board, standard and subject in selectedPreference, which must be
 * assigned before either fetch runs. It exposes the topics, sorted, through topicList and the load
 * progress through serviceStatus. getVideoTopic replaces the whole list. getSharedVideoCount then
 * updates one topic's shared-video details in place and republishes the re-sorted list, so
 * topicList must already hold a list when it runs. Every subscription goes into one
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.lanrodor.prime.video.teacher.home

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.teacher.common.entity.SharedTopicVideo
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TeacherSubjectWiseTopicListViewModel : ViewModel() {

    lateinit var selectedPreference: SelectedPreference
    private val compositeDisposable = CompositeDisposable()

    private var videoTutorialService: VideoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    var topicList = MutableLiveData<MutableList<SharedTopicVideo>>()

    /**
     * getVideoTopic sets this to LOADING when it starts and to LOADED or an error when it ends,
     * while getSharedVideoCount leaves it untouched.
     */
    var serviceStatus = MutableLiveData<NetworkState>()

    fun getVideoTopic() {
        serviceStatus.value = NetworkState.LOADING
        // The list is sorted by topicOrder on the io thread before it reaches the main thread.
        compositeDisposable.add(
            videoTutorialService.getVideosTopics(
                selectedPreference.board,
                selectedPreference.standard,
                selectedPreference.subject
            )
                .subscribeOn(Schedulers.io())
                .map { list ->
                    list.sorted().toMutableList()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { list ->
                        topicList.postValue(list)
                        serviceStatus.value = NetworkState.LOADED
                    },
                    {
                        serviceStatus.postValue(NetworkState.error("Something went wrong. Please try again."))
                    }
                )
        )
    }

    fun getSharedVideoCount(topic: SharedTopicVideo) {
        compositeDisposable.add(
            videoTutorialService.getTopicwiseSharedVideo(
                selectedPreference.board,
                selectedPreference.standard,
                selectedPreference.subject,
                topic.topicName
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { list ->
                    val oldList = topicList.value!!
                    // This runs on the main thread because observeOn comes before map. It finds
                    // the topic by data-class equality, which compares every field rather than the
                    // reference.
                    val index = oldList.indexOf(topic)
                    oldList[index].videoIdList = ArrayList(list)
                    oldList[index].isSharedCountFetched = true
                    oldList[index].numberOfSharedVideos = list.size
                    oldList.sort()
                    oldList
                }
                .subscribe(
                    { list ->
                        topicList.postValue(list)
                    },
                    {
                        // Mark the topic as fetched even on failure so it is not requested again
                        val list = topicList.value!!
                        // Errors from the request and from the map step both arrive here, and the
                        // index check skips a topic that is no longer in the list.
                        val index = list.indexOf(topic)
                        if (index >= 0) list[index].isSharedCountFetched = true
                        topicList.postValue(list)
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels pending requests, so their handlers no longer update the LiveData
        // after the ViewModel is cleared.
        compositeDisposable.dispose()
    }
}
