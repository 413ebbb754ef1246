/*
 * Groups a list of questions with the worksheet assessment they belong to, for combined display.
 */
package com.lanrodor.global.questionbank.entity

import com.lanrodor.global.worksheets.entity.GlobalWorksheetAssessment

data class QuestionsAndAssessmentCombineResult(
    val questions : ArrayList<GlobalQuestionEntity>,
    val globalWorksheetAssessment: GlobalWorksheetAssessment
)
