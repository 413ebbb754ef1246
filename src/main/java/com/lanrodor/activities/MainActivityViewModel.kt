/*
 * Loads the current school's configuration and hands it to the screen as LiveData. The request
 * runs on the io scheduler and its result is delivered on the main thread. A successful result
 * first copies the feature flags and logo name into ConfigSettings and then publishes the DTO. A
 * failure publishes null and reports the error. Every subscription is kept in one
 * CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.lanrodor.activities

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.registration.SchoolConfigResponseDto
import com.lanrodor.registration.SchoolRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MainActivityViewModel : ViewModel() {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Each call builds a fresh LiveData and starts a separate request, so callers must observe the
     * instance returned by that call.
     */
    fun fetchSchoolConfig(): MutableLiveData<SchoolConfigResponseDto> {
        val schoolConfigLiveData: MutableLiveData<SchoolConfigResponseDto> = MutableLiveData()
        val disposable = SchoolRepository.getSchoolConfig(
            accessToken = UserManager.getInstance().accessToken,
            schoolId = UserManager.getInstance().schoolId.toInt()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The settings are written before postValue, so an observer reacting to the
                    // DTO already finds ConfigSettings updated.
                    ConfigSettings.getInstance().schoolLogoFileName = it.mSchoolLogoFileName
                    ConfigSettings.getInstance().setIsSendMessageAllowed(it.isSendMessageAllowed)
                    ConfigSettings.getInstance().setIsVideoAllowed(it.isVideoAllowed)
                    ConfigSettings.getInstance().setIsWorksheetAllowed(it.isWorksheetAllowed)
                    ConfigSettings.getInstance().setIsBusTrackingAllowed(it.isBusTrackingEnabled)
                    schoolConfigLiveData.postValue(it)
                },
                { error ->
                    schoolConfigLiveData.postValue(null)
                    // Observers get null after a failure, so they must treat a null value as
                    // "config unavailable".
                    ErrorReportProvider.logError(error)
                }
            )

        compositeDisposable.add(disposable)
        return schoolConfigLiveData
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops pending requests, so their callbacks never touch the settings or the
        // LiveData after the ViewModel is gone.
        compositeDisposable.dispose()
    }
}
