/*
 * Sends a worksheet edit through WorksheetRepository.editWorksheetApiCall, running it on the io
 * scheduler and delivering the returned Worksheet or error on the main thread. Success is only
 * logged, while errors go to ErrorReportProvider and the log.
 */
package com.lanrodor.worksheets.edit.newflow

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.worksheets.WorksheetRepository
import com.lanrodor.worksheets.entity.Worksheet
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EditWorksheetViewModel : ViewModel() {

    /**
     * Holds the subscription of every edit request started by onClickEditWorksheet.
     */
    private val compositeDisposable = CompositeDisposable()

    fun onClickEditWorksheet(mContext: Context, mEditWorksheetModel: EditWorksheetModel) {
        val editWorksheetResultLiveData = MutableLiveData<Any>()
        // Each call starts a new request, so repeated clicks create separate subscriptions, all
        // added to compositeDisposable.
        val editWorksheetApiCall = WorksheetRepository.editWorksheetApiCall(mEditWorksheetModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onClickEditWorksheetSuccess, this::onClickEditWorksheetError)
        compositeDisposable.add(editWorksheetApiCall)
    }

    private fun onClickEditWorksheetSuccess(worksheet: Worksheet) {
        Log.d(TAG, "onClickEditWorksheet: $worksheet")
    }

    private fun onClickEditWorksheetError(e: Throwable?) {
        ErrorReportProvider.logError(e)
        Log.d(TAG, "onClickEditWorksheet: $e")
    }

    companion object {
        private const val TAG = "EditViewModel"
    }
}
