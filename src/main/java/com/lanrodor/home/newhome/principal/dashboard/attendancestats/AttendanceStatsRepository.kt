/*
 * Fetches attendance filter presets, stats and details through one ReportService, built on first
 * use of this object. It returns the service's Rx streams, changing only the presets.
 */
package com.lanrodor.home.newhome.principal.dashboard.attendancestats

import com.lanrodor.home.newhome.principal.dashboard.ReportService
import com.lanrodor.home.newhome.principal.dto.AttendanceDetailsDto
import com.lanrodor.home.newhome.principal.dto.AttendanceStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.network.RestServiceProvider
import io.reactivex.Maybe
import io.reactivex.Single

object AttendanceStatsRepository {
    private val attendanceReportService: ReportService =
        RestServiceProvider.Builder().buildAndGetService(ReportService::class.java)

    fun getAttendancePresets(): Single<ArrayList<FilterDto>> =
        attendanceReportService.getAttendancePresets().map {
            // Sorts the received list in place by FilterDto's natural order, then passes on the
            // same list.
            it.sort()
            it
        }

    fun getAttendanceResultStats(id: String): Maybe<AttendanceStatDTO> =
        attendanceReportService.getAttendanceResultStats(id)

    fun getAttendanceDetails(filterId: String): Maybe<AttendanceDetailsDto> =
        attendanceReportService.getAttendanceDetails(filterId)
}
