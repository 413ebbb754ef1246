/*
 * Wraps AitService's exam endpoints in two styles. Query methods return the Retrofit Rx stream
 * untouched, so the caller subscribes and picks threads. Registration, start, submit, forfeit and
 * feedback methods subscribe at once on the io scheduler. They switch to the main thread and post
 * one DataResult into a fresh LiveData, which goes back to the caller. Forfeit and feedback also
 * edit collections stored through UserManager, and starting an exam sorts its questions and
 * options before delivery.
 */
package com.lanrodor.prime.ait

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.network.DataResult
import com.lanrodor.network.TenoRestAdapter
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO
import com.lanrodor.prime.ait.entities.AitExamToppersDTO
import com.lanrodor.prime.ait.entities.AitPaperDTO
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO
import com.lanrodor.prime.ait.entities.QuestionAttemptDTO
import com.lanrodor.prime.ait.leaderboard.AitCandidateScoreRankDTO
import com.lanrodor.prime.video.parent.common.entity.VideoDetails
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

object AitRepository {

    /**
     * Two proxies from different TenoRestAdapter factories; only startExamination uses
     * aitCustomService, every other call goes through aitService.
     */
    private val aitService = TenoRestAdapter.getService().create(AitService::class.java)
    private val aitCustomService = TenoRestAdapter.getCustomService().create(AitService::class.java)

    fun getAitExams(
        examState: String,
        order: String,
        page: Int,
        size: Int,
        studentInfo: List<String>
    ): Maybe<List<AitExamDTO>> {
        return aitService.getAitExams(examState, order, page, size, studentInfo)
    }

    fun getAitExamsResponse(
        queryMap: Map<String, String>,
        studentInfo: List<String>
    ): Single<ArrayList<AitExamDTO>> {
        // The queryMap entries are sent as extra query parameters beside the repeated student-info
        // values, so callers choose filters without a fixed signature.
        return aitService.getAitExamsResponse(queryMap, studentInfo)
    }

    fun getSchoolLeaderboard(testId: Long): Maybe<List<AitCandidateScoreRankDTO>> {
        // The school id is read from UserManager on every call, so the request uses whatever value
        // is stored at that moment.
        val schoolId = UserManager.getInstance().getSchoolId()
        return aitService.getSchoolLeaderboard(testId, schoolId)
    }

    fun getLeaderboard(testId: Long): Maybe<List<AitCandidateScoreRankDTO>> {
        return aitService.getLeaderboard(testId)
    }

    fun getResultsBasedOnCity(examId: Long, city: String): Maybe<List<AitCandidateScoreRankDTO>> {
        return aitService.getResultsBasedOnCity(examId, city)
    }

    fun getResultsBasedOnState(
        examId: Long,
        state: String
    ): Maybe<List<AitCandidateScoreRankDTO>> {
        return aitService.getResultsBasedOnState(examId, state)
    }

    fun getMyLatestExamResults(studentInfo: List<String>): Maybe<List<AitExamDTO>> {
        return aitService.getMyLatestExamResults(studentInfo)
    }

    fun getExamToppers(studentInfo: List<String>): Maybe<List<AitExamToppersDTO>> {
        return aitService.getExamToppers(studentInfo)
    }

