/*
 * Callback that receives the ExamDetailsDto of an exam the user clicks.
 */
package com.lanrodor.reportcard.services

import com.lanrodor.reportcard.entities.ExamDetailsDto

interface OnExamClickListener{
    fun onClick(examDetailsDto: ExamDetailsDto)
}
