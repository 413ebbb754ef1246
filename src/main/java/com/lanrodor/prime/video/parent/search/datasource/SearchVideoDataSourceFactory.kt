/*
 * Builds a fresh search data source each time the paging library asks for one, passing it the
 * search text held at that moment. The new source is also posted through LiveData so observers can
 * watch its network states and call its retry. Changing searchText affects only sources created
 * afterwards.
 */
package com.lanrodor.prime.video.parent.search.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.worksheets.entity.SelectedPreference

import io.reactivex.disposables.CompositeDisposable

class SearchVideoDataSourceFactory(private val videoTutorialService: VideoTutorialService,
                                   private val compositeDisposable: CompositeDisposable,
                                   private val selectedPreference: SelectedPreference) : DataSource.Factory<Long, VideoDetails>() {
    val searchVideoDataSourceLiveData = MutableLiveData<SearchVideoDataSource>()
    var searchText: String = ""

    override fun create(): DataSource<Long, VideoDetails> {
        val searchVideoDataSource = SearchVideoDataSource(videoTutorialService, compositeDisposable, selectedPreference,searchText)
        searchVideoDataSourceLiveData.postValue(searchVideoDataSource)
        return searchVideoDataSource
    }
}
