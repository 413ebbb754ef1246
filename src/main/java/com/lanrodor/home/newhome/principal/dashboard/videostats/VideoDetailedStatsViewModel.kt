/*
 * Loads and shapes data for the video statistics screen. Each stats, preset or token method starts
 * a ReportRepository request on the io scheduler and stores its subscription in
 * compositeDisposable. It returns a new MutableLiveData that later receives either a DataResult
 * result or a DataResult error. The group lookups instead return an unsubscribed Maybe from the
 * local database, so the caller subscribes. The remaining methods format dates for labels and send
 * a filter analytics event.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.entities.GroupEntity
import com.lanrodor.home.newhome.principal.dashboard.ReportRepository
import com.lanrodor.home.newhome.principal.dto.ClassWiseVideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.network.DataResult
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.Date
import java.util.NoSuchElementException

class VideoDetailedStatsViewModel : ViewModel() {

    /**
     * Every repository subscription made by this class is added here, so the single dispose in
     * onCleared cancels all pending requests together.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Disposing when the ViewModel is cleared stops in-flight requests from posting to
        // LiveData that nothing observes anymore.
        compositeDisposable.dispose()
    }

    /**
     * Each call starts a new request and returns a new LiveData, so the caller must observe the
     * returned instance; a later call does not update an earlier one.
     */
    fun getSharedVideoStats(presetId: String): MutableLiveData<DataResult<VideosSharedStatsDto>> {
        val response = MutableLiveData<DataResult<VideosSharedStatsDto>>()
        val disposable = ReportRepository.getSharedVideosStats(presetId)
            .subscribeOn(Schedulers.io())
            .subscribe({
                // postValue is needed because no observeOn is applied, so these callbacks run on
                // an io thread, where setValue would throw.
                response.postValue(DataResult.setResult(it))
            }, {
                response.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return response
    }

    fun getVideosPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> {
        val presets = MutableLiveData<DataResult<ArrayList<FilterDto>>>()
        // Presets come from the repository's getWorksheetPresets call and arrive in the same
        // result-or-error wrapper as the stats.
        val disposable = ReportRepository.getWorksheetPresets()
            .subscribeOn(Schedulers.io())
            .subscribe({
                presets.postValue(DataResult.setResult(it))
            }, {
                presets.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return presets
    }

    fun getToken(): MutableLiveData<DataResult<Response<String>>> {
        val token = MutableLiveData<DataResult<Response<String>>>()
        val disposable = ReportRepository.getToken()
            .subscribeOn(Schedulers.io())
            .subscribe({
                token.postValue(DataResult.setResult(it))
            }, {
                token.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return token
    }

    fun getTeacherWiseSharedVideoStats(
        startDate: Date,
        endDate: Date
    ): MutableLiveData<DataResult<TeacherWiseVideosSharedStatsDto>> {
        val response = MutableLiveData<DataResult<TeacherWiseVideosSharedStatsDto>>()
        // The third callback handles completion without an item and posts a null result, so
        // observers still receive a value when there are no stats.
        val disposable = ReportRepository.getTeacherWiseSharedVideosStats(startDate, endDate)
            .subscribeOn(Schedulers.io())
            .subscribe({
                response.postValue(DataResult.setResult(it))
            }, {
                // Both branches post the error unchanged, so a NoSuchElementException reaches the
                // observer in the same way as any other failure.
                if (it is NoSuchElementException) {
                    response.postValue(DataResult.setError(it))
                } else {
                    response.postValue(DataResult.setError(it))
                }
            }, {
                // Completed without a value: no stats available
                response.postValue(DataResult.setResult(null))
            })
        compositeDisposable.add(disposable)
        return response
    }

    fun getWatchedVideosStats(presetId: String): MutableLiveData<DataResult<VideosWatchedStatsDto>> {
        val response = MutableLiveData<DataResult<VideosWatchedStatsDto>>()
        val disposable = ReportRepository.getWatchedVideosStats(presetId)
            .subscribeOn(Schedulers.io())
            .subscribe({
                response.postValue(DataResult.setResult(it))
            }, {
                response.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return response
    }

    fun getClassWiseWatchedVideoStats(
        startDate: Date,
        endDate: Date,
    ): MutableLiveData<DataResult<ClassWiseVideosWatchedStatsDto>> {
        val response = MutableLiveData<DataResult<ClassWiseVideosWatchedStatsDto>>()
        // This follows the same three-way handling as the teacher-wise call: an item, an error, or
        // an empty completion mapped to a null result.
        val disposable = ReportRepository.getClassWiseWatchedVideoStats(startDate, endDate)
            .subscribeOn(Schedulers.io())
            .subscribe({
                response.postValue(DataResult.setResult(it))
            }, {
                if (it is NoSuchElementException) {
                    response.postValue(DataResult.setError(it))
                } else {
                    response.postValue(DataResult.setError(it))
                }
            }, {
                // Completed without a value: no stats available
                response.postValue(DataResult.setResult(null))
            })
        compositeDisposable.add(disposable)
        return response
    }

    /**
     * The query is returned unsubscribed and never added to compositeDisposable, so the caller
     * owns the subscription and must dispose of it. Results arrive on the main thread.
     */
    fun getAllTeachersGroupEntity(): Maybe<GroupEntity> {
        return TenoAppDatabase.buildDatabase().groupsDAO()
            .getGroupByTypeAsync(GroupType.allTeachers.groupTypeValue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getAllStudentsGroupEntity(): Maybe<GroupEntity> {
        return TenoAppDatabase.buildDatabase().groupsDAO()
            .getGroupByTypeAsync(GroupType.allStudents.groupTypeValue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getFormattedDateForFilter(startDate: Date, endDate: Date): String {
        // Date equality compares exact milliseconds, so two dates on the same day with different
        // times fall to the range branch.
        return if (startDate == endDate)
            startDate.getFormattedDate("d MMM yyyy")
        else
            startDate.getFormattedDate("d MMM yyyy") +
                    " - " + endDate.getFormattedDate("d MMM yyyy")
    }

    fun getFormattedDateRange(startDate: Date, endDate: Date): String {
        // Only a single-day value gets the weekday name through EEEE; a range shows both ends
        // without it.
        return if (startDate == endDate)
            startDate.getFormattedDate("EEEE, d MMM yyyy")
        else
            startDate.getFormattedDate("d MMM yyyy") +
                    " - " + endDate.getFormattedDate("d MMM yyyy")
    }

    fun logFilterSelectedEvent(filter: FilterDto) {
        // Failures while building or sending the event are reported through ErrorReportProvider
        // and swallowed, so analytics errors never reach the caller.
        try {
            val eventDataHashMap = HashMap<String, Any>()
            eventDataHashMap["Feature"] = "Videos"
            // Only the filter's id is sent under Filter Values, next to the fixed Feature value
            // "Videos".
            eventDataHashMap["Filter Values"] = filter.id
            AnalyticsWrapper.trackAnalyticsEvent(
                CleverTapEvents.tap_time_filters_principal.value,
                eventDataHashMap
            )
        } catch (exception: Exception) {
            ErrorReportProvider.logError(exception)
        }
    }
}
