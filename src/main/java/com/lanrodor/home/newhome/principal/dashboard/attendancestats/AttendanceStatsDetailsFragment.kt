package com.lanrodor.home.newhome.principal.dashboard.attendancestats

/**
 * The stored key is "SELECTED_FILTERS", in plural, unlike the constant's name.
 */
const val PARAM_SELECTED_FILTER = "SELECTED_FILTERS"
const val PARAM_FILTERS = "FILTERS"
const val SELECTED_CLASS = 1213
