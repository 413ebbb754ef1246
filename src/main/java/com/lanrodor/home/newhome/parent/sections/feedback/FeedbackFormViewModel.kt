/*
 * Loads class groups and active teachers for the feedback form and submits feedback. Each method
 * starts a new request and returns a fresh LiveData at once. That LiveData is filled on the main
 * thread only on success; failures are only logged, so observers then get no value. All
 * subscriptions go into one CompositeDisposable that is cleared with the ViewModel.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.repository.TenoRepository
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.TenoRestAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FeedbackFormViewModel: ViewModel() {


    val service: FeedbackFormService = TenoRestAdapter.getService().create(FeedbackFormService::class.java)
    /**
     * The token and schoolId are read from this instance at each call, not cached here.
     */
    val um = UserManager.getInstance()
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    fun getClassGroups(): MutableLiveData<List<ClassDetails>> {
        var data = MutableLiveData<List<ClassDetails>>()
        compositeDisposable.add(TenoRepository.getClasses("timetable", false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Casts the response payload, and the LiveData keeps only its classes list.
                data.value = (it.data as TenoClassDetails).classes

            }, {
                Log.v("error", it.message.toString())
                ErrorReportProvider.logError(it)
            }))

        return data
    }


    fun getTeacherBySchoolId(): MutableLiveData<MutableList<UserData>>{
        var data = MutableLiveData<MutableList<UserData>>()
        // Calling this twice sends two requests and yields two separate LiveData instances, so
        // observe the one returned.
        compositeDisposable.add(service.getUsersBySchoolId(um.accessToken,um.schoolId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->

               data.postValue(list)

            }, {
                ErrorReportProvider.logError(it)

            })
        )
        return  data
    }


    fun saveFeedback(feedbackRequestDto: FeedbackRequestDto): MutableLiveData<FeedbackDto> {

        var data = MutableLiveData<FeedbackDto>()
        compositeDisposable.add(service.saveFeedback(um.getAccessToken(),um.schoolId, feedbackRequestDto)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              // This already runs on the main thread, but postValue still defers delivery to a
              // later main-loop pass.
              data.postValue(it)
            }, {
                ErrorReportProvider.logError(it)

            })
        )
        return data
    }


    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks cannot write after the ViewModel is gone;
        // clear() leaves the container reusable.
        compositeDisposable.clear()
    }
}
