/*
 * Sorts exams by examStartDate.time in descending order, so the latest start comes first and equal
 * times tie.
 */
package com.lanrodor.prime.ait.leaderboard

import com.lanrodor.prime.ait.AitExamDTO

class AitExamDtoComparator : Comparator<AitExamDTO> {

  override fun compare(first: AitExamDTO, second: AitExamDTO): Int {
    return if (first.examStartDate.time > second.examStartDate.time) {
      -1
    } else if (first.examStartDate.time < second.examStartDate.time) {
      1
    } else {
      0
    }
  }
}
