/*
 * Gives each worksheet module a numeric code (EXPLORE 1, CREATION 2); getEnumByValue maps a code
 * back, returning null for any other number.
 */
package com.lanrodor.worksheets.common

enum class WorksheetModule(value: Int) {

    EXPLORE(1),
    CREATION(2);

    var value: Int = value
        internal set

    companion object {
        fun getEnumByValue(value: Int): WorksheetModule? {
            return when (value) {
                1 -> EXPLORE
                2 -> CREATION
                else -> null
            }
        }
    }
}
