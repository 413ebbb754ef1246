/*
 * Wraps three worksheet repository calls (create, update and edit). Each one returns a fresh
 * LiveData that later receives a single DataResult holding either the worksheet or the error.
 * Every call subscribes on the io scheduler and reports through postValue, because the callbacks
 * run off the main thread. All subscriptions are added to one shared CompositeDisposable.
 */
package com.lanrodor.global.worksheets.edit

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.dto.GlobalWorksheetCreateDto
import com.lanrodor.global.worksheets.dto.GlobalWorksheetUpdateDto
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.network.DataResult
import com.lanrodor.worksheets.edit.newflow.grammar.addquestions.GlobalEditWorksheetModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.HashSet

class GlobalCreateOrEditWorksheetViewModel : ViewModel() {

    companion object{
        private const val TAG = "GlobalCreateOrEditWorks"
    }

    /**
     * Collects every subscription made by the methods below so they can be disposed together.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Callers must observe the returned LiveData. Each call creates a new one, so observers of an
     * earlier call never see a later call's result.
     */
    fun createWorksheet(hashSet : HashSet<String>, subject : String, topic : String, mWorksheetName : String) : MutableLiveData<DataResult<GlobalWorksheet>>{
        val mData = MutableLiveData<DataResult<GlobalWorksheet>>()

        val disposable = GlobalWorksheetRepository.createWorksheet(GlobalWorksheetCreateDto(hashSet, subject, topic, mWorksheetName))
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Uses postValue rather than setValue because this callback runs on an io thread.
                mData.postValue(DataResult.setResult(it))
            }, {
                mData.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * The question ids and worksheet id are wrapped in a GlobalWorksheetUpdateDto for the
     * repository's update call.
     */
    fun updateWorksheet(hashSet: HashSet<String>, worksheetId : String) : MutableLiveData<DataResult<GlobalWorksheet>>{
        val mData =  MutableLiveData<DataResult<GlobalWorksheet>>()
        val disposable = GlobalWorksheetRepository.updateWorksheet(GlobalWorksheetUpdateDto(hashSet, worksheetId))
            .subscribeOn(Schedulers.io())
            .subscribe({
                mData.postValue(DataResult.setResult(it))
            },{
                mData.postValue(DataResult.setError(it))
            })
        compositeDisposable.add(disposable)
        return mData
    }

    /**
     * Takes the id first, unlike updateWorksheet, and sends a GlobalEditWorksheetModel to a
     * separate repository call. It also logs each outcome under TAG.
     */
    fun editWorksheet(mWorksheetId: String, hashSet: HashSet<String>) : MutableLiveData<DataResult<GlobalWorksheet>>{
        val mData = MutableLiveData<DataResult<GlobalWorksheet>>()
        val disposable=GlobalWorksheetRepository.editGlobalWorksheetApiCall(GlobalEditWorksheetModel(mWorksheetId,hashSet))
            .subscribeOn(Schedulers.io())
            .subscribe({
                mData.postValue(DataResult.setResult(it))
                Log.d(TAG, "editWorksheet: Success $it")
            }, {
                mData.postValue(DataResult.setError(it))
                Log.d(TAG, "editWorksheet: Failure $it")
            })
        compositeDisposable.add(disposable)
        return mData
    }

}
