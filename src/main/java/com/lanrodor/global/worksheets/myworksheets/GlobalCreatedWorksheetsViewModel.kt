/*
 * Loads one page of the worksheets the current user created, filtered by the subject in the user's
 * worksheet preference, and returns it as a DataResult in a LiveData. Each request is tracked in a
 * shared CompositeDisposable that onCleared empties, and incrementPageNumberBy is the only thing
 * here that moves the paging fields.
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

class GlobalCreatedWorksheetsViewModel : ViewModel() {

    /**
     * Page size sent with every request; it is mutable, so changing it alters every later request.
     */
    @JvmField var pageSize: Int = 20
    @JvmField var pageNumber: Int = 0
    @JvmField var isLoading: Boolean = false
    @JvmField var isLastPage: Boolean = false

    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Clearing disposes every pending request, so none posts into a LiveData after the view model
     * is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun getMyWorksheets(
        page_number: Int,
        page_size: Int
    ): MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>> {
        // A new LiveData is made on each call, so a caller must observe the instance it gets back.
        val dataResult = MutableLiveData<DataResult<ArrayList<GlobalWorksheet>>>()
        compositeDisposable.add(
            // The view model's own pageSize is used for the request, not page_size
            GlobalWorksheetRepository.getMyWorksheet(
                subject = UserManager.getInstance().worksheetPreferenceSubject.subjectName,
                pageNumber = page_number,
                pageSize = this.pageSize
            ).subscribeOn(Schedulers.io()).subscribe({
                // postValue is used because the callbacks may run on an io scheduler thread rather
                // than the main thread.
                dataResult.postValue(setResult(it))
            }, {
                // No elements means there are no worksheets; report an empty list
                if (it is NoSuchElementException){
                     dataResult.postValue(setResult(ArrayList()))
                }else  dataResult.postValue(setError(it))

            })

        )
        return dataResult
    }

    /**
     * There is no bounds check: from 0, incrementPageNumberBy(1) gives 1, and a negative value
     * moves the page back.
     */
    fun incrementPageNumberBy(value: Int) {
        pageNumber += value
    }
}
