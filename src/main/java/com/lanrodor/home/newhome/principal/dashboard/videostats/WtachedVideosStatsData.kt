/*
 * Holds one watched-video stats row: a standard and its total videos watched.
 */
package com.lanrodor.home.newhome.principal.dashboard.videostats

data class WtachedVideosStatsData(
        val standard: Int,
        val totalVideosWatched: Int
)
