/*
 * Loads one page of remedial worksheets for a child through the Retrofit service and exposes the
 * outcome as LiveData. Each fetch posts LOADING. It then posts the list on success, an empty list
 * when the call completes with no item, or an error state on failure.
 */
package com.lanrodor.worksheets

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.worksheets.entity.RemedialWorksheetsTestWiseEntity
import com.lanrodor.worksheets.questionbank.NetworkState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RemedialWorksheetsViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    var conpositeDisposable: CompositeDisposable = CompositeDisposable()
    var remedialWorksheets: MutableLiveData<List<RemedialWorksheetsTestWiseEntity?>?> =
        MutableLiveData<List<RemedialWorksheetsTestWiseEntity?>?>()
    /**
     * Only LOADING and the error state are posted here. A successful load updates
     * remedialWorksheets and leaves this value at LOADING.
     */
    val networkState = MutableLiveData<NetworkState>()


     fun fetchRemedialWorksheets(childId: String?, page: Int, size: Int) {
         networkState.postValue(NetworkState.LOADING)
         TenoRestAdapter.getService().create(RemedialWorksheetsService::class.java)
            .getRemedialWorksheets(childId, page, size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                remedialWorksheets.postValue(it)
            }, {
                networkState.postValue(NetworkState.error("Something went wrong. Please try again."))
                Log.d("Error", it.cause.toString())
            }, {
                // A Maybe that completes without an item reaches this callback instead of
                // onSuccess. Observers then get an empty list rather than keeping the previous
                // page.
                remedialWorksheets.postValue(arrayListOf())

            })
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
