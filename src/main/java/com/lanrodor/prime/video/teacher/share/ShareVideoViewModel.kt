/*
 * Loads the user's subscribed class groups and sends a share-video request for the chosen groups,
 * reporting both through LiveData. getAllGroups reads the groups on a background thread and posts
 * them to groups. shareVideo builds a ShareVideoRequest from the video, the groups and the current
 * user, then runs it through an Rx chain that sets serviceStatus to LOADING and then to LOADED or
 * an error. A private helper can also write one pending SHARE_VIDEO chat message per group and
 * start sending them.
 */
package com.lanrodor.prime.video.teacher.share

import android.os.AsyncTask

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.MessageContentType
import com.lanrodor.commons.constants.MessageStatus
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.database.dao.GroupChatDAO
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.SyncHelper
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.entities.GroupEntity
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.VideoTutorialService
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.prime.video.teacher.common.entity.ShareVideoRequest
import com.lanrodor.worksheets.questionbank.NetworkState
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONException

import java.util.HashMap
import java.util.Locale
import java.util.UUID

class ShareVideoViewModel : ViewModel() {

    private var videoTutorialService: VideoTutorialService =
        TenoRestAdapter.getService().create(VideoTutorialService::class.java)

    private lateinit var videoDetails: VideoDetails

    /**
     * Written only by getAllGroups through postValue, because that runs off the main thread.
     */
    var groups: MutableLiveData<List<GroupEntity>> = MutableLiveData()

    private var selectedGroups: List<GroupEntity>? = null

    /**
     * Holds the share request subscription.
     */
    private val compositeDisposable = CompositeDisposable()

    private val um = UserManager.getInstance()

    /**
     * Set to LOADING on the calling thread, then posted as LOADED or error("Error sharing video")
     * when the request ends.
     */
    var serviceStatus: MutableLiveData<NetworkState> = MutableLiveData()

    fun getAllGroups() {
        // Runs the database query on AsyncTask's shared executor, so the caller returns before the
        // groups arrive.
        AsyncTask.execute {
            val groupTypes = arrayOf(GroupType.classes.groupTypeValue.toString())
            groups.postValue(GroupMaster.getSubscribedGroupEntities(groupTypes))
        }
    }

    /**
     * The request arguments are positional, with null and 0 fixed in the ninth and tenth places.
     * Integer.parseInt throws NumberFormatException when schoolId or userId is not numeric, before
     * serviceStatus is touched, so no status is emitted then.
     */
    fun shareVideo(videoDetails: VideoDetails, groupList: List<GroupEntity>) {
        this.videoDetails = videoDetails
        this.selectedGroups = groupList
        val shareVideoRequest = ShareVideoRequest(
            videoDetails.board, videoDetails.description, getGroupMap(groupList),
            RoleType.getRoleType(UserManager.getInstance().type).roleAsPerServer.uppercase(Locale.getDefault()),
            Integer.parseInt(UserManager.getInstance().schoolId), videoDetails.standard,
            videoDetails.subTopic, videoDetails.subject, null, 0, videoDetails.videoTitle, videoDetails.topic,
            Integer.parseInt(UserManager.getInstance().userId), videoDetails.tenoVideoId
        )
        shareVideo(shareVideoRequest)
    }

    /**
     * Keys by group name, so groups that share a name collapse. For example, two groups named "7A"
     * with ids "1" and "2" give {"7A": "2"}, because the later group overwrites the earlier one.
     */
    fun getGroupMap(groupList: List<GroupEntity>): Map<String, String> {
        val groupMap = HashMap<String, String>()
        for (group in groupList) {
            groupMap[group.groupName] = group.groupId
        }
        return groupMap
    }


    private fun shareVideo(shareVideoRequest: ShareVideoRequest) {
        // Uses setValue, so this must be called on the main thread, as it is from the activity's
        // click handler.
        serviceStatus.value = NetworkState.LOADING
        // The network call runs on the io scheduler and the result is handled on the main thread.
        // Both outcomes are reduced to a NetworkState, and the response body is not read.
        compositeDisposable.add(videoTutorialService
            .shareVideo(shareVideoRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ body ->
                serviceStatus.postValue(NetworkState.LOADED)
            }, { throwable ->
                serviceStatus.postValue(NetworkState.error("Error sharing video"))
            })
        )

    }

    /**
     * Writes one pending chat row per group, then asks for that group's pending messages to be
     * retried, and after the loop triggers a general send of pending messages.
     */
    @Throws(JSONException::class)
    private fun sendVideoShareMessage(videoDetails: VideoDetails, groups: List<GroupEntity>) {

        for (group in groups) {

            val groupChatEntity = GroupChatEntity()
            groupChatEntity.createdBy = um.userId
            groupChatEntity.description = "Teacher has shared learning video. Watch now"
            groupChatEntity.groupId = group.groupId
            groupChatEntity.messageId = UUID.randomUUID().toString()
            // The random messageId also serves as the token, so both are unique per row.
            groupChatEntity.token = groupChatEntity.messageId
            groupChatEntity.messageTimestamp = System.currentTimeMillis()
            // Both status fields start as SEND_PENDING, which is what the retry and sync calls
            // below pick up.
            groupChatEntity.xmppStatus = MessageStatus.SEND_PENDING
            groupChatEntity.tenoStatus = MessageStatus.SEND_PENDING
            groupChatEntity.messageType = MessageContentType.TEXT
            groupChatEntity.messageSubType = MType.SHARE_VIDEO
            groupChatEntity.addToContentJson("title", videoDetails.videoTitle)
            groupChatEntity.addToContentJson("tenoVideoId", videoDetails.tenoVideoId)
            groupChatEntity.addToContentJson("hlsVideoURL", videoDetails.hlsVideoUrl)
            groupChatEntity.addToContentJson("length", videoDetails.length)
            groupChatEntity.addToContentJson("description", videoDetails.description)

            GroupChatDAO.groupChatDAO.insertGroupChat(groupChatEntity)
            GroupChatWindowInteractor.retryPendingMessages(group.nodeId)
        }

        SyncHelper.sendPendingMessages()

    }
}
