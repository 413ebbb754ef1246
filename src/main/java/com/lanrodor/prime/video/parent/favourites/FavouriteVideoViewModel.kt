/*
 * Backs the favourite-videos screen for the selected child. A data-source factory feeds
 * LivePagedListBuilder, which produces pages of bookmarked videos. The network and initial-load
 * states follow whichever data source the factory publishes at the moment. retry and refresh act
 * on that current source. removeVideoFromBookmark sends a removal request and publishes the
 * changed video once the server confirms. Both the paging requests and the removal calls add to
 * one CompositeDisposable, which is disposed in onCleared.
 */
package com.lanrodor.prime.video.parent.favourites

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList

import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.ProfilePreferenceUtility
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.BookmarkRequest
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.parent.favourites.datasource.FavouriteVideoDataSource
import com.lanrodor.prime.video.parent.favourites.datasource.FavouriteVideoDataSourceFactory
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

/**
 * Paged bookmarked videos of the selected child (FavouriteVideoFragment) and their removal.
 */
class FavouriteVideoViewModel : ViewModel() {
    /**
     * The paging data sources and the bookmark removal share this container, so onCleared stops
     * every request.
     */
    private val compositeDisposable = CompositeDisposable()

    private val videoTutorialService: VideoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    /**
     * The board and standard are read once, when the ViewModel is created; a later change of child
     * is not picked up until a new ViewModel exists.
     */
    private val childBoardStandard =
        ProfilePreferenceUtility.getInstance().selectedBoardStandardDetails

    private val sourceFactory =
        FavouriteVideoDataSourceFactory(videoTutorialService, compositeDisposable, childBoardStandard)

    private val pageSize = 10

    /**
     * Pages hold 10 videos each, and the first load asks for 20. With placeholders disabled, the
     * list only grows as pages arrive.
     */
    val bookmarkedVideoList: LiveData<PagedList<VideoDetails>> = LivePagedListBuilder(
        sourceFactory,
        PagedList.Config.Builder()
            .setPageSize(pageSize)
            .setInitialLoadSizeHint(pageSize * 2)
            .setEnablePlaceholders(false)
            .build()
    ).build()

    /**
     * switchMap moves to the new source's state whenever the factory publishes a source, including
     * after refresh invalidates the old one.
     */
    val networkState: LiveData<NetworkState> =
        Transformations.switchMap<FavouriteVideoDataSource, NetworkState>(
            sourceFactory.favouriteVideoDataSourceLiveData
        ) { it.networkState }

    /**
     * This tracks only the first load of each source, which is what a pull-to-refresh indicator
     * needs.
     */
    val refreshState: LiveData<NetworkState> =
        Transformations.switchMap<FavouriteVideoDataSource, NetworkState>(
            sourceFactory.favouriteVideoDataSourceLiveData
        ) { it.initialLoad }

    /** The video whose bookmark the server removed. */
    val bookmarkStatusVideoDetail = MutableLiveData<VideoDetails>()

    fun retry() {
        // If no data source has been created yet, the call does nothing.
        sourceFactory.favouriteVideoDataSourceLiveData.value?.retry()
    }

    /** Reloads the list from its first page. */
    fun refresh() {
        // Invalidating the source makes LivePagedListBuilder ask the factory for a new source and
        // build a fresh list from page one.
        sourceFactory.favouriteVideoDataSourceLiveData.value?.invalidate()
    }

    fun removeVideoFromBookmark(videoDetails: VideoDetails) {
        // The role is uppercased here and also sent as-is in the request.
        val role = UserManager.getInstance().type.uppercase(Locale.getDefault())
        // Only students and parents send the child's board and standard; for every other role
        // those fields are null.
        val isChildRole = role.equals(RoleType.student.role, true) || role.equals(RoleType.parent.role, true)
        val bookmarkRequest = BookmarkRequest(
            0,
            videoDetails.tenoVideoId,
            role,
            UserManager.getInstance().selectedChildId.toString(),
            UserManager.getInstance().schoolId,
            if (isChildRole) childBoardStandard?.board else null,
            if (isChildRole) childBoardStandard?.standard else null
        )
        compositeDisposable.add(
            videoTutorialService.removeVideoFromBookmark(bookmarkRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The video object is changed in place and then emitted, so an observer
                        // can update or remove that row.
                        videoDetails.isBookmarked = false
                        bookmarkStatusVideoDetail.value = videoDetails
                    },
                    { error -> error.stackTrace }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any paging or removal request still in flight once the screen is gone
        // for good.
        compositeDisposable.dispose()
    }
}
