/*
 * Renders a standard as HTML with its ordinal suffix in small superscript.
 */
@file:JvmName("ClasswiseAITStatDTOKt")

package com.lanrodor.home.newhome.principal.dto

import kotlin.text.toIntOrNull

fun ClasswiseAITStat.getStandardDisplayName(): String {
    val int = standard.toIntOrNull()// check if it is 1st, 2nd, 3rd or 4th

    // Non-numeric standards return unchanged; other numbers, e.g. "5", get th.
    return when (int) {
        null -> this.standard
        1 -> "1<sup><small>st</small></sup>"
        2 -> "2<sup><small>nd</small></sup>"
        3 -> "3<sup><small>rd</small></sup>"
        else -> this.standard + "<sup><small>th</small></sup>"
    }
}
