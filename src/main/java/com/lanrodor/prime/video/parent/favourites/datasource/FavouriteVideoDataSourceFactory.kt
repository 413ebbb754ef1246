/*
 * Gives the Paging library a new FavouriteVideoDataSource each time it asks for one, and publishes
 * the newest source through LiveData. Every source shares the factory's service, disposable
 * container and board and standard.
 */
package com.lanrodor.prime.video.parent.favourites.datasource

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

import com.lanrodor.prime.ait.entities.ChildBoardStandard
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails

import io.reactivex.disposables.CompositeDisposable

class FavouriteVideoDataSourceFactory(
    private val videoTutorialService: VideoTutorialService,
    private val compositeDisposable: CompositeDisposable,
    private val childBoardStandard: ChildBoardStandard
) : DataSource.Factory<Long, VideoDetails>() {
    val favouriteVideoDataSourceLiveData =
        MutableLiveData<FavouriteVideoDataSource>()

    override fun create(): DataSource<Long, VideoDetails> {
        val favouriteVideoDataSource = FavouriteVideoDataSource(
            videoTutorialService,
            compositeDisposable,
            childBoardStandard
        )
        // Observers reach the current source here to follow its networkState and call retry().
        favouriteVideoDataSourceLiveData.postValue(favouriteVideoDataSource)
        return favouriteVideoDataSource

    }
}
