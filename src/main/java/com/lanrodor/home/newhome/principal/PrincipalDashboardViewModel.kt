/*
 * Loads and caches the principal dashboard's data for the screen layer: the home template and its
 * version, worksheet, video, fee, AIT and attendance statistics, and recent memories. Each fetch
 * subscribes to a service or repository stream on the io scheduler and reports through LiveData
 * wrapped in DataResult states (loading, result, error, complete). The template and version go to
 * shared fields; most other calls return a fresh LiveData per call. A template fetch also saves
 * the version in ConfigSettings, rewrites a local template file and stores tiny-app rows. Every
 * subscription goes into one CompositeDisposable, which onCleared disposes.
 */
package com.lanrodor.home.newhome.principal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.TenoContext
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.dao.TinyAppDetails
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.home.entities.DataObjectForVersion
import com.lanrodor.home.newhome.commons.entities.AppsDTO
import com.lanrodor.home.newhome.commons.entities.DataObject
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.principal.dashboard.ReportRepository
import com.lanrodor.home.newhome.principal.dashboard.aitreport.AitReportRepository
import com.lanrodor.home.newhome.principal.dashboard.attendancestats.AttendanceStatsRepository
import com.lanrodor.home.newhome.principal.dashboard.feestats.FeeStatRepository
import com.lanrodor.home.newhome.principal.dashboard.memories.MemoriesRepository
import com.lanrodor.home.newhome.principal.dto.AITStatDTO
import com.lanrodor.home.newhome.principal.dto.AttendanceDetailsDto
import com.lanrodor.home.newhome.principal.dto.AttendanceStatDTO
import com.lanrodor.home.newhome.principal.dto.FeeStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.MemoriesDetails
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import com.lanrodor.network.DataResult
import com.lanrodor.network.RestServiceProvider
import com.lanrodor.xmpp.utils.JSONParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.PrintWriter

class PrincipalDashboardViewModel : ViewModel() {
    /**
     * Holds every subscription made below, so onCleared can cancel all network work still in
     * flight at once.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Sent as the last argument of the memories request in getRecentMemories.
     */
    val RECENT_MEMORIES_TO_FETCH = 10

    var density: String? = null

    /**
     * Shared template state written by fetchPrincipalDashBoardTemplate; observers may get a
     * loading or error state only when that call's versionNumber is negative.
     */
    var dataObject : MutableLiveData<DataResult<DataObject>> = MutableLiveData()

    /**
     * Receives the version returned by checkVersion.
     */
    var versionObject : MutableLiveData<DataObjectForVersion> = MutableLiveData()

    /**
     * Built once when the ViewModel is created, then reused by checkVersion and
     * fetchPrincipalDashBoardTemplate.
     */
    private var service = RestServiceProvider.getNewServiceProvider().create(
        PrincipalDashboardService::class.java
    )

    var selectedWorksheetFilter: FilterDto? = null
    var selectedVideoFilter: FilterDto? = null

    /**
     * Per-preset caches keyed by presetId, filled by the matching fetch methods only when the
     * response holds non-empty data; a later non-empty response for the same presetId replaces the
     * entry.
     */
    var worsheetsSolvedByStudentsMap = mutableMapOf<String, WorksheetsSolvedStatsDto>()
    var worsheetsSharedByTeachersMap = mutableMapOf<String, WorksheetsSharedStatsDto>()
    var videosWatchedByStudentsMap = mutableMapOf<String, VideosWatchedStatsDto>()
    var videosSharedByTeachersMap = mutableMapOf<String, VideosSharedStatsDto>()

    /**
     * There is no observeOn, so the callback runs on an io thread and must use postValue. The
     * error callback is empty, so on failure versionObject keeps its previous value and observers
     * hear nothing.
     */
    fun checkVersion(action: String, platform: String, templateType: String){
        compositeDisposable.add(service.getHomeTemplateVersion(action, platform, templateType)
            .subscribeOn(Schedulers.io())
            .subscribe({ version ->
                versionObject.postValue(version)
            }, {
            })
        )
    }

