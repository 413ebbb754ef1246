/*
 * Loads and edits the timetable of one class for the timetable screen. Each request runs on the io
 * scheduler and delivers its result on the main thread. getTimetableClasses hands back a new
 * LiveData on every call. The load, update and add calls all write into the shared
 * mTimetableListData, which getTimetableList exposes. Every subscription goes into
 * compositeDisposable, and onCleared clears it, so no callback writes to LiveData after the
 * ViewModel is gone. Failures are always logged and reported, but only the update and add calls
 * show the user a toast.
 */
package com.lanrodor.timetable.viewmodels

import android.util.Log
import android.view.Gravity
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.entities.TenoClassDetails
import com.lanrodor.commons.repository.TenoRepository
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.timetable.entity.TimetableData
import com.lanrodor.timetable.repository.TimetableRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class TimetableViewModel : ViewModel() {
    /**
     * Load, update and add all overwrite this value on success, so whichever response arrives last
     * is what observers see. A failed update or add tells the user and loads the saved timetable
     * again, so an edit the server refused is not shown as saved.
     */
    var mTimetableListData = MutableLiveData<TimetableData>()
    /**
     * Holds every request this ViewModel starts, so onCleared can dispose all of them together.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Each call starts a new request and returns a new LiveData, so callers must observe the
     * instance this call returns. If the request fails, that LiveData never gets a value.
     */
    fun getTimetableClasses(): MutableLiveData<List<ClassDetails>> {
        val teacherClassData = MutableLiveData<List<ClassDetails>>()
        val disposable = TenoRepository
            .getClasses("timetable", false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val classDetails = it.data as TenoClassDetails
                teacherClassData.value = classDetails.classes
            }, {
                Log.v("error", it.message ?: it.toString())
                ErrorReportProvider.logError(it)
            })

        compositeDisposable.add(disposable)
        return teacherClassData
    }

    fun getTimetableByClassId(classId: Long) {
        // The school id is read from UserManager when the call is made, unlike update and add,
        // which take it as an argument.
        val schoolID = UserManager.getInstance().schoolId
        val disposable = TimetableRepository
            .getTimetableByClassId(schoolID, classId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { mTimetableListData.value = it.data },
                {
                    Log.v("error", it.message ?: it.toString())
                    ErrorReportProvider.logError(it)
                    // The loading dialog is hidden here only on failure. The success branch only
                    // sets the data and leaves the dialog alone.
                    AlertUtil.hideLoadingDialog()
                }
            )
        compositeDisposable.add(disposable)
    }

    fun updateTimetable(schoolId: String, classId: Long, id: String, map: HashMap<String, String>) {
        val disposable = TimetableRepository.updateTimetable(schoolId, classId, id, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { mTimetableListData.value = it.data },
                {
                    Log.v("error", it.message ?: it.toString())
                    ErrorReportProvider.logError(it)
                    Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                    // The reload uses the same classId but takes the school id from UserManager,
                    // not from the schoolId argument of this call.
                    getTimetableByClassId(classId)
                }
            )
        compositeDisposable.add(disposable)
    }

    fun addNewTimetable(schoolId: String, classId: Long, map: HashMap<String, String>) {
        val disposable = TimetableRepository.addNewTimetable(schoolId, classId, map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { mTimetableListData.value = it.data },
                {
                    Log.v("error", it.message ?: it.toString())
                    ErrorReportProvider.logError(it)
                    Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                    // As with update, the reload reads the school id from UserManager rather than
                    // using the schoolId that was passed in.
                    getTimetableByClassId(classId)
                }
            )
        compositeDisposable.add(disposable)
    }

    /**
     * Returns the same instance every time, so an observer attached before any load still receives
     * later results.
     */
    fun getTimetableList(): MutableLiveData<TimetableData> {
        return mTimetableListData
    }

    override fun onCleared() {
        super.onCleared()
        // clear() disposes pending requests but keeps the container usable, and their callbacks no
        // longer run.
        compositeDisposable.clear()
    }
}
