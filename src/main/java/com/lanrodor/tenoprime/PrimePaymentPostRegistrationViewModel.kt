/*
 * Fetches the subscription off the main thread through the repository and hands it to the UI as a
 * DataResult inside LiveData. Each request is held in one CompositeDisposable. That container is
 * disposed when the ViewModel is cleared, so no result is delivered after the screen is gone.
 */
package com.lanrodor.tenoprime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.DataResult
import com.lanrodor.tenoprime.entity.SubscriptionEntity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PrimePaymentPostRegistrationViewModel : ViewModel() {

    private val primePaymentRepository = PrimePaymentRepository
    private val compositeDisposable= CompositeDisposable()

    /**
     * Each call returns a new LiveData and starts a new request, so repeated calls never share a
     * result holder.
     */
    fun getSubscription(): LiveData<DataResult<SubscriptionEntity>> {
        val data = MutableLiveData<DataResult<SubscriptionEntity>>()
        val disposable = primePaymentRepository.getSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    data.value = DataResult.setResult(it)
                }, {
                    data.value = DataResult.setError(it)
                })
        compositeDisposable.add(disposable)
        return data
    }

    override fun onCleared() {
            super.onCleared()
            compositeDisposable.dispose()
        }

}
