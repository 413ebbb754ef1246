/*
 * Wraps the group list screen's repository calls in RxJava chains that run on the io scheduler,
 * and each request method returns a new MutableLiveData that receives its result through
 * postValue. Every subscription goes into one CompositeDisposable that onCleared clears, so
 * pending requests stop delivering once the ViewModel is discarded. Request bodies are JSON
 * strings built after includeDefaultFormOrURLParam adds device and app fields. A subscribe also
 * writes subscription state into the local groups table, and an unsubscribe passes the deleted
 * groups to GroupChatWindowInteractor.
 */
package com.lanrodor.main.groups.list

import android.os.Build

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.EmptyResultSetException

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.AndroidSQLite
import com.lanrodor.commons.entities.TenoJavaResponseCode
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.entities.TenoTipsEntity
import com.lanrodor.main.dao.GroupListDto
import com.lanrodor.main.dao.GroupResponseDto
import com.lanrodor.main.repository.GroupsRepository
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.registration.SchoolConfigResponseDto
import com.lanrodor.registration.SchoolRepository
import com.lanrodor.xmpp.fragment.TenoTipsRepository
import com.lanrodor.xmpp.interactor.GroupChatWindowInteractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** ViewModel for GroupListFragment that handles data from repository. */
class GroupListViewModel : ViewModel() {

  /**
   * Every request method shares this container, and clear in onCleared disposes the pending work
   * without making the container unusable.
   */
  val compositeDisposable: CompositeDisposable = CompositeDisposable()

  fun getGroups(lastGrpSyncTime: Long): MutableLiveData<GroupListDto> {
    val jsonObject =
        JSONObject().apply {
          put("command", "get-group-updates")
          put("lastGrpSyncTime", lastGrpSyncTime)
        }

    val params: String = includeDefaultFormOrURLParam(jsonObject).toString()
    val liveData: MutableLiveData<GroupListDto> = MutableLiveData()
    // The timestamp from each response is saved as lastGrpSyncTime before the list is posted, so
    // the next fetch can send it back; an error is only logged and leaves the LiveData with no
    // value.
    compositeDisposable.add(
        GroupsRepository.getGroups(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { groups: GroupListDto ->
                  UserManager.getInstance().setLongValue("lastGrpSyncTime", groups.timestamp)
                  liveData.postValue(groups)
                },
                { e -> ErrorReportProvider.logError(e) },
            ),
    )
    return liveData
  }

