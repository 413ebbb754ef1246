/*
 * Names the bottom-sheet variants; the inline sheet and the dialog fragment each handle a
 * different subset of them.
 */
package com.lanrodor.prime.ait.leaderboard

enum class BottomSheetType {
  MISSED_TEST,
  RANKER_IN_SCHOOL,
  YOU_CAN_BE_TOPPER,
  REMEDIAL_WORKSHEET,
}