    fun registerForExam(examRegistrationDTO: ExamRegistrationDTO):
            LiveData<DataResult<ExamRegistrationDTO>>{
        // A new LiveData is built per call and receives one value: the server's returned
        // registration or the error.
        val data = MutableLiveData<DataResult<ExamRegistrationDTO>>()
        registerForExamination(examRegistrationDTO)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data.value = DataResult.setResult(it)}
            ,{ data.value = DataResult.setError(it)})
        return data
    }

    private fun registerForExamination(examRegistrationDTO: ExamRegistrationDTO):
            Single<ExamRegistrationDTO>{
        return aitService.registerForExam(examRegistrationDTO)
    }

    /**
     * Keeps the Retrofit Response, so a non-2xx status arrives as a value carrying its code rather
     * than as an error.
     */
    private fun startExamination(userExamId: Long): Single<Response<AitPaperDTO>> {
        return aitCustomService.startExam(userExamId)
    }

    fun startPaper(userExamId: Long): LiveData<DataResult<AitPaperDTO>> {
        val data = MutableLiveData<DataResult<AitPaperDTO>>()
        startExamination(userExamId)
            .subscribeOn(Schedulers.io())
            .map {
                // Only a successful response with a body is reordered. The questions are sorted by
                // their natural order into a new mutable list, and then each question's options
                // are sorted too. This runs on the io thread, so observers only ever see the
                // sorted paper.
                if(it.isSuccessful && it.body() != null){
                    it.body()!!.questionDTOS = it.body()!!.questionDTOS.sorted().toMutableList()
                    it.body()!!.questionDTOS.forEach {
                        it.optionDTOS = it.optionDTOS.sorted()
                    }
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A success with a null body still posts setResult(null). A failing status posts
                // setError with only the HTTP code, while network or parsing failures reach the
                // throwable branch below.
                if(it.isSuccessful){
                    data.value = DataResult.setResult(it.body())
                } else {
                    data.value = DataResult.setError(null, it.code())
                } }
            ,{ data.value = DataResult.setError(it)})
        return data
    }

    fun registerAndStartExam(examRegistrationDTO: ExamRegistrationDTO): LiveData<DataResult<AitPaperDTO>> {
        val data = MutableLiveData<DataResult<AitPaperDTO>>()
        // The userExamId returned by registration feeds the start call, so starting never happens
        // unless registration succeeded.
        registerForExamination(examRegistrationDTO)
            .flatMap {
                // A null userExamId makes !! throw inside flatMap; RxJava turns that into onError,
                // so the LiveData receives setError.
                startExamination(it.userExamId!!)
            }
            .subscribeOn(Schedulers.io())
            .map {
                // Same sorting as in startPaper; keep both in step if the ordering changes.
                if(it.isSuccessful && it.body() != null){
                    it.body()!!.questionDTOS = it.body()!!.questionDTOS.sorted().toMutableList()
                    it.body()!!.questionDTOS.forEach {
                        it.optionDTOS = it.optionDTOS.sorted()
                    }
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.isSuccessful){
                    data.value = DataResult.setResult(it.body())
                } else {
                    data.value = DataResult.setError(null, it.code())
                }
            }, {
                data.value = DataResult.setError(it)
            })
        return data
    }

    fun submitPaper(
        userExamId: Long,
        questionAttemptDTOList: List<QuestionAttemptDTO>
    ): LiveData<DataResult<Unit>> {
        val data = MutableLiveData<DataResult<Unit>>()
        // The service returns a Completable, so success carries no body and Unit is posted on
        // completion.
        aitService.submitPaper(userExamId,questionAttemptDTOList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                data.value = DataResult.setResult(Unit) },{
                data.value = DataResult.setError(it) })
        return data
    }

    fun markExamForfeit(userExamId: Long, aitExamForfeitFeedbackDTO: AITExamForfeitFeedbackDTO):
            LiveData<DataResult<Unit>>{
        val data = MutableLiveData<DataResult<Unit>>()
        aitService.markExamForfeit(userExamId,aitExamForfeitFeedbackDTO)
            .subscribeOn(Schedulers.io())
            .map {
                // Read, remove, write back: the userExamId leaves the stored forfeited exams only
                // after the server accepts the forfeit, and a failing status leaves it stored.
                if (it.isSuccessful) {
                    val aitForfeitedExams = UserManager.getInstance().getAITForfeitedExams()
                    aitForfeitedExams.remove(userExamId)
                    UserManager.getInstance().setAITForfeitedExams(aitForfeitedExams)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessful) {
                    data.value = DataResult.setResult(Unit)
                } else {
                    data.value = DataResult.setError(null, it.code())
                } },{
                    data.value = DataResult.setError(it) })
        return data
    }

    fun submitExamFeedback(userExamId: Long, aitExamFeedbackDTO: AITExamFeedbackDTO): LiveData<DataResult<Unit>> {
        val data = MutableLiveData<DataResult<Unit>>()
        aitService.submitExamFeedback(userExamId, aitExamFeedbackDTO)
                .subscribeOn(Schedulers.io())
                .map {
                    // This removes this exam from the locally stored feedback entries once the
                    // call succeeds, on the io thread; otherwise it is sent again at the next start.
                    if (it.isSuccessful) {
                        val aitExamFeedback = UserManager.getInstance().getAITExamFeedback()
                        aitExamFeedback.remove(userExamId)
                        UserManager.getInstance().setAITExamFeedback(aitExamFeedback)
                    }
                    // Mapping to Unit drops the response, so a non-2xx status still ends in
                    // setResult(Unit); only thrown errors reach setError, unlike markExamForfeit,
                    // which reports the code.
                    Unit
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data.value = DataResult.setResult(Unit) }, { data.value = DataResult.setError(it) })
        return data
    }

    fun fetchRecommenndedVideo(board: String, standard: String): Single<VideoDetails> {
        return aitService.fetchRecommenndedVideo(board, standard)
    }

    /**
     * The page is a Long here while getAitExams takes an Int; both pass straight through as query
     * values.
     */
    fun getAttemptedUserExam(studentInfo: String, page: Long, size: Int): Maybe<List<AitExamDTO>> {
        return aitService.getAttemptedUserExam(studentInfo, page, size)
    }

    fun getMissedUserExam(studentInfo: String, page: Long, size: Int): Maybe<List<AitExamDTO>> {
        return aitService.getMissedUserExam(studentInfo, page, size)
    }
}
