/*
 * Loads the home-page template and its version through SchoolManagementService and exposes them as
 * LiveData. fetchSchoolMangementTemplate stores the returned version in ConfigSettings, rewrites
 * TenoNewJson.txt in the app's files directory with the template serialised to JSON, and then
 * posts the data. checkVersion only posts the version payload. Errors from both requests are
 * ignored, so observers just see no new value. Every subscription goes into compositeDisposable,
 * which onCleared disposes.
 */
package com.lanrodor.home.newhome.principal

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class SchoolManagementViewModel : ViewModel() {

    var density: String? = null
    val compositeDisposable = CompositeDisposable()
    private var service: SchoolManagementService
    var dataObject: MutableLiveData<DataObject> = MutableLiveData()
    var versionObject: MutableLiveData<DataObjectForVersion> = MutableLiveData()

    init {
        // The Retrofit service is built once for each view model instance.
        service = TenoRestAdapter.getService().create(SchoolManagementService::class.java)
    }


    fun checkVersion(
        accessToken: String,
        roleId: String,
        platform: String,
        action: String
    ) {

        compositeDisposable.add(
            service.getHomeTemplateVersion(
                accessToken,
                roleId,
                platform,
                action
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    // it.data is the payload inside the ResponseEntity wrapper.
                    versionObject.postValue(it.data)
                }, {

                }
            )
        )

    }


    /**
     * Opening a PrintWriter on the path creates the file or truncates it to zero length; any
     * failure is logged, not thrown.
     */
    fun clearFile(fileName: String) {
        try {
            val writer =
                PrintWriter(
                    TenoContext.getInstance().filesDir.toString() + File.separator + fileName,
                    "UTF-8"
                )
            writer.print("")
            writer.close()

        } catch (e: Exception) {

            ErrorReportProvider.logError(e)
        }
    }


    fun writeToFile(fileName: String, templateObject: String) {
        try {

            val mJsonDataFile = File(TenoContext.getInstance().filesDir, fileName)
            // FileWriter opens in overwrite mode, so the file ends up holding only templateObject.
            val fileWriter = FileWriter(mJsonDataFile.absoluteFile)
            val bufferedWriter = BufferedWriter(fileWriter)

            bufferedWriter.write(templateObject)
            bufferedWriter.close()

        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }


    fun fetchSchoolMangementTemplate(
        accessToken: String,
        roleId: String,
        platform: String
    ) {

        // Both subscribe and observe stay on the IO scheduler, so the file work runs off the main
        // thread; that is why results go out through postValue.
        compositeDisposable.add(
            service.getHomeTemplate(
                accessToken,
                roleId,
                platform
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(Schedulers.io()).subscribe(
                {
                    // The version is saved before the file write, so it is kept even when writing
                    // the file fails.
                    ConfigSettings.getInstance().newHomeVersion = it.data.version

                    clearFile("TenoNewJson.txt")

                    val templateObject = JSONParser.getToJSON(it.data)

                    writeToFile("TenoNewJson.txt", templateObject)


                    dataObject.postValue(it.data)
                }, {

                }
            )
        )
    }


    override fun onCleared() {
        super.onCleared()
        // Cancels any request still running; this disposable cannot take new subscriptions
        // afterwards.
        compositeDisposable.dispose()
    }
}
