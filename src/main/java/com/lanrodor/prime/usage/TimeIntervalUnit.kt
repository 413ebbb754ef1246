/*
 * Enumerates two interval units, days and minutes; @Keep stops code shrinkers from removing or
 * renaming them.
 */
package com.lanrodor.prime.usage

import androidx.annotation.Keep

@Keep
enum class TimeIntervalUnit {
    DAYS,
    MINUTES
}