    /**
     * Opening a PrintWriter on a path creates the file or truncates it to zero length; printing an
     * empty string leaves it empty. Any failure is logged and not rethrown, so callers carry on.
     */
    fun clearFile(fileName: String){
        try {
            val writer =  PrintWriter(TenoContext.getInstance().filesDir.toString()+File.separator+fileName, "UTF-8")
            writer.print("")
            writer.close();
        }catch (err:Exception){
            ErrorReportProvider.logError(err)
        }
    }

    /**
     * FileWriter opened without the append flag replaces the whole file content with
     * templateObject. Errors are logged and swallowed, so a failed write leaves the caller
     * unaware.
     */
    fun writeToFile(fileName: String, templateObject: String){
        try {
            val file = File(TenoContext.getInstance().filesDir,fileName)
            val fw = FileWriter(file.absoluteFile)
            val bw = BufferedWriter(fw)
            bw.write(templateObject)
            bw.close()
        }catch (err:Exception){
            ErrorReportProvider.logError(err)
        }
    }

    /**
     * A null segment list is ignored, and so is a segment whose apps are null or empty; each
     * remaining segment's apps go to saveTinyAppDetailsInDb.
     */
    private fun saveTinyAppDetails(segments: List<SegmentDTO>? ){
        if (segments!= null){
            for (segment : SegmentDTO in segments){
                if (segment.apps != null && segment.apps!!.size!=0){
                    saveTinyAppDetailsInDb(segment.apps)
                }
            }
        }
    }

    fun saveTinyAppDetailsInDb(apps : List<AppsDTO>? ){
        if(apps == null){
            return
        }
        for(app: AppsDTO in apps){
            // isTinyApp is force-unwrapped, so an app with a null flag throws here;
            // minimumAppVersion must also be non-null for tiny apps. Non-tiny apps are skipped.
            if (app.isTinyApp!!){
                TinyAppDetails.insertTinyAppDetail(app.appId,app.appUrlKey,app.identifier,app.minimumAppVersion!!)
            }
        }
    }

    /**
     * Example: versionNumber -1 posts loading, then a result or error. versionNumber 3 posts
     * nothing up front, and a failure is silent; only a success updates observers.
     */
    fun fetchPrincipalDashBoardTemplate(versionNumber: Int, action: String, platform: String, templateType: String){

        if (versionNumber<0) {
            dataObject.postValue(DataResult.setLoading())
        }

        // The success lambda's parameter is named dataObject and shadows the field, which is why
        // the post below goes through this.dataObject.
        compositeDisposable.add(service.getHomeTemplate(action, platform, templateType)
            .subscribeOn(Schedulers.io())
            .subscribe({ dataObject ->
                ConfigSettings.getInstance().principalDashboardVersion = dataObject.version
                clearFile("PrincipalTemplate.txt")
                var json = JSONParser.getToJSON(dataObject)
                writeToFile("PrincipalTemplate.txt", json)
                saveTinyAppDetails(dataObject.template.segments)
                this.dataObject.postValue(DataResult.setResult(dataObject))
            }, {
                if (versionNumber<0) {
                    // No lambda parameter shadows the name here, so this is the dataObject field.
                    dataObject.postValue(DataResult.setError(it))
                }
            })
        )
    }

