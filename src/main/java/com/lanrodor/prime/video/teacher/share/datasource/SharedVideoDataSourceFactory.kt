/*
 * Builds a new SharedVideoDataSource each time the paging library asks for a source, sharing one
 * service and CompositeDisposable across them. It posts each new source to
 * sharedVideoDataSourceLiveData, so observers can reach the current source's states and retry().
 */
package com.lanrodor.prime.video.teacher.share.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

import io.reactivex.disposables.CompositeDisposable

class SharedVideoDataSourceFactory(
    private val videoService: VideoTutorialService,
    private val compositeDisposable: CompositeDisposable
) :
    DataSource.Factory<Long, VideoDetails>() {

    /**
     * Holds the most recently created source, which replaces the previous one after each create().
     */
    val sharedVideoDataSourceLiveData =
        MutableLiveData<SharedVideoDataSource>()

    override fun create(): DataSource<Long, VideoDetails> {
        val sharedVideoDataSource = SharedVideoDataSource(videoService,
            compositeDisposable)
        sharedVideoDataSourceLiveData.postValue(sharedVideoDataSource)
        return sharedVideoDataSource
    }
}
