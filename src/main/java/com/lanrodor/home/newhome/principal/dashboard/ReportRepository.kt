/*
 * Wraps ReportService for the principal dashboard reports and adapts its arguments. Dates become
 * yyyy-MM-dd strings, and preset lists come back sorted. Preset-based stats pass the preset id
 * straight through, while teacher-wise and class-wise stats take a date range. One Retrofit
 * service is built when this object is first used, and every call shares it. getToken also keeps
 * the fetched token in this object.
 */
package com.lanrodor.home.newhome.principal.dashboard

import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.home.newhome.principal.dto.ClassWiseVideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.ClassWiseWorksheetSolvedStatsDto
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseVideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.TeacherWiseWorksheetSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.VideosWatchedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSharedStatsDto
import com.lanrodor.home.newhome.principal.dto.WorksheetsSolvedStatsDto
import com.lanrodor.network.RestServiceProvider
import io.reactivex.Maybe
import io.reactivex.Single
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ReportRepository {

    /**
     * Only getToken's success path assigns this. It holds the body of the last token response.
     */
    private var token: String? = null
    private val service: ReportService =
        RestServiceProvider.Builder().buildAndGetService(ReportService::class.java)

    /**
     * This pattern governs every from/to query: a zero-padded year, month and day of 4, 2 and 2
     * digits, joined by hyphens.
     */
    const val pattern = "yyyy-MM-dd"
    /**
     * All date-range methods reuse this one formatter. It formats in the device's default time
     * zone, so each Date is sent as its local calendar day.
     */
    private val formatter = SimpleDateFormat(pattern, Locale.getDefault())

    fun getWorksheetPresets(): Single<ArrayList<FilterDto>> {
        return service.getWorksheetPresets()
            .map {
                // sort() orders the list in place by FilterDto's natural ordering, which requires
                // FilterDto to be Comparable. The same list instance is then emitted.
                it.sort()
                it
            }
    }

    fun getSharedWorksheetStats(presetId: String): Single<WorksheetsSharedStatsDto> {
        return service.getSharedWorksheetStats(
            presetId = presetId
        )
    }

    fun getTeacherWiseSharedWorksheetStats(startDate: Date, endDate: Date): Maybe<TeacherWiseWorksheetSharedStatsDto> {
        // Both ends go through the shared formatter, which drops the time of day, so the range is
        // sent as whole days.
        return service.getTeacherWiseSharedWorksheetStats(
            startDate = formatter.format(startDate),
            endDate = formatter.format(endDate)
        )
    }

    fun getSolvedWorksheetStats(presetId: String): Single<WorksheetsSolvedStatsDto> {
        return service.getSolvedWorksheetStats(
            presetId = presetId
        )
    }

    fun getClassWiseSolvedWorksheetsData(startDate: Date, endDate: Date): Maybe<ClassWiseWorksheetSolvedStatsDto> {
        return service.getClassWiseSolvedWorksheetsData(
            fromDate = formatter.format(startDate),
            toDate = formatter.format(endDate),
        )
    }

    fun getVideoPresets(): Single<ArrayList<FilterDto>> {
        return service.getVideoPresets()
            .map {
                // This is the same in-place sort as the worksheet presets use.
                it.sort()
                it
            }
    }

    fun getWatchedVideosStats(presetId: String): Single<VideosWatchedStatsDto> {
        return service.getWatchedVideosStats(
            presetId = presetId
        )
    }

    fun getSharedVideosStats(presetId: String): Single<VideosSharedStatsDto> {
        return service.getSharedVideosStats(
            presetId = presetId
        )
    }

    fun getToken(): Single<Response<String>> {
        val accountId = AccountCacheManager.getAccountId()
        // Takes the first cached relation. A null or empty relation list throws here,
        // synchronously, before any Single exists.
        val accountRelationId = AccountCacheManager.getRelation()!![0].accountRelationId

        // accountId!! likewise throws at once if the cache holds no account id.
        return service.getToken(
            accountId = accountId!!,
            accountRelationId = accountRelationId
        ).flatMap {
            // Because the return type is Response, an HTTP error still arrives as a value. A
            // non-2xx reply has a null body, so !! throws and the Single fails instead of
            // emitting.
            token = it.body()!!
            // The whole Response is re-emitted, so callers can still read its status code and
            // headers.
            Single.just(it)
        }
    }

    fun getTeacherWiseSharedVideosStats(startDate: Date, endDate: Date): Maybe<TeacherWiseVideosSharedStatsDto> {
        return service.getTeacherWiseSharedVideosStats(
            startDate = formatter.format(startDate),
            endDate = formatter.format(endDate)
        )
    }

    fun getClassWiseWatchedVideoStats(startDate: Date, endDate: Date): Maybe<ClassWiseVideosWatchedStatsDto> {
        return service.getClassWiseWatchedVideoStats(
            startDate = formatter.format(startDate),
            endDate = formatter.format(endDate)
        )
    }
}
