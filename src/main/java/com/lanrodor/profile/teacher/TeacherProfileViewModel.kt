/*
 * Exposes the profile repository's fetch and board-deletion calls to the UI as LiveData. Each call
 * subscribes to the repository stream on the io scheduler, delivers on the main thread, and wraps
 * the outcome in DataResult as either a result or an error. Every subscription joins one
 * CompositeDisposable that onCleared clears, so nothing is posted after the ViewModel is cleared.
 */
package com.lanrodor.profile.teacher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.network.DataResult
import com.lanrodor.profile.ProfileEntity
import com.lanrodor.profile.ProfileRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TeacherProfileViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()
    var boardVsStdVsSubDtoList: ArrayList<BoardVsStdVsSubDto>? = null

    /**
     * Each call starts a new request and returns a new LiveData, so observers must watch the
     * instance returned here.
     */
    fun getTeacherProfile() : MutableLiveData<DataResult<ProfileEntity>> {
        val data: MutableLiveData<DataResult<ProfileEntity>> = MutableLiveData()
        val disposable = ProfileRepository.getProfile()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                data.postValue(DataResult.setResult(it))
                },
                {
                    data.postValue(DataResult.setError(it))
                })
        compositeDisposable.add(disposable)
        return  data
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    fun deleteBoard(boardVsStdVsSubDto: BoardVsStdVsSubDto) : MutableLiveData<DataResult<Any>> {
        val data: MutableLiveData<DataResult<Any>> = MutableLiveData()
        val disposable = ProfileRepository.deleteBoard(boardVsStdVsSubDto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                    // The repository's emitted value is dropped, and success is reported as a bare
                    // Any().
                    data.postValue(DataResult.setResult(Any()))
                },
                {
                    data.postValue(DataResult.setError(it))
                })
        compositeDisposable.add(disposable)
        return  data
    }
}
