/*
 * Holds shared string keys in a companion object, so each is read as TimetableConstants.NAME
 * without creating an instance.
 */
package com.lanrodor.timetable.util

class TimetableConstants {

    companion object {
        /**
         * Values mix camelCase and snake_case, so anything matching a key must use the exact
         * string here, not one rebuilt from the constant's name.
         */
        const val TIMETABLE_DATA = "timeTableNewData"
        const val MEETING_DATA = "meetingData"
        const val TIMETABLE_DAY = "timetable_day"
        const val ID = "id"
        const val USER_ID = "userId"
        const val SCHOOL_ID = "schoolId"
        const val CLASS_ID = "classId"
        const val TIMETBALEDAY_INFO = "timetable_day_info"
        const val TIMETBALEDAY_INFO_LIST = "timetable_day_info_list"
        const val NEW_TIMETABLE_DATA = "new_timetable_data"
        const val UPDATE_TIMETABLE_DATA = "update_timetable_data"
        const val ROW_POSITION = "timetable_row_position"
        const val COLUMN_POSITION = "timetable_column_position"
        const val EDIT_CELL = "edit_timetable_cell"
        const val USER_NAME = "userName"
        const val CLASS_NAME = "className"
        const val MEETING_LINK = "meetingLink"
        const val MEETING_DESCRIPTION = "meetingDescription"
    }
}
