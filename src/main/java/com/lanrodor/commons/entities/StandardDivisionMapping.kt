/*
 * Maps a division to its standard using string ids and names; only board may be null.
 */
package com.lanrodor.commons.entities

data class StandardDivisionMapping(
    val divisionId: String,
    val divisionName: String,
    val standardCode: String,
    val standardId: String,
    val standardName: String,
    val board: String?
)