    /**
     * Each call makes a new LiveData and a new subscription, so callers should observe the
     * returned object rather than calling again per observer.
     */
    fun fetchWorksheetPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> =
        MutableLiveData<DataResult<ArrayList<FilterDto>>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getWorksheetPresets()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // A non-empty list is posted as a result and an empty one as Complete,
                        // letting observers tell no presets from data.
                        if (it.size > 0)
                            this.postValue(DataResult.setResult(it))
                        else
                            this.postValue(DataResult.setComplete())
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    fun fetchSolvedWorksheetsStats(presetId : String): MutableLiveData<DataResult<WorksheetsSolvedStatsDto>> =
        MutableLiveData<DataResult<WorksheetsSolvedStatsDto>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getSolvedWorksheetStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Both branches post the same result; the branch only decides whether the
                        // response is cached in worsheetsSolvedByStudentsMap under presetId.
                        if (it.data==null || it.data!!.isEmpty()) {
                            this.postValue(DataResult.setResult(it))
                        }else {
                            worsheetsSolvedByStudentsMap[presetId] = it
                            this.postValue(DataResult.setResult(it))
                        }
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    fun fetchSharedWorksheetsStats(presetId: String): MutableLiveData<DataResult<WorksheetsSharedStatsDto>>  =
        MutableLiveData<DataResult<WorksheetsSharedStatsDto>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getSharedWorksheetStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Same rule as the solved-worksheet fetch: empty or null data is posted
                        // but not stored in worsheetsSharedByTeachersMap.
                        if (it.data==null || it.data!!.isEmpty()) {
                            this.postValue(DataResult.setResult(it))
                        }else {
                            worsheetsSharedByTeachersMap[presetId] = it
                            this.postValue(DataResult.setResult(it))
                        }
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    fun fetchVideoPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> =
        MutableLiveData<DataResult<ArrayList<FilterDto>>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getVideoPresets()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Mirrors fetchWorksheetPresets: an empty list becomes Complete rather
                        // than a result.
                        if (it.size > 0)
                            this.postValue(DataResult.setResult(it))
                        else
                            this.postValue(DataResult.setComplete())
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    fun fetchWatchedVideosStats(presetId: String): MutableLiveData<DataResult<VideosWatchedStatsDto>>  =
        MutableLiveData<DataResult<VideosWatchedStatsDto>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getWatchedVideosStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Only non-empty data is cached in videosWatchedByStudentsMap; every
                        // success is posted either way.
                        if (it.data==null || it.data!!.isEmpty()) {
                            this.postValue(DataResult.setResult(it))
                        }else {
                            videosWatchedByStudentsMap[presetId] = it
                            this.postValue(DataResult.setResult(it))
                        }
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    fun fetchSharedVideosStats(presetId: String): MutableLiveData<DataResult<VideosSharedStatsDto>>  =
        MutableLiveData<DataResult<VideosSharedStatsDto>>().apply {
            this.postValue(DataResult.setLoading())
            compositeDisposable.add(ReportRepository.getSharedVideosStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // Only non-empty data is cached in videosSharedByTeachersMap; every
                        // success is posted either way.
                        if (it.data==null || it.data!!.isEmpty()) {
                            this.postValue(DataResult.setResult(it))
                        }else {
                            videosSharedByTeachersMap[presetId] = it
                            this.postValue(DataResult.setResult(it))
                        }
                    },
                    {
                        this.postValue(DataResult.setError(it))
                    }
                ))
        }

    /**
     *  Get Fee Stats presets
     */
    fun getFeeStatsPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> {
        val feeStatsPresets = MutableLiveData<DataResult<ArrayList<FilterDto>>>()
        // Loading is posted before subscribing, so observers see it first unless the response
        // arrives before the main thread dispatches it; postValue then delivers only the latest
        // value.
        feeStatsPresets.postValue(DataResult.setLoading())
        compositeDisposable.add(
            FeeStatRepository.getFeeStatsPresets()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { feeStats ->
                        feeStatsPresets.postValue(DataResult.setResult(feeStats))
                    },
                    { throwable ->
                        feeStatsPresets.postValue(DataResult.setError(throwable))
                    }
                )
        )
        return feeStatsPresets
    }

    /**
     * Get Fee vs Stats
     * @param presetId is id of viewName for the fee Stats
     * @param fromDate is a start point in date range
     * @param toDate is a end point in date range
     */
    fun getFeeStats(presetId: String, fromDate: String?, toDate: String?): MutableLiveData<DataResult<FeeStatDTO>> {
        val feeStats = MutableLiveData<DataResult<FeeStatDTO>>()
        // Null fromDate or toDate values are passed straight to FeeStatRepository, which decides
        // how an open range is handled.
        feeStats.postValue(DataResult.setLoading())
        compositeDisposable.add(
            FeeStatRepository.getFeeStats(presetId, fromDate, toDate)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    { feeStat ->
                        feeStats.postValue(DataResult.setResult(feeStat))
                    },
                    { throwable ->
                        feeStats.postValue(DataResult.setError(throwable))
                    }
                )
        )
        return feeStats
    }

    /**
     * it details about AIT report presets
     */
    fun getAITPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> {
        val filter = MutableLiveData<DataResult<ArrayList<FilterDto>>>()
        // No loading state is set, so the returned LiveData has no value until the response
        // arrives. Because of observeOn(mainThread), setValue is used instead of postValue.
        compositeDisposable.add(AitReportRepository.getAITPresets()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                filter.setValue(DataResult.setResult(it))
            }, {
                filter.setValue(DataResult.setError(it))
            })
        )
        return filter
    }

    /**
     *  get AIt stat's details of the selected report in {@Param selectedFilter}
     */
    fun getAITResultStats(selectedFilter: FilterDto): LiveData<DataResult<AITStatDTO>> {
        val stats = MutableLiveData<DataResult<AITStatDTO>>()
        // Only selectedFilter.id is sent; the rest of the filter is not used.
        compositeDisposable.add(AitReportRepository.getAITResultStats(selectedFilter.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                stats.setValue(DataResult.setResult(it))
            }, {
                stats.setValue(DataResult.setError(it))
            },{
                // When the stream completes, this sets Complete after any result, so the
                // LiveData's last value is Complete. Observers active at the time see the result
                // first; an observer attached later sees only Complete.
                stats.setValue(DataResult.setComplete())
            })
        )

        return stats
    }




    /**
     * it details about attendance presets, with start date and end date until which it is valid
     */
    fun getAttendancePresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> {
        val filter = MutableLiveData<DataResult<ArrayList<FilterDto>>>()
        // Like getAITPresets: no loading state, and setValue on the main thread.
        compositeDisposable.add(AttendanceStatsRepository.getAttendancePresets()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    filter.setValue(DataResult.setResult(it))
                }, {
                    filter.setValue(DataResult.setError(it))
                })
        )
        return filter
    }

    /**
     *  get attendance stat's details of the selected report in {@Param selectedFilter}
     */
    fun getAttendanceResultStats(selectedFilter: FilterDto): MutableLiveData<DataResult<AttendanceStatDTO>> {
        val stats = MutableLiveData<DataResult<AttendanceStatDTO>>()
        // Only selectedFilter.id is sent. Unlike getAITResultStats there is no completion
        // callback, so the last value stays the result or error.
        compositeDisposable.add(AttendanceStatsRepository.getAttendanceResultStats(selectedFilter.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stats.setValue(DataResult.setResult(it))
                }, {
                    stats.setValue(DataResult.setError(it))
                })
        )

        return stats
    }

    fun getAttendanceDetails(filterId: String): MutableLiveData<DataResult<AttendanceDetailsDto>> {
        val details = MutableLiveData<DataResult<AttendanceDetailsDto>>()
        // Everything here is posted from io threads, so loading, result and complete can merge: if
        // several posts land before the main thread runs, observers get only the last one, for
        // example Complete without the result.
        details.postValue(DataResult.setLoading())
        compositeDisposable.add(AttendanceStatsRepository.getAttendanceDetails(filterId)
                .subscribeOn(Schedulers.io())
                .subscribe({ data->
                    details.postValue(DataResult.setResult(data))
                }, {
                    details.postValue(DataResult.setError(it))
                },{
                    details.postValue(DataResult.setComplete())
                })
        )
        return details
    }

    fun getRecentMemories(): LiveData<List<MemoriesDetails>>{
        val list = MutableLiveData<List<MemoriesDetails>>()
        // The access token and the user and school ids come from the shared UserManager at call
        // time; the ids are converted to Int for the repository.
        val u = UserManager.getInstance()
        compositeDisposable.add(MemoriesRepository.getRecentMemories(u.accessToken,u.userId.toInt(),u.schoolId.toInt(),0,RECENT_MEMORIES_TO_FETCH)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    list.setValue(it.data)
                },{
                    // A failure is shown as an empty list, so observers cannot tell an error from
                    // having no memories.
                    list.setValue(emptyList())
                }))
        return list
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops all pending subscriptions; LiveData objects already returned get no
        // further values afterward.
        compositeDisposable.dispose()
    }
}
