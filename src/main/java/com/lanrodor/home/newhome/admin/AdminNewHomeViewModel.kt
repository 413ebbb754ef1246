/*
 * Holds the admin home screen's templates and dashboard figures. It fetches them through two REST
 * services on RxJava and publishes the results through LiveData fields that observers read. Both
 * template fetches follow the same path: store the returned version in ConfigSettings, empty and
 * rewrite a JSON cache file in the app's files directory, register the tiny apps found in the
 * template's segments, then post the object. Subscriptions kept in compositeDisposable are
 * disposed when the ViewModel is cleared. segmentResetMap records which segments have been flagged
 * for reset.
 */
package com.lanrodor.home.newhome.admin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.TinyAppDetails
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.entities.AttendanceMarkingDetails
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.entities.DurationRangeType
import com.lanrodor.home.entities.InvitationCountDetails
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.principal.PrincipalDashboardService
import com.lanrodor.network.DataResult
import com.lanrodor.network.RestServiceProvider
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.registration.entity.InvitationDetails
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class AdminNewHomeViewModel : ViewModel() {

    /**
     * Collects the subscriptions from fetchHomeTemplate and the two school management calls so
     * that onCleared can dispose of them together.
     */
    private val compositeDisposable = CompositeDisposable()
    private val homeService: AdminHomeService = TenoRestAdapter.getService().create(AdminHomeService::class.java)
    /**
     * Built by a different provider than homeService. Its calls take no access token argument,
     * while each homeService call here passes one explicitly.
     */
    private val principalDashboardService: PrincipalDashboardService = RestServiceProvider.getNewServiceProvider().create(PrincipalDashboardService::class.java)
    private val um = UserManager.getInstance()
    var dataObject: MutableLiveData<DataObject> = MutableLiveData()
    /**
     * Wraps the school management template in DataResult so observers can tell loading, result and
     * error apart. Loading and error are posted only when fetchSchoolManagementTemplate is given a
     * negative version.
     */
    var dataObjectForPrincipal: MutableLiveData<DataResult<DataObject>> = MutableLiveData()
    var versionObject: MutableLiveData<DataObjectForVersion> = MutableLiveData()
    /**
     * Holds one flag per segment. A key that was never added reads as false in isResetSegment.
     */
    private val segmentResetMap = mutableMapOf<SegmentIdentifier, Boolean>()
    var invitationCountDetails: MutableLiveData<InvitationCountDetails> = MutableLiveData()
    var attendanceMarkingDetails: MutableLiveData<AttendanceMarkingDetails> = MutableLiveData()
    val roleInvitation: MutableLiveData<Map<RoleToInvite?, InvitationDetails?>> = MutableLiveData()

    var homeClickedApp: AppsDTO? = null
    var homeSegmentDTO: SegmentDTO? = null
    var groupCount: MutableLiveData<Int> = MutableLiveData()
    var density: String? = null

    var isAttendanceEnabled: MutableLiveData<Boolean> = MutableLiveData()

    enum class RoleToInvite {
        ADMIN, PRINCIPAL
    }

    /**
     * Truncates the named file in the app's files directory to zero length. Any exception, such as
     * an unwritable path, is reported to ErrorReportProvider and swallowed, so the caller gets no
     * signal.
     */
    fun clearFile(fileName: String) {
        try {
            val writer = PrintWriter(TenoContext.getInstance().filesDir.toString() + File.separator + fileName, "UTF-8")
            writer.print("")
            writer.close()
        }
        catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Replaces the file's contents with the string, because FileWriter is opened without append.
     * Errors are only logged, so a failed cache write goes unnoticed by callers.
     */
    fun writeToFile(fileName: String, templateObject: String) {
        try {
            val file = File(TenoContext.getInstance().filesDir, fileName)
            val fileWriter = FileWriter(file.absoluteFile)
            val bufferedWriter = BufferedWriter(fileWriter)
            bufferedWriter.write(templateObject)
            bufferedWriter.close()
        }
        catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Passes on the apps of every segment whose app list is non-null and non-empty. A null
     * segments list does nothing.
     */
    private fun saveTinyAppDetails(segments: List<SegmentDTO>?) {
        segments?.let {
            for(segment in it) {
                if(segment.apps != null) {
                    if (segment.apps!!.size != 0) {
                        saveTinyAppDetailsForNewHome(segment.apps)
                    }
                }
            }
        }
    }

    /**
     * Inserts a TinyAppDetails row for each app whose isTinyApp is true, passing identifier as the
     * icon URL argument. A null isTinyApp on any app, or a null minimumAppVersion on a tiny app,
     * throws at the !! operator.
     */
    fun saveTinyAppDetailsForNewHome(
        apps: List<AppsDTO>?
    ){
        apps?.let {
            for (eachApp in it ) {
                if(eachApp.isTinyApp!!){
                    val appId = eachApp.appId
                    val appUrlKey = eachApp.appUrlKey
                    val appIconUrl = eachApp.identifier
                    val minAppVersion = eachApp.minimumAppVersion
                    TinyAppDetails.insertTinyAppDetail(appId, appUrlKey, appIconUrl, minAppVersion!!)
                }
            }
        }
    }

    /**
     * Uses setValue rather than postValue, so it must be called on the main thread.
     */
    fun getIsAttendanceEnabled() {
        isAttendanceEnabled.value = um.isSchoolAttendanceEnabled
    }

    /**
     * Subscribes and observes on the io scheduler, so the file writes and database inserts stay
     * off the main thread and the result reaches observers through postValue. The error handler is
     * empty, so a failed fetch leaves dataObject unchanged.
     */
    fun fetchHomeTemplate(accessToken: String, roleId: String, platform: String) {
        compositeDisposable.add(homeService.getHomeTemplate(accessToken, roleId, platform)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // The version is stored before the cache file is rewritten, so it is saved even if
                // the later write fails and is only logged.
                ConfigSettings.getInstance().newHomeVersion = (it.data as DataObject).version
                clearFile("TenoNewJson.txt")
                writeToFile("TenoNewJson.txt", JSONParser.getToJSON(it.data as DataObject))
                saveTinyAppDetails((it.data as DataObject).template.segments)
                dataObject.postValue(it.data as DataObject)
            }, {
            }))
    }

    /**
     * Delivers on the main thread into versionObject. Errors are ignored, so observers see nothing
     * when the request fails.
     */
    fun checkVersion(accessToken: String, schoolId: String, roleId: String, platform: String, action: String) {
        homeService.getHomeTemplateVersion(accessToken, roleId, platform, action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    versionObject.postValue(it.data as DataObjectForVersion)
                }, {

                })
    }

    // version new home
    fun checkSchoolManagementTemplateVersion(action: String, platform: String, templateType: String) {
        // Has no observeOn, so the result arrives on an io thread. postValue hands it to the same
        // versionObject that checkVersion feeds.
        compositeDisposable.add(principalDashboardService.getHomeTemplateVersion(action, platform, templateType)
            .subscribeOn(Schedulers.io())
            .subscribe({
                versionObject.postValue(it)
            }, {

            }))
    }

    /**
     * A negative version means nothing is cached yet. For example, with -1 a loading state is
     * posted first and any failure is posted as an error. With 3 the request runs silently and a
     * failure is dropped, so observers see no change.
     */
    fun fetchSchoolManagementTemplate(version: Int, action: String, platform: String, templateType: String) {
        if (version < 0) {
            dataObjectForPrincipal.postValue(DataResult.setLoading())
        }

        compositeDisposable.add(principalDashboardService.getHomeTemplate(action, platform, templateType)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Saves the new version number so a later call can pass it as the non-negative
                // version argument.
                ConfigSettings.getInstance().schoolManagementVersionNumber = it.version
                clearFile("SchoolManagementTemplate.txt")

                writeToFile("SchoolManagementTemplate.txt", JSONParser.getToJSON(it))
                saveTinyAppDetails(it.template.segments)
                dataObjectForPrincipal.postValue(DataResult.setResult(it))
            }, {
                if (version < 0) {
                    dataObjectForPrincipal.postValue(DataResult.setError(it))
                }
            }))
    }

    fun fetchInvitationCountDetails(accessToken: String, schoolId: String) {
        homeService.getInvitationCountDetails(accessToken, schoolId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                invitationCountDetails.postValue(it.data as InvitationCountDetails)
            }, {
            })
    }

    fun fetchAttendanceMarkingDetails(accessToken: String, schoolId: String, durationTypeType: DurationRangeType) {
        homeService.getInvitationCountDetails(accessToken, schoolId, durationTypeType.value)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                attendanceMarkingDetails.postValue(it.data as AttendanceMarkingDetails)
            }, {
            })
    }

    fun addSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        segmentResetMap[segmentIdentifier] = true
    }

    fun removeSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        // Keeps the key with false instead of removing it, which isResetSegment treats the same as
        // a key that was never added.
        segmentResetMap[segmentIdentifier] = false
    }

    /**
     * Returns true only for a stored true. For a segment flagged by addSegmentToReset it gives
     * true; after removeSegmentToReset, or for an unknown segment, it gives false.
     */
    fun isResetSegment(segmentIdentifier: SegmentIdentifier): Boolean = segmentResetMap[segmentIdentifier] != null && segmentResetMap[segmentIdentifier] as Boolean

    override fun onCleared() {
        super.onCleared()
        // clear disposes of the held subscriptions but leaves the container usable, unlike
        // dispose.
        compositeDisposable.clear()
    }
}
