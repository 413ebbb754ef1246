/*
 * Shared across the certificate flow's fragments through the host activity. It carries the exam,
 * the whole-star rating and whether a rating was given, and passes feedback submission to
 * AitRepository as LiveData.
 */
package com.lanrodor.prime.ait.exam

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.lanrodor.network.DataResult
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.prime.ait.AitRepository
import com.lanrodor.prime.ait.entities.AITExamFeedbackDTO

class ShareCertificateViewModel : ViewModel() {

    private val aitRepository: AitRepository = AitRepository
    lateinit var aitExamDTO: AitExamDTO
    var rating = 0
    var isRated = false

    fun submitExamFeedback(
        userExamId: Long, aitExamFeedbackDTO: AITExamFeedbackDTO
    ): LiveData<DataResult<Unit>> {
        return aitRepository.submitExamFeedback(userExamId, aitExamFeedbackDTO)
    }
}
