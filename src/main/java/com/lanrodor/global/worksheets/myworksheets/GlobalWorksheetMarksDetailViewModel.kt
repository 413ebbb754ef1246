/*
 * Fetches the score results of one worksheet for one group and delivers them as a DataResult in a
 * LiveData made fresh on each call. The request is subscribed on the io scheduler and tracked in a
 * CompositeDisposable that onCleared empties.
 */
package com.lanrodor.global.worksheets.myworksheets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.dto.GlobalWorksheetResult
import com.lanrodor.network.DataResult
import com.lanrodor.network.DataResult.Companion.setError
import com.lanrodor.network.DataResult.Companion.setResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GlobalWorksheetMarksDetailViewModel : ViewModel() {


    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Both ids go to the repository unchanged, and each call starts an independent request, so
     * repeated calls for the same pair fetch again.
     */
    fun getWorksheetScores(
            worksheetId: String,
            groupId: String
    ): MutableLiveData<DataResult<GlobalWorksheetResult>> {

        val globalWorksheetMarksDetailsLiveData =
                MutableLiveData<DataResult<GlobalWorksheetResult>>()
        compositeDisposable.add(
                GlobalWorksheetRepository.getWorksheetScores(worksheetId, groupId).subscribeOn(
                        Schedulers.io()
                ).subscribe({
                    // postValue hands the result to the main thread, because this callback may run
                    // on an io thread.
                    globalWorksheetMarksDetailsLiveData.postValue(setResult(it))
                }, {
                    globalWorksheetMarksDetailsLiveData.postValue(setError(it))
                })
        )
        return globalWorksheetMarksDetailsLiveData
    }

}
