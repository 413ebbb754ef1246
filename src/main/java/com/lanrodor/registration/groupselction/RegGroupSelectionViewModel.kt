/*
 * Fetches a school's class groups from the registration web service and publishes the outcome as
 * LiveData for the group selection screen. getGroupList builds a JSON request, subscribes on an IO
 * thread, and posts either the groups with SUCCESS or the error with ERROR to groupsDataResult.
 * Every subscription is held in a CompositeDisposable that onCleared disposes.
 */
package com.lanrodor.registration.groupselction

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.network.NetworkStatus
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.registration.RegistrationConstants
import com.lanrodor.registration.RegistrationService
import com.lanrodor.registration.groupselction.entities.ClassGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class RegGroupSelectionViewModel: ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private var registrationService: RegistrationService

    var groupsDataResult: MutableLiveData<DataResult<List<ClassGroup>>> = MutableLiveData()

    init {
        registrationService =
            TenoRestAdapter.getService().create(
                RegistrationService::class.java
            )
    }

    /**
     * A getter, so each read builds a new ClassGroup; the fragment appends it as the last row.
     */
    val notInListGroup: ClassGroup
    get() = ClassGroup("Not in list", RegistrationConstants.NOT_IN_LIST_GROUP_ID)

    /**
     * Call the web API to fetch the class group list
     */
    fun getGroupList(schoolId: String) {

        // The request body carries the school id together with fixed device type and command
        // values.
        val jsonRequest = JSONObject()
        with(jsonRequest) {
            put("deviceType", "android")
            put("schoolId", schoolId)
            put("command", "get-class-groups")
        }
        // Keeping the subscription here lets onCleared cancel a request still in flight, so it
        // cannot post into a cleared view model.
        compositeDisposable.add(
            registrationService.getGroups(jsonRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        groupsDataResult.postValue(
                            DataResult(
                                result.classGroups,
                                null,
                                NetworkStatus.SUCCESS
                            )
                        )
                    }
                ) { error ->
                    groupsDataResult.postValue(
                        DataResult(
                            null,
                            error,
                            NetworkStatus.ERROR
                        )
                    )
                }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable disposes anything added later at once, so
        // getGroupList must not be called past this point.
        compositeDisposable.dispose()
    }
}
