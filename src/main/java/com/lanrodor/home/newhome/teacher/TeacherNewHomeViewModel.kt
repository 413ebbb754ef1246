/*
 * Holds the teacher home screen's state and fetches it from the home service. Each request runs on
 * an RxJava io thread, and its subscription joins one CompositeDisposable that onCleared disposes.
 * Results reach observers through postValue on the LiveData fields. Before posting, the template
 * fetch records the version in ConfigSettings, writes the template as JSON to the app's files
 * directory and registers its tiny apps, so the cache and the tiny app records are already in
 * place when observers see the template. Failures are only logged, and no LiveData field is told
 * about them.
 */
package com.lanrodor.home.newhome.teacher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.TinyAppDetails
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.RecommendedWorksheetShareDTO
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

/**
 * Teacher home state: the segment template (cached in TenoNewJson.txt, shared with the other
 * homes), its server version, and the recommended worksheets and videos to share.
 */
class TeacherNewHomeViewModel : ViewModel() {

    /**
     * Every subscription made here is added to this container, so onCleared can stop all of them
     * at once.
     */
    private val compositeDisposable = CompositeDisposable()
    private val homeService: TeacherHomeService =
        TenoRestAdapter.getService().create(TeacherHomeService::class.java)

    /**
     * Declared var, so observers attached to this instance would stop hearing updates if another
     * MutableLiveData were assigned in its place.
     */
    var dataObject: MutableLiveData<DataObject> = MutableLiveData()
    var versionObject: MutableLiveData<DataObjectForVersion> = MutableLiveData()
    val recommendedWorksheets: MutableLiveData<List<RecommendedWorksheetShareDTO>> = MutableLiveData()
    val recommendedVideos: MutableLiveData<MutableList<VideoDetails>> = MutableLiveData()

    /**
     * Plain holders with no writes in this class; because they live in the view model, they
     * survive configuration changes.
     */
    var homeClickedApp: AppsDTO? = null
    var homeSegmentDTO: SegmentDTO? = null
    private var density: String? = null
    /**
     * A missing key counts as not reset. removeSegmentToReset stores false rather than removing
     * the key, so isResetSegment treats both cases alike.
     */
    private val segmentResetMap = mutableMapOf<SegmentIdentifier, Boolean>()

    fun getDensity(): String? = density

    fun setDensity(density: String?) {
        this.density = density
    }

    /**
     * Both subscribeOn and observeOn use io, so the file write and the tiny app inserts stay off
     * the main thread; postValue is required because the success block runs on that background
     * thread.
     */
    fun fetchHomeTemplate(accessToken: String, roleId: String, platform: String) {
        compositeDisposable.add(homeService.getHomeTemplate(accessToken, roleId, platform)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({
                // In RxJava, an exception thrown in this block (such as this cast failing) goes to
                // the error consumer below and is only logged, and dataObject is not posted.
                val data = it.data as DataObject
                ConfigSettings.getInstance().newHomeVersion = data.version
                // writeToFile catches and logs its own failures, so a failed write still lets the
                // tiny apps be saved and the template be posted.
                writeToFile("TenoNewJson.txt", JSONParser.getToJSON(data))
                // A null template or null segments list saves nothing.
                saveTinyAppDetails(data.template?.segments)
                dataObject.postValue(data)
            }, {
                ErrorReportProvider.logError(it)
            }))
    }

    /**
     * Here the result is observed on the main thread; postValue still delivers it to observers on
     * the main thread.
     */
    fun checkVersion(accessToken: String, roleId: String, platform: String, action: String) {
        compositeDisposable.add(homeService.getHomeTemplateVersion(accessToken, roleId, platform, action)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                versionObject.postValue(it.data as DataObjectForVersion)
            }, {
                ErrorReportProvider.logError(it)
            }))
    }

    /**
     * This request has no observeOn, so the callback runs on an io thread and the value must be
     * posted rather than set.
     */
    fun getRecommendedWorksheetForTeacher() {
        compositeDisposable.add(homeService.getRecommendedWorksheetForTeacher()
            .subscribeOn(Schedulers.io())
            .subscribe({
                recommendedWorksheets.postValue(it)
            }, {
                ErrorReportProvider.logError(it)
            }))
    }

    fun getRecommendedVideosForTeacher() {
        compositeDisposable.add(homeService.getRecommendedVideosForTeacher()
            .subscribeOn(Schedulers.io())
            .subscribe({
                // toMutableList builds a new MutableList, matching the LiveData's element type,
                // and observers receive that copy.
                recommendedVideos.postValue(it.toMutableList())
            }, {
                ErrorReportProvider.logError(it)
            }))
    }

    fun addSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        segmentResetMap[segmentIdentifier] = true
    }

    fun removeSegmentToReset(segmentIdentifier: SegmentIdentifier) {
        segmentResetMap[segmentIdentifier] = false
    }

    /**
     * Comparing with true turns a missing key, which reads as null, into false.
     */
    fun isResetSegment(segmentIdentifier: SegmentIdentifier): Boolean =
        segmentResetMap[segmentIdentifier] == true

    /**
     * writeText replaces any existing content (UTF-8 by default), and every exception is logged
     * here instead of being thrown.
     */
    private fun writeToFile(fileName: String, content: String) {
        try {
            File(TenoContext.getInstance().filesDir, fileName).writeText(content)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Visits every app in every segment. isTinyApp == true skips both false and null. A tiny app
     * must carry minimumAppVersion, because a null value throws at !!, which ends the walk and,
     * inside fetchHomeTemplate, keeps dataObject from being posted.
     */
    private fun saveTinyAppDetails(segments: List<SegmentDTO>?) {
        segments?.forEach { segment ->
            segment.apps?.forEach { app ->
                if (app.isTinyApp == true) {
                    TinyAppDetails.insertTinyAppDetail(app.appId, app.appUrlKey, app.identifier, app.minimumAppVersion!!)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
