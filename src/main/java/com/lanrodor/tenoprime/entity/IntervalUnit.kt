/*
 * The time units, from minutes to years, that an interval can be counted in.
 */
package com.lanrodor.tenoprime.entity

enum class IntervalUnit {
    MINUTES, DAYS, WEEKS, MONTHS, YEARS
}
