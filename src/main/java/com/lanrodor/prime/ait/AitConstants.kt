/*
 * Collects compile-time keys and numeric settings for the ait package: names for paging and
 * ordering parameters, argument keys, page size, rank limit and a refresh delay.
 */
package com.lanrodor.prime.ait

object AitConstants {
    const val EXAM_STATE = "exam-state"
    const val BOTTOM_SHEET_TYPE = "bottomSheetType"
    /**
     * The value is in milliseconds, so 2000 gives a two-second delay.
     */
    const val AIT_CARD_REFRESH_DELAY_MILLIS = 2000
    const val BOARD_STANDARD = "board-standard"
    const val DEFAULT_PAGE_SIZE = 10
    const val PAGE = "page"
    const val SIZE = "size"
    const val ORDER = "order"
    const val DESC = "DESC"
    const val ASC = "ASC"
    const val PRODUCTION_FLAVOR = "production"
    const val MAX_RANK = 1000
    const val EXAM_ID = "examId"
    const val AIT_EXAM_DTO = "aitExamDetails"
    const val ACCESS_KEY_ID = "k_id"
    const val ACCESS_TOKEN_ID = "t_id"
    const val ASSESSMENT_ID = "a_id"
    const val STUDENT_INFO = "student-info"
    const val ASSESSMENT = "assessment"
    const val TEST_SERIES_MOBILE = "testSeriesMobile"
}
