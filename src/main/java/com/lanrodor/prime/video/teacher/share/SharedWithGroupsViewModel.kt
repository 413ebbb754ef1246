/*
 * Loads the groups a video was shared with and publishes them, together with the request status,
 * as LiveData that SharedWithGroupsFragment observes. The server returns only group ids; the full
 * group entities come from the local GroupMaster lookup. Member counts are then filled in on a
 * background thread, so observers receive the list once without counts and again with them.
 */
package com.lanrodor.prime.video.teacher.share

import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.database.dao.UserGroup
import com.lanrodor.entities.GroupEntity
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.worksheets.questionbank.NetworkState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray

class SharedWithGroupsViewModel : ViewModel() {

    private var videoTutorialService: VideoTutorialService =
        TenoRestAdapter.service.create(VideoTutorialService::class.java)
    /**
     * Holds the request subscription so that onCleared can drop a response that arrives after the
     * ViewModel is gone.
     */
    private val compositeDisposable = CompositeDisposable()

    var groups = MutableLiveData<MutableList<GroupEntity>>()
    var serviceStatus = MutableLiveData<NetworkState>()

    fun getVideoGroups(videoId: String) {
        // Set with value rather than postValue, so this must be called on the main thread.
        serviceStatus.value = NetworkState.LOADING
        compositeDisposable.add(
            videoTutorialService.getSharedVideoGroups(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ groupIds ->
                    val groupIdsList = mutableListOf<String>()
                    // Ids are converted to strings because the local lookup takes a String array.
                    for(item in groupIds) {
                        groupIdsList.add(item.groupId.toString())
                    }
                    // This database lookup runs on the main thread, because the result is observed
                    // there.
                    groups.value = GroupMaster.getGroupDetailsByIds(groupIdsList.toTypedArray())
                    serviceStatus.value = NetworkState.LOADED
                    // Counts are computed off the main thread; they change the same entities that
                    // were just published and then post the list again.
                    AsyncTask.execute { setMemberCount(groups.value) }
                }, {
                    // Every failure maps to this one fixed message, which the fragment shows with
                    // a Retry button.
                    serviceStatus.postValue(NetworkState.error("Error Loading Groups"))
                })
        )
    }

    private fun setMemberCount(groupList: MutableList<GroupEntity>?) {
        groupList?.let {
            for (group in groupList) {
                // Only all-teachers and class groups get a count; groups of other types keep
                // whatever member_count they already had.
                when (group.group_type_id) {
                    GroupType.allTeachers.groupTypeValue -> {
                        val authorizedSenders = GroupMaster.getAuthorizedSenders(group.groupId)
                        if (!authorizedSenders.isNullOrEmpty()) {
                            try {
                                // The count is the array length, so a stored array with three
                                // sender entries gives 3. Unparseable text is logged and leaves
                                // the count unchanged, and a null or empty value is skipped.
                                val jsonArray = JSONArray(authorizedSenders)
                                group.member_count = jsonArray.length()
                            } catch (exception: Exception) {
                                ErrorReportProvider.logError(exception)
                            }
                        }
                    }

                    GroupType.classes.groupTypeValue -> {
                        group.member_count =
                            UserGroup.getSubscriberCount(group.groupId.toInt())
                    }
                }
            }
        }
        // Uses postValue because this runs on an AsyncTask thread; a null list is posted as null.
        groups.postValue(groupList)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
