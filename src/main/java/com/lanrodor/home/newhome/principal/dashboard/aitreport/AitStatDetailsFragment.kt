package com.lanrodor.home.newhome.principal.dashboard.aitreport

/**
 * These are argument keys for the chosen filter and the filter list.
 */
const val PARAM_SELECTED_FILTER = "SELECTED_FILTERS"
const val PARAM_FILTERS = "FILTERS"
const val NORMAL_CASE = "normal_case"
const val MY_SCHOOL_ZERO_CASE = "my_school_zero_case"
