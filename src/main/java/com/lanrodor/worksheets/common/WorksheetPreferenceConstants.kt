/*
 * Holds the key names under which the board, standard, subject and global-subject worksheet
 * preferences are stored.
 */
package com.lanrodor.worksheets.common

object WorksheetPreferenceConstants {

    const val WORKSHEET_PREFERENCE_BOARD = "worksheet_preference_board"
    const val WORKSHEET_PREFERENCE_STANDARD = "worksheet_preference_standard"
    const val WORKSHEET_PREFERENCE_SUBJECT = "worksheet_preference_subject"
    const val WORKSHEET_PREFERENCE_GLOBAL_SUBJECT = "worksheet_preference_global_subject"
}
