/*
 * Loads the data behind a worksheet result view: an attempt's assessment, a worksheet's question
 * list, or both combined. The two combining methods subscribe to both repository requests on the
 * io scheduler and use Single.zip, which waits for both and fails as soon as either one fails,
 * then switch to the main thread before posting. One combining method wraps both results side by
 * side, and the other pairs each question with its attempt. All requests share one
 * CompositeDisposable that onCleared empties.
 */
package com.lanrodor.global.worksheets.myworksheets

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.questionbank.entity.QuestionAndAssessmentEntity
import com.lanrodor.global.questionbank.entity.QuestionsAndAssessmentCombineResult
import com.lanrodor.global.worksheets.GlobalWorksheetRepository
import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment
import com.lanrodor.network.DataResult
import com.lanrodor.network.DataResult.Companion.setError
import com.lanrodor.network.DataResult.Companion.setResult
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class GlobalWorksheetResultAnalysisViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Fetches the assessment recorded for a single attempt; errors become a DataResult error
     * instead of reaching the caller.
     */
    fun getWorksheetAssessmentByAttemptId(attemptId: String): MutableLiveData<DataResult<GlobalWorksheetAssessment>> {
        val dataResult = MutableLiveData<DataResult<GlobalWorksheetAssessment>>()
        compositeDisposable.add(
            GlobalWorksheetRepository.getWorksheetAssessmentByAttemptId(attemptId = attemptId)
                .subscribeOn(Schedulers.io()).subscribe({
                    dataResult.postValue(setResult(it))
                }, {
                    dataResult.postValue(setError(it))
                })
        )
        return dataResult
    }


    /**
     * Fetches the question list of the given worksheet and posts it as a DataResult in a fresh
     * LiveData.
     */
    fun getWorkSheetById(worksheetId: String): MutableLiveData<DataResult<ArrayList<GlobalQuestionEntity>>> {
        val responseResultLiveData = MutableLiveData<DataResult<ArrayList<GlobalQuestionEntity>>>()
        compositeDisposable.add(
            GlobalWorksheetRepository.getQuestionsByWorksheetId(worksheetId)
                .subscribeOn(
                    Schedulers.io()
                ).subscribe({

                    responseResultLiveData.postValue(setResult(it))
                },
                    {
                        responseResultLiveData.postValue(setError(it))
                    })
        )
        return responseResultLiveData
    }

    fun getQuestionsAndGlobalWorksheetAssessment(
        worksheetId: String,
        attemptId: String
    ): MutableLiveData<DataResult<QuestionsAndAssessmentCombineResult>> {
        val dataResult = MutableLiveData<DataResult<QuestionsAndAssessmentCombineResult>>()
        // Because each source has its own subscribeOn(io), both requests run at the same time; zip
        // emits only once both have succeeded, and if one fails the other is disposed and the
        // error reaches setError.
        compositeDisposable.add(Single.zip(
            GlobalWorksheetRepository.getQuestionsByWorksheetId(worksheetId)
                .subscribeOn(
                    Schedulers.io()
                ),
            GlobalWorksheetRepository.getWorksheetAssessmentByAttemptId(attemptId)
                .subscribeOn(
                    Schedulers.io()
                ),
            { questions, assessment ->
                combineResult(questions, assessment)

            }
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({
            // observeOn moves delivery to the main thread, so postValue here only queues the value
            // for the next main-thread pass.
            dataResult.postValue(setResult(it))
        }, {
            dataResult.postValue(setError(it))
        }))

        return dataResult
    }

    fun getQuestionsAndAssessments(
        worksheetId: String,
        attemptId: String
    ): MutableLiveData<DataResult<List<QuestionAndAssessmentEntity>>> {
        val dataResult = MutableLiveData<DataResult<List<QuestionAndAssessmentEntity>>>()
        compositeDisposable.add(Single.zip(
            GlobalWorksheetRepository.getQuestionsByWorksheetId(worksheetId)
                .subscribeOn(
                    Schedulers.io()
                ),
            GlobalWorksheetRepository.getWorksheetAssessmentByAttemptId(attemptId)
                .subscribeOn(
                    Schedulers.io()
                ),
            { questions, assessment ->
                // Pair each question with its matching attempt, if any
                val listQuestionsAndAssessments = questions.map {

                    // firstOrNull keeps the first attempt with the same questionId, so later
                    // duplicates are ignored and a question with no attempt gets null. Example:
                    // questions A and B with an attempt only for B yield (A, null) and (B,
                    // attemptB), in question order.
                    val questionAttempt =  assessment.questionsAttempt?.firstOrNull { qAttempt ->
                        qAttempt.questionId == it.questionId
                    }

                    // When the assessment has no attempt list, questionAttempt is already null
                    // through the safe call, and every question is paired with null.
                    if (assessment.questionsAttempt != null) {
                        QuestionAndAssessmentEntity(
                            globalQuestionEntity = it,
                            globalQuestionAttemptEntity = questionAttempt)
                    } else {
                        QuestionAndAssessmentEntity(
                            globalQuestionEntity = it,
                            globalQuestionAttemptEntity = null)
                    }

                }
                (listQuestionsAndAssessments)

            }
        ).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe({
            dataResult.postValue(setResult(it))
        }, {
            dataResult.postValue(setError(it))
        }))

        return dataResult
    }

    /**
     * Wraps both results unchanged into one object for the zip in
     * getQuestionsAndGlobalWorksheetAssessment.
     */
    private fun combineResult(
        questions: ArrayList<GlobalQuestionEntity>,
        assessment: GlobalWorksheetAssessment
    ): QuestionsAndAssessmentCombineResult {
        return QuestionsAndAssessmentCombineResult(
            questions = questions,
            globalWorksheetAssessment = assessment
        )
    }


    /**
     * Clearing disposes every subscription, including any zip still waiting on its two requests.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }


}
