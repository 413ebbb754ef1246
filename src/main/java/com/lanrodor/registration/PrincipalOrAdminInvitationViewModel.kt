/*
 * Runs the school principal and admin migration requests and reports how each one ends through one
 * shared LiveData. Every call subscribes on the IO scheduler and delivers on the main thread, so
 * `dataResult` is only written from the main thread. A call writes either a result or an error
 * wrapped in `DataResult`, and one observer sees the outcomes of all three calls in the order they
 * finish. Each subscription is kept in `compositeDisposable` so that `onCleared` can cancel it. A
 * successful migration that carried a mobile number also stores the invited flag in
 * `ConfigSettings` before the result is published.
 */
package com.lanrodor.registration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.DataResult
import com.lanrodor.registration.entity.UserAccount
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class PrincipalOrAdminInvitationViewModel : ViewModel() {
    var isViewStubVisible = false
    var compositeDisposable = CompositeDisposable()
    var dataResult: MutableLiveData<DataResult<UserAccount>> = MutableLiveData()
    var inviteFeature: InviteFeature? = null
    fun getMigrationProfile() {
        compositeDisposable.add(
            MigrationRepository.getMigrationProfile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.isSuccessful && response.body() != null) {
                        // A result is published only when the response is 2xx and also has a body;
                        // a 2xx response with an empty body goes to the error branch.
                        dataResult.value = DataResult.setResult(response.body())
                    } else {
                        // There is no exception here, so only the status code is passed; a 404
                        // response, for example, becomes `setError(null, 404)`.
                        dataResult.value = DataResult.setError(null, response.code())
                    }
                }, { throwable ->
                    dataResult.value = DataResult.setError(throwable)
                })
        )
    }

    fun migrateSchoolAdmin(mobileNumber: Long) {
        // The request body pairs the principal's number with the device id from `UserManager`,
        // under hyphenated keys.
        val jsonObject = hashMapOf<String, Any?>(
            "principal-mobile-no" to mobileNumber,
            "device-id" to UserManager.getInstance().deviceID
        )
        compositeDisposable.add(
            MigrationRepository.migrateSchoolAdmin(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    setIsInvited(mobileNumber)
                    // `setIsInvited` runs first, so the invited flag is already stored when
                    // observers react to this value.
                    dataResult.value = DataResult.setResult(result)
                }, { throwable ->
                    if (throwable is HttpException) {
                        // Only an `HttpException` carries a status code; any other failure, such
                        // as a network error, is reported with the throwable alone.
                        dataResult.value = DataResult.setError(throwable, throwable.code())
                    } else
                        dataResult.value = DataResult.setError(throwable)
                })
        )
    }

    /**
     * The admin number is optional: when it is null, the key is left out of the body and the
     * invited flag is not set.
     */
    fun migrateSchoolPrincipal(mobileNumber: Long? = null) {
        val jsonObject = hashMapOf<String, Any?>("device-id" to UserManager.getInstance().deviceID)
        if (mobileNumber != null)
            jsonObject["admin-mobile-no"] = mobileNumber
        compositeDisposable.add(
            MigrationRepository.migrateSchoolPrincipal(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    setIsInvited(mobileNumber)
                    dataResult.value = DataResult.setResult(result)
                }, { throwable ->
                    if (throwable is HttpException) {
                        dataResult.value = DataResult.setError(throwable, throwable.code())
                    } else
                        dataResult.value = DataResult.setError(throwable)
                })
        )
    }

    /**
     * `migrateSchoolAdmin` always passes a number, so it always sets the flag;
     * `migrateSchoolPrincipal` sets it only when an admin number was given.
     */
    private fun setIsInvited(mobileNumber: Long?) {
        if (mobileNumber != null)
            ConfigSettings.getInstance().setIsUserInvited(true)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels requests still in flight, so their callbacks cannot write to
        // `dataResult` after the ViewModel is gone.
        compositeDisposable.dispose()
    }
}
