/*
 * Fetches the user's referral code and referral reward details from PrimePaymentRepository on the
 * IO scheduler, and publishes each outcome as a DataResult in one of two LiveData fields. Each
 * fetch method starts a new subscription per call, adds it to compositeDisposable and returns the
 * same LiveData field every time. Both methods handle errors the same way: an HttpException
 * becomes an error with its status code and any parsed TenoError body, and any other throwable
 * becomes a plain error.
 */
package com.lanrodor.referral.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.referral.dto.ReferralCodeDto
import com.lanrodor.referral.dto.UserRewardDetailsDto
import com.lanrodor.tenoprime.PrimePaymentRepository
import com.lanrodor.worksheets.entity.TenoError
import com.lanrodor.xmpp.utils.JSONParser
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class ReferAndEarnViewModel : ViewModel() {
    /**
     * Holds every subscription started by the fetch methods so they can be disposed together.
     */
    val compositeDisposable = CompositeDisposable()
    val referralCodeLiveData =
        MutableLiveData<DataResult<ReferralCodeDto>>()
    val userRewardDetailsLiveData =
        MutableLiveData<DataResult<UserRewardDetailsDto>>()

    fun getReferralCode(): MutableLiveData<DataResult<ReferralCodeDto>> {
        // subscribeOn moves the request to the IO scheduler and no observeOn follows, so the
        // callbacks run off the main thread, which is why postValue rather than setValue is used.
        val disposable = PrimePaymentRepository.getReferralCode().subscribeOn(Schedulers.io())
            .subscribe({
                referralCodeLiveData.postValue(DataResult.setResult(it))
            }, {
                // HTTP errors carry the status code and, when present, the parsed error body
                (it as? HttpException)?.let { httpException ->
                    var tenoError: TenoError? = null
                    // Without an error body, tenoError stays null and the error is posted with the
                    // status code alone; a throwable that is not an HttpException skips this block
                    // and is posted by the ?: branch.
                    if (httpException.response()?.errorBody() != null
                    ) {
                        tenoError = JSONParser.getFromJSON(
                            httpException.response()?.errorBody()?.string(), TenoError::class.java
                        )
                    }
                    referralCodeLiveData.postValue(
                        DataResult.setError(
                            httpException,
                            httpException.code(),
                            tenoError
                        )
                    )
                } ?: referralCodeLiveData.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return referralCodeLiveData
    }

    fun getReferredUserDetails(): MutableLiveData<DataResult<UserRewardDetailsDto>> {
        val disposable = PrimePaymentRepository.getReferredUserDetails().subscribeOn(Schedulers.io())
            .subscribe({
                userRewardDetailsLiveData.postValue(DataResult.setResult(it))
            }, {
                // HTTP errors carry the status code and, when present, the parsed error body
                (it as? HttpException)?.let { httpException ->
                    var tenoError: TenoError? = null
                    if (httpException.response()?.errorBody() != null
                    ) {
                        tenoError = JSONParser.getFromJSON(
                            httpException.response()?.errorBody()?.string(), TenoError::class.java
                        )
                    }
                    userRewardDetailsLiveData.postValue(
                        DataResult.setError(
                            httpException,
                            httpException.code(),
                            tenoError
                        )
                    )
                } ?: userRewardDetailsLiveData.postValue(DataResult.setError(it))
            }, {
                // The completion callback posts a COMPLETE result, which RewardFragment treats as
                // having no referred users to show.
                userRewardDetailsLiveData.postValue(DataResult.setComplete())
            })

        compositeDisposable.add(disposable)
        return userRewardDetailsLiveData
    }

}
