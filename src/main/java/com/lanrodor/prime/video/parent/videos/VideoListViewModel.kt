/*
 * Builds the paging pipeline for a video list. init creates a VideoDataSourceFactory from the
 * service, the shared CompositeDisposable and selectedPreference, then wraps it in
 * LivePagedListBuilder. networkState and refreshState follow whichever VideoDataSource the factory
 * last published, so they stay correct after the source is replaced. retry forwards to that
 * current source, and onCleared disposes the CompositeDisposable handed to the factory.
 */
package com.lanrodor.prime.video.parent.videos

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.common.entity.VideoSubject
import com.lanrodor.prime.video.parent.videos.datasource.VideoDataSource
import com.lanrodor.prime.video.parent.videos.datasource.VideoDataSourceFactory
import com.lanrodor.prime.video.teacher.common.entity.VideoId
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.disposables.CompositeDisposable

/**
 * Paged videos of one topic (VideoListFragment, TeacherVideoListFragment). Callers set selectedPreference, videoSubjectTheme
 * and optionally source, then call init() before any other member.
 */
class VideoListViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    /**
     * Created once when the view model is constructed and passed to the factory in init.
     */
    private val videoTutorialService: VideoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    private lateinit var sourceFactory: VideoDataSourceFactory
    lateinit var videoList: LiveData<PagedList<VideoDetails>>
    lateinit var selectedPreference: SelectedPreference
    lateinit var videoSubjectTheme: VideoSubject
    lateinit var networkState: LiveData<NetworkState>
    lateinit var refreshState: LiveData<NetworkState>

    /** Videos the teacher has already shared from this topic (TeacherVideoListFragment). */
    var sharedVideos: ArrayList<VideoId> = ArrayList()

    /** VideoListFragment.Source value; 0 is a plain listing. */
    var source = 0
    private val pageSize = 10

    fun init() {
        sourceFactory = VideoDataSourceFactory(videoTutorialService, compositeDisposable, selectedPreference)
        // Pages hold 10 items and the first load hint is 20. With placeholders disabled, the
        // PagedList holds only loaded items and no null placeholders.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        videoList = LivePagedListBuilder(sourceFactory, config).build()
        // switchMap moves to the new source's networkState whenever videoDataSourceLiveData holds
        // a new VideoDataSource and stops following the old one; refreshState does the same with
        // initialLoad.
        networkState = Transformations.switchMap<VideoDataSource, NetworkState>(
            sourceFactory.videoDataSourceLiveData
        ) { it.networkState }
        refreshState = Transformations.switchMap<VideoDataSource, NetworkState>(
            sourceFactory.videoDataSourceLiveData
        ) { it.initialLoad }
    }

    fun retry() {
        // Does nothing while no data source has been published yet.
        sourceFactory.videoDataSourceLiveData.value?.retry()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes whatever was added to the disposable shared with the factory, so none of it
        // outlives the view model.
        compositeDisposable.dispose()
    }
}
