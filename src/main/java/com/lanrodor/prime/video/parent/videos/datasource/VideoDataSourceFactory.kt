/*
 * Builds a new VideoDataSource each time the Paging library asks for one. Every source shares the
 * same service, disposable and preference. Each new source is posted to LiveData, so callers can
 * reach the current source's state and its retry.
 */
package com.lanrodor.prime.video.parent.videos.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.entity.SelectedPreference

import io.reactivex.disposables.CompositeDisposable

class VideoDataSourceFactory(private val videoTutorialService: VideoTutorialService,
                                      private val compositeDisposable: CompositeDisposable,
                                      private val selectedPreference: SelectedPreference) : DataSource.Factory<Long, VideoDetails>() {

    /**
     * Holds the most recently created source.
     */
    val videoDataSourceLiveData = MutableLiveData<VideoDataSource>()

    override fun create(): DataSource<Long, VideoDetails> {
        val videoDataSource = VideoDataSource(videoTutorialService, compositeDisposable, selectedPreference)
        videoDataSourceLiveData.postValue(videoDataSource)
        return videoDataSource
    }
}
