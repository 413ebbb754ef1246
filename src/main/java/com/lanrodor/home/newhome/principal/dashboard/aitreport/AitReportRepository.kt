/*
 * Singleton that builds one ReportService through RestServiceProvider and forwards each AIT report
 * request to it. It returns the RxJava Maybe or Single as is, except that the presets list is
 * sorted first. No scheduler is applied here, so callers decide which threads the requests use.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import com.lanrodor.home.newhome.principal.dashboard.ReportService
import com.lanrodor.home.newhome.principal.dto.AITStatDTO
import com.lanrodor.home.newhome.principal.dto.AITTopperDTO
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStatDTO
import com.lanrodor.network.RestServiceProvider
import io.reactivex.Maybe
import io.reactivex.Single

object AitReportRepository{
    /**
     * Created once, when the object is first initialized, and reused by every call.
     */
    private val aitStatReportService =
        RestServiceProvider.Builder().buildAndGetService(ReportService::class.java)


    /**
     * Sorts the fetched list in place by FilterDto's natural ordering before emitting it, so the
     * filter chips appear in that order.
     */
    fun getAITPresets(): Single<ArrayList<FilterDto>> = aitStatReportService.getAITPresets().map{
        it.apply {
            sort()
        }
    }

    //to get ait stat
    fun getAITResultStats(id:String): Maybe<AITStatDTO> = aitStatReportService.getAITResultStats(id)

    //to get AIT result
    fun getTimewiseAITResultStats(id:String):Maybe<TimewiseAITStatDTO> = aitStatReportService.getTimewiseAITResultStats(id)


    fun getClasswiseAITResultStats(fromDate:String,toDate:String): Single<ClasswiseAITStatDTO> = aitStatReportService.getClasswiseAITResultStats(fromDate,toDate)

    //to get classwise aITTopper
    fun getClasswiseAITTopper(fromDate: String, toDate: String):Single<AITTopperDTO> = aitStatReportService.getClasswiseAITTopper(fromDate,toDate)
}
