/*
 * One row holding a title under a standard, not a header by default.
 */
package com.lanrodor.diary.entities.response

data class Subjects(
    val isHeader: Boolean = false,
    val standard: String,
    val title: String
)
