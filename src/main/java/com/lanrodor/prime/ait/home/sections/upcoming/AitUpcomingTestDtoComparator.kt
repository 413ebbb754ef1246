/*
 * Orders upcoming tests so that null entries sort last and tests whose exam state is REGISTERED
 * come after other non-null tests; all other pairs tie.
 */
package com.lanrodor.prime.ait.home.sections.upcoming

import com.lanrodor.prime.ait.UpcomingTestDTO
import com.lanrodor.prime.ait.leaderboard.UserExamState

class AitUpcomingTestDtoComparator : java.util.Comparator<UpcomingTestDTO?> {

  override fun compare(upcomingTestFirst: UpcomingTestDTO?, upcomingTestSecond: UpcomingTestDTO?): Int {

    if (upcomingTestFirst == null && upcomingTestSecond == null) {
      return 0
    }
    // A null first argument returns 1, so in an ascending sort every null lands after every
    // non-null test.
    if (upcomingTestFirst == null) {
      return 1
    }
    if (upcomingTestSecond == null) {
      return -1
    }

    val firstStatus = upcomingTestFirst.aitExamDTO.userExamState
    val secondStatus = upcomingTestSecond.aitExamDTO.userExamState

    if (firstStatus == UserExamState.REGISTERED && secondStatus == UserExamState.REGISTERED) {
      return 0
    }
    if (firstStatus == UserExamState.REGISTERED) {
      return 1
    }
    if (secondStatus == UserExamState.REGISTERED) {
      return -1
    }

    // Two non-REGISTERED states tie, so a stable sort keeps them in input order.
    return 0
  }
}
