/*
 * Exposes the attendance and leave API calls to the rest of the app as a single shared object, so
 * callers never pass credentials themselves. Each method forwards its arguments to the
 * Retrofit-generated AttendanceService and adds the access token, plus the user id where the
 * endpoint needs one, both read from the shared UserManager at call time. The returned Single or
 * Maybe is passed back unchanged, so no request runs until the caller subscribes, and threading is
 * left to the caller.
 */
package com.lanrodor.home.newhome.teacher.sections.dailyattendance.repository

import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.entities.ResponseEntity
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.AttendanceData
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.HolidayMasterDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.StaffAttendanceResponseDto
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.model.TodaysAttendance
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.selfattendance.applyleave.ApplyLeaveModel
import com.lanrodor.selfattendance.applyleave.TeacherLeaveDto

import io.reactivex.Maybe
import io.reactivex.Single

import java.util.HashMap

object AttendanceRepositoty {

    /**
     * The UserManager instance is fetched once, but accessToken and userId are read from it on
     * every call, so a token that changes after login is still picked up.
     */
    val um: UserManager = UserManager.getInstance()
    /**
     * The Retrofit service proxy is built once, the first time this object is accessed, and all
     * calls share it.
     */
    private val service = TenoRestAdapter.getService().create(AttendanceService::class.java)

    fun getAttendanceByDateRange(startDate: String?, endDate: String?, approvalStatus: String?): Single<AttendanceData> {
        return service.getAttendanceByDateRange(um.accessToken, um.userId, startDate, endDate, approvalStatus)
    }
    
    fun getTodaysAttendance(): Single<TodaysAttendance> {
        return service.getTodaysAttendance(um.accessToken, um.userId)
    }

    fun markInTime(hashMap: HashMap<String, Any>) : Single<TodaysAttendance> {
         return service.markInTime(um.accessToken,hashMap)
    }

    /**
     * The attendance id goes into the URL path, so the out time is posted against one existing
     * record rather than in the body.
     */
    fun markOutTime(attendanceId: Int, hashMap: HashMap<String, Any>) : Single<TodaysAttendance> {
        return service.markOutTime(um.accessToken,attendanceId,hashMap)
   }

    fun attendanceRegularization(hashMap: HashMap<String, Any>) : Single<StaffAttendanceResponseDto> {
        return service.attendanceRegularization(um.accessToken,hashMap)
   }


    fun getHolidays(startDate: String?, endDate: String?) : Single<HolidayMasterDto> {
         return service.getHolidays(um.accessToken,startDate, endDate)
    }

    fun getTeacherLeaves(startDate: String?, endDate: String?) : Single<List<TeacherLeaveDto>> {
        return service.getTeacherLeaves(um.accessToken,startDate, endDate)
    }

    fun getApplyLeave(): Maybe<List<ApplyLeaveModel>> {
        return service.getLeaves(um.accessToken)
    }

    /**
     * Both createTeacherLeave overloads post to the same endpoint; this map form gets the response
     * wrapped in ResponseEntity.
     */
    fun createTeacherLeave(mMap: HashMap<String, Any>): Maybe<ResponseEntity<TeacherLeaveDto>> {
        return service.createTeacherLeaves(um.accessToken,mMap)
    }

    /**
     * This typed overload sends the DTO as the body and gets the bare TeacherLeaveDto back.
     */
    fun createTeacherLeave(mTeacherLeaveDto: TeacherLeaveDto): Maybe<TeacherLeaveDto> {
        return service.createTeacherLeaves(um.accessToken,mTeacherLeaveDto)
    }
}
