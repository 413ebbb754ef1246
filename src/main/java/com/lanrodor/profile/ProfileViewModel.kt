/*
 * Holds the profile screen's state: each method starts one ProfileService call on the IO scheduler
 * and passes the outcome to observers through a LiveData field. Fetching the profile or the
 * children also replaces the children kept in ChildMaster and sets AppSession.areChildrenFetched.
 * Deleting a child also clears that child's entries from UserManager preferences. Every
 * subscription goes into one CompositeDisposable, which onCleared disposes.
 */
package com.lanrodor.profile

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.work.impl.constraints.NetworkState
import com.lanrodor.AppSession
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.ChildMaster
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.mathgame.entities.ChildEntity
import com.lanrodor.network.TenoRestAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProfileViewModel : ViewModel() {
    /**
     * These are the observed outputs. The two updated fields receive the server's copy after an
     * edit, or null when the call fails.
     */
    var profile: MutableLiveData<ProfileEntity> = MutableLiveData()
    var childList: MutableLiveData<List<ChildMasterEntity?>> = MutableLiveData()
    var updatedProfileDetails: MutableLiveData<ProfileEntity> = MutableLiveData()
    var updatedChildDetails: MutableLiveData<ChildEntity> = MutableLiveData()
    var isProfileDeleted: MutableLiveData<Boolean> = MutableLiveData()


    val networkState: MutableLiveData<NetworkState> = MutableLiveData()
    val compositeDisposable = CompositeDisposable()
    /**
     * Created once per view model; every method below goes through this one proxy.
     */
    val profileService = TenoRestAdapter.getService().create(ProfileService::class.java)

    /**
     * On failure only a log line is written and profile keeps its last value, so observers see no
     * change.
     */
    fun fetchProfile(acessToken: String, userId: String) {
        compositeDisposable.add(
            profileService.getProfile(acessToken, userId)
                .subscribeOn(Schedulers.io())
                .map {
                    // map comes before observeOn, so these database and preference writes run on
                    // the IO thread. If the profile has no children list, the stored rows, child
                    // count and fetched flag stay as they were.
                    it.children?.let { children ->
                        ChildMaster.deleteMyChilds()
                        ChildMaster.addChild(children)
                        UserManager.getInstance().setChildCount(children.size)
                        AppSession.areChildrenFetched = true
                    }
                    it
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { profileEntity1: ProfileEntity? ->
                        profile.postValue(
                            profileEntity1
                        )
                    },
                    { e: Throwable -> Log.e("appName", e.message ?: e.toString()) }
                ))

    }

    fun updateProfile(accessToken: String, userId: String, profileEntity: ProfileEntity) {
        compositeDisposable.add(
            profileService.updateProfile(accessToken, userId, profileEntity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { profileEntity1: ProfileEntity? ->
                        updatedProfileDetails.postValue(
                            profileEntity1
                        )
                    },
                    { e: Throwable ->
                        Log.d("appName", e.message ?: e.toString())
                        // Posting null is how observers learn that the update failed, so they must
                        // treat null as an error.
                        updatedProfileDetails.postValue(null)
                    }
                )
        )
    }

    fun fetchChildren(acessToken: String, userId: String) {
        compositeDisposable.add(
            profileService.getChildren(acessToken, userId)
                .subscribeOn(Schedulers.io())
                .map {
                    // The stored children are replaced and then read back by parent id. childList
                    // therefore receives database rows for userId, not the server's list itself.
                    ChildMaster.deleteMyChilds()
                    ChildMaster.addChild(it)
                    AppSession.areChildrenFetched = true
                    TenoAppDatabase.buildDatabase().childMasterDAO().getChildsByParentId(userId)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        childList.postValue(
                            it
                        )
                    },
                    { e: Throwable ->
                        // fall back to the locally stored children
                        val myChildDetails: List<ChildMasterEntity> =
                            ChildMaster.getMyChildDetails()
                        // When the request fails, the children stored earlier are posted instead,
                        // so the screen keeps the last known list.
                        childList.postValue(myChildDetails as MutableList<ChildMasterEntity?>?)
                        Log.d("appName", e.message ?: e.toString())
                    }
                ))

    }

    /**
     * This runs only after the server confirms the delete. parseInt throws NumberFormatException
     * for a non-numeric id. If the deleted child was the selected one, the selection is reset to
     * -1.
     */
    fun clearDataOnDeleteOfSelectedChildId(id: String) {
        val selectedChildId = UserManager.getInstance()?.selectedChildId
        val pref: UserManager = UserManager.getInstance()
        val childId = Integer.parseInt(id)
        if (selectedChildId != null && selectedChildId.equals(childId)) {
            pref.selectedChildId = -1
        }
        val continueWatchingVideo = pref.continueWatchingVideo
        if (continueWatchingVideo != null) {
            val removedVideo = continueWatchingVideo.remove(id)
        }
        // Writing the value back through the setter saves the removal of the entry stored under
        // the deleted child's id.
        pref.continueWatchingVideo = continueWatchingVideo
    }

    fun deleteChild(
        accessToken: String,
        userId: String,
        childId: String
    ): MutableLiveData<Boolean> {

        // Each call makes a new LiveData and returns it, so each delete reports to its own
        // observer. It receives true after the preferences are cleared, or false on failure.
        var isChildDeleted: MutableLiveData<Boolean> = MutableLiveData()
        compositeDisposable.add(
            profileService.deleteChildDetails(accessToken, userId, childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {

                        /* clear selected child id and continue video details from sp
                         on deleting of that child,as this is based on childId*/
                        clearDataOnDeleteOfSelectedChildId(childId)

                        isChildDeleted.postValue(
                            true
                        )
                    },
                    { e: Throwable ->
                        Log.d("appName", e.message ?: e.toString())
                        isChildDeleted.postValue(false)
                    }
                ))
        return isChildDeleted
    }


    fun updateChild(
        accessToken: String,
        userId: String,
        childId: String,
        childEntity: ChildEntity
    ) {
        // addChild and updateChild both report through updatedChildDetails, so an observer cannot
        // tell which call produced a value.
        compositeDisposable.add(
            profileService.updateChildDetails(
                accessToken,
                userId,
                childId,
                childEntity
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { childEntity1: ChildEntity? ->
                        updatedChildDetails.postValue(
                            childEntity1
                        )
                    },
                    { e: Throwable ->
                        Log.d("appName", e.message ?: e.toString())
                        updatedChildDetails.postValue(null)
                    }
                ))
    }


    fun addChild(accessToken: String, userId: String, childEntity: ChildEntity) {
        compositeDisposable.add(
            profileService.addChild(
                accessToken,
                userId, childEntity
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { childEntity1: ChildEntity? ->
                        updatedChildDetails.postValue(
                            childEntity1
                        )
                    },
                    { e: Throwable ->
                        Log.d("appName", e.message ?: e.toString())
                        updatedChildDetails.postValue(null)
                    }
                ))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops results from in-flight requests. A CompositeDisposable that is already
        // disposed also disposes anything added later, so calls made after this never deliver.
        compositeDisposable.dispose()
    }

    fun deleteProfile(accessToken: String, userId: String) {

    }

}
