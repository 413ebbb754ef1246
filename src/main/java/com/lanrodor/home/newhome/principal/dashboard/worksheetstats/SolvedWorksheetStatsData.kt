/*
 * Holds one row of solved-worksheet figures for a single class.
 */
package com.lanrodor.home.newhome.principal.dashboard.worksheetstats

data class SolvedWorksheetStatsData(
    val standard: Int,
    val totalWorksheetsSolved: Int,
    val avgScore: Float
)
