/*
 * Turns repository Rx calls into LiveData that can be observed. Each method subscribes on the IO
 * scheduler and adds the subscription to one shared CompositeDisposable. It wraps the outcome in
 * DataResult, either as a result or as an error, and posts it to a fresh LiveData that it returns
 * at once.
 */
package com.lanrodor.global.worksheets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.network.DataResult

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

import retrofit2.Response

class GlobalWorksheetDetailsViewModel : ViewModel() {
    /**
     * Holds every subscription started by these methods, so they can be disposed of together.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * The returned LiveData starts empty; the value arrives later through postValue, because the
     * callback runs on an IO thread.
     */
    fun getQuestionsByWorksheetId(worksheetId: String): MutableLiveData<DataResult<ArrayList<GlobalQuestionEntity>>> {
        val result = MutableLiveData<DataResult<ArrayList<GlobalQuestionEntity>>>()
        compositeDisposable.add(
            GlobalWorksheetRepository.getQuestionsByWorksheetId(worksheetId)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    result.postValue(DataResult.setResult(it))
                }, {
                    result.postValue(DataResult.setError(it))
                })
        )
        return result
    }

    fun reportAnIssueOfQuestion(
        questionId: String,
        comment: String?,
        reason: String?
    ): MutableLiveData<DataResult<Response<String>>> {
        val result = MutableLiveData<DataResult<Response<String>>>()
        // The Maybe may complete without a value; neither callback then runs, and the LiveData
        // never receives anything.
        compositeDisposable.add(
            GlobalWorksheetRepository.reportAnIssueOfQuestion(questionId, comment, reason)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Only a 2xx or a 409 response posts a result. Any other status posts an error
                    // built from the code, so a 500 gives "Error Code : 500".
                    if (it.isSuccessful) {
                        result.postValue(DataResult.setResult(it))
                    } else if (it.code() == HttpURLConnection.HTTP_CONFLICT) {
                        // A conflict (already reported) is treated as a result, not an error
                        result.postValue(DataResult.setResult(it))
                    } else {
                        result.postValue(DataResult.setError(Exception("Error Code : ${it.code()}")))
                    }

                }, {
                    // Transport or parsing failures arrive here rather than as a Response, and are
                    // passed on unchanged.
                    result.postValue(DataResult.setError(it))
                })
        )
        return result
    }

}
