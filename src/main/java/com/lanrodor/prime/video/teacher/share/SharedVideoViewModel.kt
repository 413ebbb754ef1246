/*
 * Builds a paged LiveData list of shared videos from SharedVideoDataSourceFactory, which calls
 * VideoTutorialService created from TenoRestAdapter. The factory publishes its current data source
 * in sharedVideoDataSourceLiveData, and retry, refresh and both state streams read through it. One
 * CompositeDisposable is passed to the factory and disposed when the view model is cleared.
 */
package com.lanrodor.prime.video.teacher.share

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.share.datasource.SharedVideoDataSource
import com.lanrodor.prime.video.teacher.share.datasource.SharedVideoDataSourceFactory
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.disposables.CompositeDisposable

class SharedVideoViewModel: ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val pageSize = 10

    private val videoTutorialService: VideoTutorialService = TenoRestAdapter.getService().create(VideoTutorialService::class.java)
    private val sourceFactory = SharedVideoDataSourceFactory(videoTutorialService, compositeDisposable)

    var sharedVideoList: LiveData<PagedList<VideoDetails>>

    init {
        // Pages hold 10 items and the first load asks for 20. With placeholders off, the list
        // contains only loaded items.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()

        sharedVideoList = LivePagedListBuilder(sourceFactory, config).build()
    }

    fun retry() {
        // value!! throws NullPointerException if the factory has not published a data source yet.
        sourceFactory.sharedVideoDataSourceLiveData.value!!.retry()
    }

    fun refresh() {
        // Invalidating makes LivePagedListBuilder get a new data source from the factory and emit
        // a fresh PagedList.
        sourceFactory.sharedVideoDataSourceLiveData.value!!.invalidate()
    }

    fun getNetworkState(): LiveData<NetworkState> {
        // switchMap follows whichever data source is current, so after invalidation observers see
        // the new source's state. Each call returns a new LiveData.
        return Transformations.switchMap<SharedVideoDataSource, NetworkState>(
            sourceFactory.sharedVideoDataSourceLiveData, Function { it.networkState })
    }

    fun getRefreshState(): LiveData<NetworkState> {
        return Transformations.switchMap<SharedVideoDataSource, NetworkState>(
            sourceFactory.sharedVideoDataSourceLiveData, Function { it.initialLoad })
    }

    override fun onCleared() {
        super.onCleared()
        // This disposes the subscriptions that the data sources added to the shared
        // CompositeDisposable.
        compositeDisposable.dispose()
    }
}
