/*
 * Holds string keys for launch extras of worksheet screens: worksheet type with its global and
 * normal values, board, standard, subject, topic, source, launch type and worksheet id.
 */
package com.lanrodor.worksheets.common

object ReactNativeWorksheetConstants {

    const val WORKSHEET_TYPE = "wsType"
    const val WORKSHEET_TYPE_VALUE_GLOBAL = "global"
    const val WORKSHEET_TYPE_VALUE_NORMAL = "normal"
    const val BOARD = "board"
    const val STANDARD = "standard"
    const val SUBJECT = "subject"

    const val WORKSHEET_SOURCE = "wrksrc"
    const val LAUNCH_TYPE = "launchType"
    const val REMEDIAL_DETAILS = "remedialDetails"

    const val TOPIC="topic"
    const val WORKSHEET_ID="worksheetId"
    const val CLASS="class"
}
