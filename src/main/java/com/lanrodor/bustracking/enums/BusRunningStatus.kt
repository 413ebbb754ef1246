/*
 * Names the running states that a bus journey can report, including breakdown and resumption.
 */
package com.lanrodor.bustracking.enums

enum class BusRunningStatus{
    STARTED,
    RUNNING,
    BREAKDOWN,
    RESUMED,
    ENDED
}