  fun getTenoTipsUnreadMessageCount(): MutableLiveData<Int> {
    val unreadMessageLiveData = MutableLiveData<Int>()
    compositeDisposable.add(
        TenoTipsRepository.tenoTipsRepository
            .getUnreadTipsCountBasedOnAudience()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { count -> unreadMessageLiveData.postValue(count) },
                { e ->
                  if (e !is EmptyResultSetException) {
                    ErrorReportProvider.logError(e)
                  }
                },
            ),
    )
    return unreadMessageLiveData
  }

  fun getLatestTenoTips(): MutableLiveData<TenoTipsEntity?> {
    val liveData: MutableLiveData<TenoTipsEntity?> = MutableLiveData()
    // PRIME when the config allows sending messages, NON_PRIME otherwise; this picks which latest
    // tip is loaded.
    val audience =
        if (ConfigSettings.getInstance().isSendMessageAllowed) {
          "PRIME"
        } else {
          "NON_PRIME"
        }
    // Here observeOn comes before subscribeOn, but the query still runs on io and results still
    // arrive on the main thread, as in the other methods.
    compositeDisposable.add(
        TenoTipsRepository.tenoTipsRepository
            .getLatestTenoTip(audience)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { r -> liveData.postValue(r) },
                { ex ->
                  if (ex !is EmptyResultSetException) {
                    ErrorReportProvider.logError(ex)
                  }
                },
            ),
    )
    return liveData
  }

  fun fetchSchoolConfig(): MutableLiveData<SchoolConfigResponseDto> {
    val schoolConfigResponseDtoMutableLiveData: MutableLiveData<SchoolConfigResponseDto> =
        MutableLiveData()
    val userManager =
        UserManager.getInstance()

    // Sends the stored access token and school id; a failure is logged and leaves the LiveData
    // with no value.
    compositeDisposable.add(
        SchoolRepository.getSchoolConfig(
                userManager.accessToken,
                userManager.schoolId.toInt(),
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { schoolConfig ->
                  schoolConfigResponseDtoMutableLiveData.postValue(schoolConfig)
                },
                { e -> ErrorReportProvider.logError(e) },
            ),
    )
    return schoolConfigResponseDtoMutableLiveData
  }

  /**
   * Sends a subscribe-groups-v1 request for one group with its optional pin and child list. On a
   * non-null response it marks the group subscribed in the local table and then posts the
   * response; on an error it posts null.
   */
  fun subscribeGroups(
      groupId: String,
      groupPin: String?,
      selectedChildList: String?,
  ): MutableLiveData<GroupResponseDto> {
    val liveData: MutableLiveData<GroupResponseDto> = MutableLiveData()
    try {
      val jsonObject =
          JSONObject().apply {
            put("command", "subscribe-groups-v1")
            put(
                "userId",
                UserManager.getInstance().userId,
            )
            put("accessToken", UserManager.getInstance().accessToken)
            val groupList = JSONArray()
            val groupDetailsObject =
                JSONObject().apply {
                  put("groupId", groupId)
                  // A null pin leaves groupPin out of the object, because JSONObject.put with a
                  // null value removes the key.
                  put("groupPin", groupPin)
                }
            groupList.put(groupDetailsObject)
            put("groupList", groupList)
            // childList is added only when it is non-null, and it is stored as the raw string, not
            // parsed into an array.
            selectedChildList?.let { put("childList", it) }
            put("callFrom", "subscriptionListGroup")
          }

      val params: String = includeDefaultFormOrURLParam(jsonObject).toString()
      // There is no observeOn, so callbacks run on the io thread; this keeps the database update
      // off the main thread, and postValue hands the result to observers.
      compositeDisposable.add(
          GroupsRepository.subscribeGruop(params)
              .subscribeOn(Schedulers.io())
              .subscribe(
                  { responseDto: GroupResponseDto? ->
                    if (responseDto != null) {
                      val subscriptionTime = responseDto.subscriptionTime
                      val userType = UserManager.getInstance().type
                      val serverMessageReplyRowsUpdate = HashMap<String, Any?>()
                      val groupObjectString = responseDto.groupObj
                      // Without a groupObj no local row is changed, but the response is still
                      // posted.
                      if (groupObjectString != null) {
                        // Only teacher or school users (case-insensitive) get posting rights, plus
                        // the group's ownerList as authorizedSenders; optString returns an empty
                        // string when ownerList is absent, and that case is skipped.
                        if (("teacher".equals(userType, ignoreCase = true) ||
                            "school".equals(userType, ignoreCase = true))
                        ) {
                          val ownerList =
                              JSONObject(groupObjectString).optString(
                                  "ownerList",
                              )

                          serverMessageReplyRowsUpdate["can_post_message"] = 1

                          if (ownerList.isNotEmpty()) {
                            serverMessageReplyRowsUpdate.put(
                                "authorizedSenders",
                                ownerList,
                            )
                          }
                        }
                        serverMessageReplyRowsUpdate.put(
                            "is_subscribed",
                            1,
                        )
                        serverMessageReplyRowsUpdate.put(
                            "subscription_time",
                            subscriptionTime,
                        )
                        // subscription_time keeps the raw server value, while latest_msg_time
                        // stores it converted through Helper.dateTimeToTimeStamp.
                        serverMessageReplyRowsUpdate.put(
                            "latest_msg_time",
                            Helper.dateTimeToTimeStamp(subscriptionTime),
                        )

                        // Only the row whose group_id equals the requested groupId is updated.
                        AndroidSQLite.getInstatnce()
                            .update(
                                "groups",
                                serverMessageReplyRowsUpdate,
                                "group_id = ?",
                                arrayOf(groupId),
                            )
                      }
                      liveData.postValue(responseDto)
                    }
                  },
                  { e ->
                    liveData.postValue(null)
                    ErrorReportProvider.logError(e)
                  },
              ),
      )
    } catch (e: JSONException) {
      // If building the JSON fails, the returned LiveData never receives a value.
      ErrorReportProvider.logError(e)
    }
    return liveData
  }

  /**
   * Adds the default fields to the caller's JSONObject in place, sends it, and posts any non-null
   * response; the loading dialog is hidden after a non-null response and after an error.
   */
  fun unsubscribeGroups(jsonObject: JSONObject): MutableLiveData<GroupResponseDto> {

    val liveData: MutableLiveData<GroupResponseDto> = MutableLiveData()
    val params: String = includeDefaultFormOrURLParam(jsonObject).toString()

    compositeDisposable.add(
        GroupsRepository.unsubscribeGruop(params)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { groupResponseDto: GroupResponseDto? ->
                  if (groupResponseDto != null) {
                    AlertUtil.hideLoadingDialog()
                    // Local chat data changes only when the response code equals the success
                    // enum's name and deletedGroups is present; unsubscribedChatGroups is then
                    // parsed as a JSONArray as well.
                    if (groupResponseDto.responseCode ==
                        TenoJavaResponseCode.success.name &&
                        groupResponseDto.deletedGroups != null
                    ) {
                      GroupChatWindowInteractor.updateUnSubscribedGroups(
                          JSONArray(groupResponseDto.deletedGroups),
                          JSONArray(groupResponseDto.unsubscribedChatGroups),
                      )
                    }
                    liveData.postValue(groupResponseDto)
                  }
                },
                { e ->
                  AlertUtil.hideLoadingDialog()
                  ErrorReportProvider.logError(e)
                },
            ),
    )
    return liveData
  }

  /**
   * Adds app version, platform, OS version, device model, brand, network type and device id to
   * params, then returns that same object; versionName and appVersionName hold the same value. An
   * exception is logged, and the object is returned with only the keys added before it.
   */
  fun includeDefaultFormOrURLParam(params: JSONObject): JSONObject {
    try {
      params.apply {
        put("versionName", Helper.getAppVersionName())
        put("source", "android")
        put("osVersion", Build.VERSION.RELEASE)
        put("deviceModel", Build.MODEL)
        put("brand", Build.BRAND)
        put("appVersionName", Helper.getAppVersionName())
        put(
            "appVersionCode",
            Helper.getAppVersionCode().toString(),
        )
        put(
            "networkType",
            NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance()),
        )
        put("androidId", Helper.getUdid())
      }
    } catch (e: Exception) {
      ErrorReportProvider.logError(e)
    }
    return params
  }

  /**
   * Disposes every pending request so no callback posts its result once the ViewModel is gone.
   */
  override fun onCleared() {
    super.onCleared()
    compositeDisposable.clear()
  }
}
