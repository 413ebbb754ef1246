package com.lanrodor.home.entities

/**
 * Period of the attendance dashboard; [value] is sent as the "type" query parameter.
 */
enum class DurationRangeType(val value: String) {
    DAILY("DAILY")
}
