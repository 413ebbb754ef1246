/*
 * Turns two worksheet-sharing repository calls into LiveData for a screen. Each call subscribes on
 * the IO scheduler and posts either the result or the error, wrapped in a DataResult, into a new
 * MutableLiveData that it returns to the caller. It keeps each subscription in
 * compositeDisposable.
 */
package com.lanrodor.diary

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.dto.GlobalWorksheetShareDto
import com.lanrodor.network.DataResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DiaryAddEventViewModel: ViewModel(){

    val compositeDisposable: CompositeDisposable = CompositeDisposable()


    /**
     * Each call creates its own LiveData, so callers must observe the returned instance; calling
     * twice gives two independent results.
     */
    fun getWorksheetSharedWithGroupIds(worksheetId: String): MutableLiveData<DataResult<GlobalWorksheetShareDto>> {
        val data = MutableLiveData<DataResult<GlobalWorksheetShareDto>>()

        val disposable = GlobalWorksheetRepository
            .getWorksheetSharedWithGroupIds(worksheetId)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    // postValue is needed because, with no observeOn, this callback runs on an IO
                    // thread rather than the main thread.
                    data.postValue(DataResult.setResult(it))
                },
                {
                    // A NoSuchElementException is reported as a success carrying an empty
                    // GlobalWorksheetShareDto, so observers see an empty share instead of an
                    // error.
                    when(it){
                        is NoSuchElementException -> {
                            data.postValue(DataResult.setResult(GlobalWorksheetShareDto()))
                        }
                        else -> {
                            data.postValue(DataResult.setError(it))
                        }
                    }

                }
            )

        compositeDisposable.add(disposable)

        return data
    }

    fun shareToGroup(worksheetShareDto: GlobalWorksheetShareDto): MutableLiveData<DataResult<String>> {

        val data = MutableLiveData<DataResult<String>>()

        val disposable = GlobalWorksheetRepository
            .shareToGroup(worksheetShareDto)
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    data.postValue(DataResult.setResult(it))
                },
                {
                    data.postValue(DataResult.setError(it))
                }
            )

        compositeDisposable.add(disposable)

        return data
    }

}
