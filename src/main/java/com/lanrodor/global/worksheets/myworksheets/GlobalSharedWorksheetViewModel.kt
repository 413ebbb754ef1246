/*
 * Loads one page of worksheets shared with the current user, filtered by the subject from the
 * user's worksheet preference, and delivers the list or an error as a DataResult in a fresh
 * LiveData. The page requested is whatever pageNumber holds at the moment of the call, because
 * this class never changes it; the caller moves it between requests.
 */
package com.lanrodor.global.worksheets.myworksheets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.network.DataResult
import com.lanrodor.network.DataResult.Companion.setError
import com.lanrodor.network.DataResult.Companion.setResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.NoSuchElementException

class GlobalSharedWorksheetViewModel : ViewModel() {

    /**
     * Fixed page size of 20 items per request.
     */
    @JvmField val pageSize: Int = 20
    @JvmField var pageNumber: Int = 0
    @JvmField var isLoading: Boolean = false
    @JvmField var isLastPage: Boolean = false

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()


    /**
     * Reads pageNumber and pageSize at call time, so setting pageNumber to 2 before calling
     * requests page 2 with 20 items.
     */
    fun getSharedWorksheets(): MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>> {
        val dataResult = MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>>()
        compositeDisposable.add(

            GlobalWorksheetRepository.getSharedWorksheets(
                subject = UserManager.getInstance().worksheetPreferenceSubject.subjectName,
                pageNumber = pageNumber,
                pageSize = pageSize
            ).subscribeOn(Schedulers.io())
                .subscribe({
                    dataResult.postValue(setResult(it))
                }, {
                    // No elements means there are no shared worksheets; report an empty list
                    if (it is NoSuchElementException){
                         dataResult.postValue(setResult(ArrayList()))
                    }else  dataResult.postValue(setError(it))

                })
        )
        return dataResult
    }

    /**
     * Disposes outstanding requests so no result is posted after the view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
