/*
 * Exposes repository network calls (pre-signed upload URL, file upload, school config fetch and
 * user registration) as LiveData for screens to observe. Each method builds a fresh
 * MutableLiveData, subscribes the Rx call on the io scheduler with results delivered on the main
 * thread, and returns the LiveData right away, so the caller only sees the single result when it
 * arrives. All subscriptions go into compositeDisposable, which onCleared clears. Registration
 * chains steps: it builds a User from UserManager, adds device fields through
 * includeDefaultFormOrURLParam, posts it, and on a valid reply stores the details and fetches the
 * school config before publishing.
 */
package com.lanrodor.commons.viewmodel

import android.os.Build

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.entities.UserDetails
import com.lanrodor.commons.network.HttpStatusCodes
import com.lanrodor.commons.repository.TenoRepository
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.NetworkConnectionUtils
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.registration.SchoolConfigResponseDto
import com.lanrodor.registration.SchoolRepository
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

class TenoViewModel @Inject constructor() : ViewModel() {
    /**
     * Holds the subscription from each call made in this class, including both the outer and inner
     * ones in registerUserV1, so that onCleared can stop them together.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Emits the upload URL only when a response arrives with a non-empty URL, and emits null on
     * error.
     */
    fun getPreSignedURL(fileName: String, bucketName: String): MutableLiveData<String> {
        val presignedURL = MutableLiveData<String>()
        val disposable: Disposable = TenoRepository.getPreSignedUrl(fileName, bucketName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { response, throwable ->
                if (response != null) {
                    val uploadURL: String = response.data.uploadURL
                    // An empty URL posts nothing, so an observer then waits without ever receiving
                    // a value.
                    if (!uploadURL.isEmpty()) {
                        presignedURL.postValue(response.data.uploadURL)
                    }
                }
                throwable?.let {
                    ErrorReportProvider.logError(it)
                    // Set directly rather than posted because observeOn already puts this callback
                    // on the main thread.
                    presignedURL.value = null
                }
            }
        compositeDisposable.add(disposable)
        return presignedURL
    }

     /**
      * Emits true only when the response code equals HttpStatusCodes.OK. Any other code, or an
      * error, emits false.
      */
     fun uploadFile(file: File, uploadURL: String) : MutableLiveData<Boolean> {
        val isUploadSuccessful = MutableLiveData<Boolean>()

        val disposable = TenoRepository.uploadFile(file, uploadURL).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                isUploadSuccessful.value = (it.code() == HttpStatusCodes.OK)
        }) {
            ErrorReportProvider.logError(it)
            isUploadSuccessful.value = false
        }
        compositeDisposable.add(disposable)
        return isUploadSuccessful

    }

    /**
     * Uses the access token and school id already stored in UserManager, so the user must be
     * logged in before this is called.
     */
    public fun fetchSchoolConfig() : MutableLiveData<SchoolConfigResponseDto> {
        val configData = MutableLiveData<SchoolConfigResponseDto>()
        val disposable = SchoolRepository.getSchoolConfig(UserManager.getInstance().accessToken, UserManager.getInstance().schoolId.toInt())
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe ({
                // store the school's feature settings locally
                com.lanrodor.commons.sharedpreferences.ConfigSettings.getInstance().schoolLogoFileName = it.mSchoolLogoFileName
                // Each flag is copied by its own setter, so a new flag added to the DTO is not
                // stored until a line for it is added here. The settings are written before
                // configData is posted, so observers that read ConfigSettings see the new values.
                com.lanrodor.commons.sharedpreferences.ConfigSettings.getInstance().setIsSendMessageAllowed(it.isSendMessageAllowed)
                com.lanrodor.commons.sharedpreferences.ConfigSettings.getInstance().setIsVideoAllowed(it.isVideoAllowed)
                com.lanrodor.commons.sharedpreferences.ConfigSettings.getInstance().setIsWorksheetAllowed(it.isWorksheetAllowed)
                com.lanrodor.commons.sharedpreferences.ConfigSettings.getInstance().setIsBusTrackingAllowed(it.isBusTrackingEnabled)
                configData.postValue(it)
            }) {
                // Null tells observers the fetch failed. The cached settings keep their previous
                // values.
                configData.postValue(null)
                ErrorReportProvider.logError(it)
            }
        compositeDisposable.add(disposable)
        return configData
    }

    fun registerUserV1(
        licensePhotoName: String?,
        schoolId: Int
    ): MutableLiveData<UserDetails?> {
        val nUser: com.lanrodor.registration.entity.User
        val userManager: UserManager = UserManager.getInstance()
        // Falls back to "91" when no country code has been stored.
        val countryCode: String = if (userManager.countryCode == null) "91" else userManager.countryCode

        nUser = com.lanrodor.registration.entity.User()
        nUser.firstName = userManager.firstName
        nUser.lastName = userManager.lastName
        nUser.phone = userManager.mobileNumber
        nUser.email = userManager.email
        nUser.isTncAccepted = true
        // The OTP is read from the generic key "enteredOtp" rather than a dedicated field.
        nUser.enteredOtp = userManager.getValue("enteredOtp")
        nUser.countryCode = countryCode
        nUser.type = userManager.type
        nUser.drivingLicenseName = licensePhotoName
        nUser.schoolId = schoolId.toString()
        val userDetails = MutableLiveData<UserDetails?>()
        try {
            // A JSONException while serialising logs the error and publishes null without sending
            // any request.
            val jsonObject = JSONObject(JSONParser.getToJSON(nUser))
            jsonObject.put("command", "register-user-v1")
            includeDefaultFormOrURLParam(jsonObject).also {
                val disposable: Disposable = TenoRepository.registerUser(it.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({ details ->
                        if (details != null && details.userId != null && details.accessToken != null) {
                            // Details are stored first, and the config request then uses the new
                            // token and school id from the response rather than the values stored
                            // earlier.
                            userManager.putData(details)
                            // The returned dto is ignored, and both the success and error branches
                            // publish details, so a config failure does not fail the registration.
                            val disposable = SchoolRepository.getSchoolConfig(
                                details.accessToken,
                                details.schoolId
                            )
                                .subscribeOn(Schedulers.io()).observeOn(
                                    AndroidSchedulers.mainThread()
                                ).subscribe ({dto ->
                                    userDetails.value = details
                                }) {
                                    userDetails.value = details
                                }
                            compositeDisposable.add(disposable)
                        } else {
                            AlertUtil.hideLoadingDialog()
                            userDetails.value = null
                        }
                    }) {
                        ErrorReportProvider.logError(it)
                        // The loading dialog is hidden on this error path.
                        AlertUtil.hideLoadingDialog()
                        userDetails.value = null
                    }
                compositeDisposable.add(disposable)
            }
        } catch (e: JSONException) {
            ErrorReportProvider.logError(e)
            userDetails.value = null
        }
        return userDetails
    }

    /**
     * Mutates and returns the same object. If any put throws, the error is logged and params keeps
     * only the fields added before that point.
     */
    fun includeDefaultFormOrURLParam(params: JSONObject): JSONObject {
        try {
            params.put("versionName", Helper.getAppVersionName())
            params.put("source", "android")
            params.put("osVersion", Build.VERSION.RELEASE)
            params.put("deviceModel", Build.MODEL)
            params.put("brand", Build.BRAND)
            params.put("appVersionName", Helper.getAppVersionName())
            params.put("appVersionCode", Helper.getAppVersionCode().toString())
            params.put(
                "networkType",
                NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance())
            )
            params.put("androidId", Helper.getUdid())
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return params
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request, so LiveData returned by calls still in flight never
        // receive a value.
        compositeDisposable.clear()
    }
}
