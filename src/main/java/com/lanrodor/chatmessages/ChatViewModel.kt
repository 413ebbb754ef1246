/*
 * Loads a group's chat history page by page, showing stored messages first and then refreshing
 * them from the server. Each fetch method returns a LiveData at once and works in an IO coroutine.
 * It posts any cached page, builds a ChatMessagesRequest, merges device and session fields through
 * includeDefaultFormOrURLParam and sends it with ChatRepository. On the main thread the response
 * is stored, GroupMaster is updated, and the page is read back from storage and posted. Both
 * methods register their subscriptions in one CompositeDisposable that onCleared clears.
 */
package com.lanrodor.chatmessages

import android.os.Build
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.TenoContext
import com.lanrodor.chatmessages.entity.ChatMessagesRequest
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.commons.util.SyncHelper
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.xmpp.interactor.GroupChatProcessor
import com.lanrodor.xmpp.utils.JSONParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class ChatViewModel : ViewModel() {

    /**
     * Holds the subscriptions from both fetch methods so onCleared can dispose any that are still
     * pending.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Observers may get the cached page, then the refreshed one, or only one of them. A network
     * error posts null, and nothing is posted when both the cache and the server are empty.
     */
    fun getChatMessages(
        callFrom: String, startResult: Int,
        groupId: Int, maxResults: Int, searchTerm: String?
    ): MutableLiveData<JSONArray> {
        val liveData: MutableLiveData<JSONArray> = MutableLiveData()
        CoroutineScope(Dispatchers.IO).launch {
            //from cache
            val oldJsonArray: JSONArray = JSONArray(
                SyncHelper.getMessagesByGroupId(
                    groupId,
                    startResult, maxResults, searchTerm
                )
            )
            // An empty cache posts nothing, so observers never see an empty array before the
            // server answers.
            if (oldJsonArray.length() > 0)
                liveData.postValue(oldJsonArray)
            val groupDao = TenoAppDatabase.buildDatabase().groupChatDAO()
            // Reads the id of the one stored message just before the requested offset; for
            // startResult 0 the offset passed is -1.
            val localMessageId =
                groupDao.getLastMessageIdFromMessages(groupId.toString(), startResult - 1, 1)
            var startResultsFromServer = startResult
            // Later pages ask the server to start from the local message count, e.g. startResult
            // 20 with 137 stored messages requests from 137.
            if (startResult != 0) {
                startResultsFromServer = groupDao.getTotalMessagesCount(groupId.toString())
            }
            // The local id fills at most one of two slots: the seventh argument as a Long when
            // cached rows were found, otherwise the eighth as the raw string.
            val requestPojo = ChatMessagesRequest(
                callFrom, startResultsFromServer, groupId, maxResults, UserManager.getInstance().schoolId,
                searchTerm,
                if (oldJsonArray.length() > 0) {
                    if (localMessageId == null) null else java.lang.Long.parseLong(
                        localMessageId
                    )
                } else {
                    null
                },
                if (oldJsonArray.length() == 0) {
                    localMessageId
                } else {
                    null
                },
                UserManager.getInstance().userId
            )
            val jsonString = JSONParser.getToJSON(requestPojo)
            val json = JSONObject(jsonString)
            val params: JSONObject = includeDefaultFormOrURLParam(
                "get-group-all-messages", json
            )
            // The whole merged JSON object is sent as one string in the form field named command.
            val call = ChatRepository.getGroupsAllMessages(params.toString())
            val disposable = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (!TextUtils.isEmpty(response.messageList)) {
                        val responceJsonArray = JSONArray(response.messageList)
                        // add all messages to cache
                        if (responceJsonArray.length() > 0) {
                            // The cache returns the row ids it stored. The row of the first id
                            // supplies the time and message id written to GroupMaster, and nothing
                            // is written when no id comes back.
                            val listMsgIds: List<Long?>? =
                                SyncHelper.addMessagesToCache(groupId, responceJsonArray)
                            if (listMsgIds != null && listMsgIds.size > 0) {
                                val hashMap = SyncHelper.getMsgByRowIdWithGrp(listMsgIds[0])
                                GroupMaster.updateLatestMsgTime(
                                    groupId,
                                    hashMap["rawCreatedTime"].toString()
                                )
                                GroupMaster.updateLatestMsgId(
                                    groupId,
                                    Integer.valueOf(
                                        hashMap["messageId"]
                                    )
                                )
                            }
                            // The first page is reread with as many rows as the server returned,
                            // e.g. 40 received gives a limit of 40; later pages keep maxResults.
                            val limit =
                                if (startResult == 0) responceJsonArray.length() else maxResults

                            // Reading back from the cache, not posting the response directly,
                            // gives the refreshed page the same form as the cached one.
                            val messagesJsonArray = JSONArray(
                                SyncHelper.getMessagesByGroupId(
                                    groupId, startResult,
                                    limit, searchTerm
                                )
                            )
                            liveData.postValue(messagesJsonArray)
                        }
                    }
                }, { error: Throwable? ->
                    ErrorReportProvider.logError(error)
                    // Null replaces any cached page that was posted earlier, so observers must
                    // handle it.
                    liveData.postValue(null)
                })
            // Added after subscribing, so a request still in flight is disposed when the view
            // model is cleared.
            compositeDisposable.add(disposable)
        }

        return liveData
    }

    /**
     * Works like getChatMessages but with GroupChatEntity rows from the DAO, reading 50 local rows
     * and requesting 25 from the server.
     */
    fun getGroupChatMessages(
        callFrom: String, startResult: Int,
        groupId: String, maxResults: Int, searchTerm: String?
    ): MutableLiveData<List<GroupChatEntity>> {
        val liveData: MutableLiveData<List<GroupChatEntity>> = MutableLiveData()

        CoroutineScope(Dispatchers.IO).launch {
            //from cache
            val groupDao = TenoAppDatabase.buildDatabase().groupChatDAO()
            val localChatList = groupDao.getGroupMessagesByGroupIDOrderedByPrimaryKey(groupId, startResult, 50)
            if (localChatList.size > 0) {
                liveData.postValue(localChatList)
            }
            // A later page that already has local rows is served from storage alone; only the
            // first page or an empty later page reaches the server.
            if (localChatList.size != 0 && startResult != 0) {
                return@launch
            }

            var lastMessageId: String? = null
            var startResultsFromServer = startResult
            if (startResult != 0) {
                startResultsFromServer -= 1
            }
            val lastMessageList =
                groupDao.getLastMessageFromGroup(groupId, startResultsFromServer, 1)
            // Only the first page sends a lastMessageId, taken from the row at offset 0 of
            // getLastMessageFromGroup; later pages send null.
            if (startResult == 0 && lastMessageList.size > 0) {
                lastMessageId = lastMessageList[0].messageId
            }

            // groupId must be a decimal integer string, since toInt throws otherwise.
            val requestPojo = ChatMessagesRequest(
                callFrom, startResult, groupId.toInt(), 25, UserManager.getInstance().schoolId,
                searchTerm, null, lastMessageId, UserManager.getInstance().userId
            )
            val jsonString = JSONParser.getToJSON(requestPojo)
            val json = JSONObject(jsonString)
            val params: JSONObject = includeDefaultFormOrURLParam(
                "get-group-all-messages", json
            )
            val call = ChatRepository.getGroupsAllMessages(params.toString())
            val disposable = call.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    try {
                        if (!TextUtils.isEmpty(response.messageList)) {
                            val responseJsonArray = JSONArray(response.messageList)
                            if (responseJsonArray.length() > 0) {
                                val groupChatList =
                                    GroupChatEntity.fromJsonArray(responseJsonArray, groupId)

                                // A null result from fromJsonArray ends handling without posting
                                // anything new.
                                if (groupChatList != null) {
                                    // for Inserting messages into db and updating master tables
                                    val list = groupDao.insertGroupMessages(groupChatList)
                                    // GroupMaster and the notification are updated only when the
                                    // insert returned rows, using the first entity of the server
                                    // list; meta messages raise no notification.
                                    if (list.isNotEmpty()) {
                                        val groupChatEntity = groupChatList[0]
                                        // for Updating master
                                        GroupMaster.updateLatestMsgTime(
                                            groupChatEntity.groupId,
                                            groupChatEntity.messageTimestamp
                                        )
                                        // generate notification after sync
                                        if (groupChatEntity.messageSubType != MType.META_MESSAGE) {
                                            GroupChatProcessor.groupChatProcessor
                                                .generateNotification(groupChatEntity.groupId)
                                        }
                                    }

                                    // With cached rows on the first page, the reread covers
                                    // exactly the messages received, e.g. 8 received gives a limit
                                    // of 8; otherwise a full page of 25 is read.
                                    val limit =
                                        if (localChatList.size > 0 && startResult == 0) {
                                            groupChatList.size
                                        } else 25

                                    val pageChatList =
                                        groupDao.getGroupMessagesByGroupIDOrderedByPrimaryKey(groupId, startResult, limit)
                                    liveData.postValue(pageChatList)

                                    for (chatEntity in pageChatList) {
                                        // Starts a thumbnail download for each posted row with a
                                        // non-empty thumbnailURL whose id is null or not -1.
                                        if (chatEntity.id == null || chatEntity.id.toLong() != -1L) {
                                            if (chatEntity.thumbnailURL != null) {
                                                //Start the thumbnail service from here
                                                if (chatEntity.thumbnailURL.isNotEmpty()) {
                                                    Helper.runThumbnailDownloadService(chatEntity)
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } catch (exception: Exception) {
                        ErrorReportProvider.logError(exception)
                        liveData.postValue(localChatList)
                    }

                }, { error: Throwable ->
                    ErrorReportProvider.logError(error)
                    // A network error posts null, replacing any local page posted earlier.
                    liveData.postValue(null)
                })
            compositeDisposable.add(disposable)
        }

        return liveData
    }


    /**
     * Adds the command and the default device and session params to the request object.
     */
    fun includeDefaultFormOrURLParam(command: String, params: JSONObject): JSONObject {
        // Mutates and returns the passed object. A failing put is logged and skips the remaining
        // puts, but keys already added stay.
        try {
            params.put("versionName", Helper.getAppVersionName())
            // Overwrites any command key already present in the request JSON.
            params.put("command", command)
            params.put("source", "android")
            params.put("osVersion", Build.VERSION.RELEASE)
            params.put("deviceModel", Build.MODEL)
            params.put("brand", Build.BRAND)
            params.put("appVersionName", Helper.getAppVersionName())
            params.put("appVersionCode", Helper.getAppVersionCode().toString())
            params.put("networkType", NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()))
            params.put("androidId", Helper.getUdid())
            // With org.json, a null accessToken removes the key instead of storing null.
            params.put("accessToken", UserManager.getInstance().accessToken)
        } catch (ex: Exception) {
            ErrorReportProvider.logError(ex)
        }
        return params
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending subscription, so no response callback runs after the view model
        // is cleared.
        compositeDisposable.clear()
    }
}
