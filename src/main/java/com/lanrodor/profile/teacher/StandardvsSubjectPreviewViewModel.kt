/*
 * Loads the subjects for a standard and saves a teacher's board, standard and subject choices
 * through ProfileRepository. Set selectedBoard, and standardVsSubject before saving, before
 * calling any method, or the lateinit read throws. Each method starts an Rx call on the io
 * scheduler and returns a fresh LiveData that later carries either the result or the error. Each
 * subscription is kept in compositeDisposable so that onCleared can drop any still running.
 */
package com.lanrodor.profile.teacher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.sharedpreferences.UserProfile
import com.lanrodor.network.DataResult
import com.lanrodor.profile.ProfileRepository
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.HashSet
import java.util.TreeMap

class StandardvsSubjectPreviewViewModel : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    lateinit var selectedBoard: BoardDto
    /**
     * Each standard maps to a set of subject names, so a subject appears at most once per
     * standard; the whole map is sent on save.
     */
    lateinit var standardVsSubject: TreeMap<MasterStandardDto, HashSet<String>>


    fun getSubjects(standard: MasterStandardDto): MutableLiveData<DataResult<List<String>>> {
        val data: MutableLiveData<DataResult<List<String>>> = MutableLiveData()
        // No observeOn is applied, so the callbacks run on an io thread; that is why results go
        // through postValue, which hands them to the main thread.
        val disposable = ProfileRepository.getSubjects(selectedBoard.boardName, standard)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { list ->
                    data.postValue(DataResult.setResult(list))
                },
                { error ->
                    data.postValue(DataResult.setError(error))
                }
            )
        compositeDisposable.add(disposable)
        return data
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every pending subscription, so a request that finishes after the
        // ViewModel is gone posts nothing.
        compositeDisposable.clear()
    }

    fun createOrUpdateTeacherAcademicProfile(): MutableLiveData<DataResult<BoardVsStdVsSubDto>> {
        val data: MutableLiveData<DataResult<BoardVsStdVsSubDto>> = MutableLiveData()
        val disposable = ProfileRepository.createOrUpdateTeacherAcademicProfile(selectedBoard, standardVsSubject)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { body ->
                    data.postValue(DataResult.setResult(body))
                },
                { error ->
                    data.postValue(DataResult.setError(error))
                }
            )
        compositeDisposable.add(disposable)
        return data
    }

    fun updateTeacherAcademicProfile(): MutableLiveData<DataResult<BoardVsStdVsSubDto>> {
        val data: MutableLiveData<DataResult<BoardVsStdVsSubDto>> = MutableLiveData()
        val disposable = ProfileRepository.updateTeacherAcademicProfile(selectedBoard, standardVsSubject)
            .subscribeOn(Schedulers.io())
            .subscribe(
                { body ->
                    UserProfile.addOrUpdateTeacherAcademicProfile(body)
                    data.postValue(DataResult.setResult(body))
                },
                { error ->
                    data.postValue(DataResult.setError(error))
                }
            )
        compositeDisposable.add(disposable)
        return data
    }
}
