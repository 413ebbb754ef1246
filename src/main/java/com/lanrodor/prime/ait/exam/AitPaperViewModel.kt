/*
 * Holds the state of an exam paper being taken: the loaded paper, its exam, a cursor over the
 * questions, and the answers given so far. Server actions are passed straight to AitRepository and
 * returned as LiveData. aitPaperDTO must be assigned before any count or navigation method is
 * called, or the lateinit access throws.
 */
package com.lanrodor.prime.ait.exam

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.prime.ait.entities.AITExamForfeitFeedbackDTO
import com.lanrodor.prime.ait.entities.AitPaperDTO
import com.lanrodor.prime.ait.entities.ExamRegistrationDTO
import com.lanrodor.prime.ait.entities.QuestionAttemptDTO
import java.util.HashMap

class AitPaperViewModel : ViewModel() {

    private val aitRepository = AitRepository
    lateinit var aitPaperDTO: AitPaperDTO
    lateinit var aitExamDTO: AitExamDTO
    var loadingFinished = false
    /**
     * -1 means no question has been shown yet; the first getNextQuestion moves the index to 0.
     */
    var currentQuestionIndex: Int = -1
    var answerSheet: HashMap<String, QuestionAttemptDTO> = hashMapOf()

    fun getTotalQuestionCount() = aitPaperDTO.questionDTOS.size
    /**
     * This assumes each answerSheet entry is a distinct question of this paper. For example, 10
     * questions and 4 entries give 6.
     */
    fun getUnAnsweredCount() = aitPaperDTO.questionDTOS.size - answerSheet.size
    /**
     * The index moves before the read, so callers check hasPreviousQuestion first; the same
     * applies to getNextQuestion with hasNextQuestion.
     */
    fun getPreviousQuestion() = aitPaperDTO.questionDTOS[--currentQuestionIndex]
    fun getNextQuestion() = aitPaperDTO.questionDTOS[++currentQuestionIndex]
    fun hasNextQuestion() = currentQuestionIndex < aitPaperDTO.questionDTOS.size - 1
    fun hasPreviousQuestion() = currentQuestionIndex != 0
    fun isFirstQuestion() = currentQuestionIndex == 0
    fun isLastQuestion() = currentQuestionIndex == aitPaperDTO.questionDTOS.size - 1

    fun startPaper(userExamId: Long): LiveData<DataResult<AitPaperDTO>> {
        return aitRepository.startPaper(userExamId)
    }

    fun registerAndStartExam(examRegistrationDTO: ExamRegistrationDTO): LiveData<DataResult<AitPaperDTO>> {
        return aitRepository.registerAndStartExam(examRegistrationDTO)
    }

    fun submitPaper(
        userExamId: Long, examAnswerSheetDTO: MutableList<QuestionAttemptDTO>
    ): LiveData<DataResult<Unit>> {
        return aitRepository.submitPaper(userExamId, examAnswerSheetDTO)
    }

    fun markExamForfeit(
        userExamId: Long, aitExamForfeitFeedbackDTO: AITExamForfeitFeedbackDTO
    ): LiveData<DataResult<Unit>> {
        return aitRepository.markExamForfeit(userExamId, aitExamForfeitFeedbackDTO)
    }
}
