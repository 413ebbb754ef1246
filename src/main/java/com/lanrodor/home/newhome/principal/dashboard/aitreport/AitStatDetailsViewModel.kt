/*
 * Holds the AIT report screen's state and turns the repository's Rx calls into LiveData for the
 * fragment. Each fetch creates a new MutableLiveData, subscribes on the io scheduler, delivers on
 * the main thread and wraps the outcome in DataResult. Every subscription goes into one
 * CompositeDisposable, which onCleared disposes. The topper fetch also stores its result in
 * aitTopperDTO, which the fragment reads when switching standards.
 */
package com.lanrodor.home.newhome.principal.dashboard.aitreport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.util.getFormattedDate
import com.lanrodor.home.newhome.principal.dto.AITTopperDTO
import com.lanrodor.home.newhome.principal.dto.ClasswiseAITStatDTO
import com.lanrodor.home.newhome.principal.dto.FilterDto
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStat
import com.lanrodor.home.newhome.principal.dto.TimewiseAITStatDTO
import com.lanrodor.network.DataResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AitStatDetailsViewModel : ViewModel() {
    /**
     * Collects every request subscription. Disposing it in onCleared stops pending callbacks from
     * writing to LiveData after the screen is gone.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    var selectedAitFilter: FilterDto? = null
    var timewiseAITStatDTO : TimewiseAITStatDTO? = null
    /**
     * Set only by a successful topper fetch. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var aitTopperDTO : AITTopperDTO
    /**
     * Assigned by the fragment in onCreate from its arguments.
     */
    lateinit var aitFilters: ArrayList<FilterDto>

    /**
     * Fetch timewise AIT result
     */
    fun getTimewiseAitStat(selectedFilter: FilterDto):LiveData<DataResult<TimewiseAITStatDTO>>{
        val data = MutableLiveData<DataResult<TimewiseAITStatDTO>>()
        // A Maybe ends one of three ways, and each posts one DataResult: a value, an error, or
        // completion without a value.
        compositeDisposable.add(
            AitReportRepository.getTimewiseAITResultStats(selectedFilter.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = DataResult.setResult(it)
                },{
                    data.value = DataResult.setError(it)
                },{
                    data.value = DataResult.setComplete()
                })
        )
        return data
    }

    /**
     * fetch classwise stat
     */

    fun getClasswiseAITResultStats(timewiseAITStat:TimewiseAITStat):LiveData<DataResult<ClasswiseAITStatDTO>>{
        val data = MutableLiveData<DataResult<ClasswiseAITStatDTO>>()
        // Both bounds use the same pattern, with Z as a quoted literal. The request covers the
        // chosen period from its start date to its end date.
        val startDate = timewiseAITStat.startDate.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val endDate = timewiseAITStat.endDate.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        compositeDisposable.add(AitReportRepository.getClasswiseAITResultStats(startDate,endDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                data.value = DataResult.setResult(it)
            },{data.value = DataResult.setError(it)})
        )
        return data
    }

    /**
     * fetch classwise topper
     */

    fun getClasswiseAITTopper(timewiseAITStat: TimewiseAITStat): MutableLiveData<DataResult<AITTopperDTO>> {
        val data = MutableLiveData<DataResult<AITTopperDTO>>()
        val startDate = timewiseAITStat.startDate.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val endDate = timewiseAITStat.endDate.getFormattedDate("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        compositeDisposable.add(AitReportRepository.getClasswiseAITTopper(startDate,endDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Stored before the value is posted, so prepareTopperList, which runs in response
                // to this value, finds it set.
                aitTopperDTO = it
                data.value = DataResult.setResult(it)
            },{data.value = DataResult.setError(it)})
        )
        return data
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
