package com.lanrodor.timetable.util

/**
 * these constants are used to take the days.
 */
enum class TimetableDaysEnum {
    /**
     * Declaration order sets ordinal: MONDAY is 0 and SUNDAY is 6. Reordering changes every
     * ordinal.
     */
    MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
}
