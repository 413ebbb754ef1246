/*
 * Serves the worksheet statistics dashboard: it fetches shared and solved worksheet stats, filter
 * presets and a token from ReportRepository, and formats date ranges and logs filter-selection
 * analytics. Each fetch method subscribes on the IO scheduler and returns a new MutableLiveData
 * right away. Success or error is later posted into that LiveData as a DataResult. All of these
 * subscriptions go into one CompositeDisposable, which is disposed when the ViewModel is cleared,
 * so no callbacks run after the screen is gone. The group lookups are different: they return the
 * database Maybe itself and leave subscribing to the caller.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.entities.GroupEntity
import com.lanrodor.home.newhome.principal.dashboard.ReportRepository
import com.lanrodor.home.newhome.principal.dto.ClassWiseWorksheetSolvedStatsDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import com.lanrodor.network.DataResult
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.NoSuchElementException

import retrofit2.Response

class WorksheetDetailedStatsViewModel : ViewModel() {

    /**
     * Holds every repository subscription started by the fetch methods, so that onCleared can
     * cancel them together.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Disposing here stops in-flight repository calls from posting into LiveData that no screen
     * observes any more.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Each call builds a new LiveData, so a caller must observe the instance returned by this
     * call. Values from earlier calls go to their own LiveData objects, not this one.
     */
    fun getSharedWorksheetStats(presetId: String): MutableLiveData<DataResult<WorksheetsSharedStatsDto>> {
        val result = MutableLiveData<DataResult<WorksheetsSharedStatsDto>>()
        compositeDisposable.add(
            ReportRepository.getSharedWorksheetStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        // postValue is used because this callback runs on an IO thread, and
                        // setValue may only be called from the main thread.
                        result.postValue(DataResult.setResult(it))
                    }, {
                        result.postValue(DataResult.setError(it))
                    }
                )
        )
        return result
    }

    /**
     * Same pattern as getSharedWorksheetStats: subscribe on IO, then post a DataResult success or
     * error into a fresh LiveData.
     */
    fun getWorksheetPresets(): MutableLiveData<DataResult<ArrayList<FilterDto>>> {
        val result = MutableLiveData<DataResult<ArrayList<FilterDto>>>()
        compositeDisposable.add(
            ReportRepository.getWorksheetPresets()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        result.postValue(DataResult.setResult(it))
                    }, {
                        result.postValue(DataResult.setError(it))
                    }
                )
        )
        return result
    }

    /**
     * The full Retrofit Response is wrapped rather than just its body, so observers can inspect
     * the status and headers themselves.
     */
    fun getToken(): MutableLiveData<DataResult<Response<String>>> {
        val result = MutableLiveData<DataResult<Response<String>>>()
        compositeDisposable.add(
            ReportRepository.getToken()
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        result.postValue(DataResult.setResult(it))
                    }, {
                        result.postValue(DataResult.setError(it))
                    }
                )
        )
        return result
    }

    /**
     * Unlike the preset-based fetches, this one passes a completion callback, so a source that
     * finishes without emitting is also reported.
     */
    fun getTeacherWiseSharedWorksheetStats(
        startDate: Date,
        endDate: Date
    ): MutableLiveData<DataResult<TeacherWiseWorksheetSharedStatsDto>> {
        val result = MutableLiveData<DataResult<TeacherWiseWorksheetSharedStatsDto>>()
        compositeDisposable.add(
            ReportRepository.getTeacherWiseSharedWorksheetStats(startDate, endDate)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        result.postValue(DataResult.setResult(it))
                    }, {
                        if (it is NoSuchElementException)
                            result.postValue(DataResult.setError(it))
                        else
                            result.postValue(DataResult.setError(it))
                    },
                    {
                        // A null result tells observers that the request finished with no stats.
                        // Without it, they would never get a terminal value for an empty source.
                        result.postValue(DataResult.setResult(null))
                    }
                )
        )
        return result
    }

    fun getSolvedWorksheetStats(presetId: String): MutableLiveData<DataResult<WorksheetsSolvedStatsDto>> {
        val result = MutableLiveData<DataResult<WorksheetsSolvedStatsDto>>()
        compositeDisposable.add(
            ReportRepository.getSolvedWorksheetStats(presetId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        result.postValue(DataResult.setResult(it))
                    }, {
                        result.postValue(DataResult.setError(it))
                    }
                )
        )
        return result
    }

    /**
     * Follows the teacher-wise method: success, error and empty completion each post one
     * DataResult, with null standing for no data.
     */
    fun getClassWiseSolvedWorksheetStats(
        startDate: Date,
        endDate: Date
    ): MutableLiveData<DataResult<ClassWiseWorksheetSolvedStatsDto>> {
        val result = MutableLiveData<DataResult<ClassWiseWorksheetSolvedStatsDto>>()
        compositeDisposable.add(
            ReportRepository.getClassWiseSolvedWorksheetsData(startDate, endDate)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        result.postValue(DataResult.setResult(it))
                    }, {

                        if (it is NoSuchElementException)
                            result.postValue(DataResult.setError(it))
                        else
                            result.postValue(DataResult.setError(it))
                    },
                    {
                        result.postValue(DataResult.setResult(null))
                    }
                )
        )
        return result
    }


    /**
     * The caller subscribes and disposes this Maybe itself, since it is not added to
     * compositeDisposable. The query runs on IO and its result is delivered on the main thread.
     */
    fun getAllTeachersGroupEntity(): Maybe<GroupEntity> {
        return TenoAppDatabase.buildDatabase().groupsDAO()
            .getGroupByTypeAsync(GroupType.allTeachers.groupTypeValue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Same lookup as getAllTeachersGroupEntity, keyed by the all-students group type.
     */
    fun getAllStudentsGroupEntity(): Maybe<GroupEntity> {
        return TenoAppDatabase.buildDatabase().groupsDAO()
            .getGroupByTypeAsync(GroupType.allStudents.groupTypeValue)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Date.equals compares exact milliseconds, so two Dates on the same calendar day but at
     * different times take the range branch. That branch prints the same day twice around the
     * dash.
     */
    fun getFormattedDateForFilter(startDate: Date, endDate: Date): String {
        return if(startDate == endDate) {
            startDate.getFormattedDate("d MMM yyyy")
        } else {
            startDate.getFormattedDate("d MMM yyyy") + " - " + endDate.getFormattedDate("d MMM yyyy")
        }
    }

    /**
     * A single-day selection is shown with the weekday name in front of the date. A range shows
     * only the plain start and end dates joined by a dash.
     */
    fun getFormattedDateRange(startDate: Date, endDate: Date): String {
        return if (startDate == endDate)
            startDate.getFormattedDate("EEEE, d MMM yyyy")
        else
            "${startDate.getFormattedDate("d MMM yyyy")} - ${endDate.getFormattedDate("d MMM yyyy")}"
    }


    /**
     * Sends the selected filter's id under the Worksheets feature tag. Any exception is caught and
     * passed to the error reporter, so an analytics failure never reaches the caller.
     */
    fun logFilterSelectedEvent(filter: FilterDto){
        try {
            val params = HashMap<String, Any>()
            params["Feature"] = "Worksheets"
            params["Filter Values"] = filter.id
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_time_filters_principal.value,  params)
        }catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

}
