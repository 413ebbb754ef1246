/*
 * Fetches the sharing record of one worksheet, which lists the groups it is shared with, and
 * delivers it as a DataResult in a LiveData made fresh on each call. Requests are tracked in a
 * private CompositeDisposable that onCleared empties.
 */
package com.lanrodor.global.worksheets.myworksheets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto
import com.lanrodor.network.DataResult
import com.lanrodor.network.DataResult.Companion.setError
import com.lanrodor.network.DataResult.Companion.setResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GlobalSharedWithGroupListViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    fun getWorksheetSharedWithGroupIds(
        worksheetId: String
    ): MutableLiveData<DataResult<GlobalWorksheetShareDto>> {

        val globalWorksheetMarksDetailsLiveData =
            MutableLiveData<DataResult<GlobalWorksheetShareDto>>()

        // Adding the subscription to the container lets onCleared cancel it if the view model is
        // cleared first.
        compositeDisposable.add(
            GlobalWorksheetRepository.getWorksheetSharedWithGroupIds(worksheetId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    globalWorksheetMarksDetailsLiveData.postValue(setResult(it))
                }, {
                    // Any failure from the repository is wrapped with setError rather than thrown,
                    // so observers read the outcome from the DataResult.
                    globalWorksheetMarksDetailsLiveData.postValue(setError(it))
                })
        )
        return globalWorksheetMarksDetailsLiveData
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
