/*
 * Builds a paged, searchable list of videos whose pages come from a data source factory holding
 * the search text and the selected preference. The caller must assign selectedPreference and then
 * call init before using any other member, because every other method dereferences the factory
 * that init creates. searchVideo swaps the search text and invalidates the current data source, so
 * the pager asks the factory for a fresh one. The network and refresh states follow whichever data
 * source is current, and the shared CompositeDisposable is disposed when the ViewModel is cleared.
 */
package com.lanrodor.prime.video.parent.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.search.datasource.SearchVideoDataSource
import com.lanrodor.prime.video.parent.search.datasource.SearchVideoDataSourceFactory
import com.lanrodor.worksheets.entity.SelectedPreference
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.disposables.CompositeDisposable

class SearchVideoViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    private val videoTutorialService: VideoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    private var sourceFactory: SearchVideoDataSourceFactory? = null
    lateinit var videoList: LiveData<PagedList<VideoDetails>>
    lateinit var selectedPreference: SelectedPreference
    private val pageSize = 10

    /**
     * Reading the lateinit selectedPreference here throws if it was not assigned first, and the
     * factory built here is the one that retry, searchVideo and both state getters use.
     */
    fun init() {
        sourceFactory =
            SearchVideoDataSourceFactory(
                videoTutorialService,
                compositeDisposable,
                selectedPreference
            )

        // The first load asks for 20 items (2 × 10) and each later page for 10; with placeholders
        // off, the list holds only loaded items.
        val config = PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
        videoList = LivePagedListBuilder(sourceFactory!!, config).build()
    }

    fun retry() {
        // Acts on the data source the factory last published, not on the paged list itself.
        sourceFactory!!.searchVideoDataSourceLiveData.value!!.retry()
    }

    fun searchVideo(searchText: String) {
        // The text must be set before invalidating, because the source built after invalidation
        // reads the text from the factory.
        sourceFactory!!.searchText = searchText
        sourceFactory!!.searchVideoDataSourceLiveData.value!!.invalidate()
    }

    /**
     * switchMap drops the previous source's state and subscribes to the new one each time the
     * factory publishes a data source, so the state survives searches.
     */
    fun getNetworkState(): LiveData<NetworkState> = Transformations.switchMap<SearchVideoDataSource, NetworkState>(
        sourceFactory!!.searchVideoDataSourceLiveData
    ) { it.networkState }

    fun getRefreshState(): LiveData<NetworkState> = Transformations.switchMap<SearchVideoDataSource, NetworkState>(
        sourceFactory!!.searchVideoDataSourceLiveData
    ) { it.initialLoad }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
