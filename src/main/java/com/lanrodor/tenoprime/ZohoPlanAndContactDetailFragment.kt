package com.lanrodor.tenoprime

/**
 * Format arguments are amount, count and unit: 499, 12, "months" gives "In just Rs. 499 for 12
 * months".
 */
const val billingInfo = "<b>In just Rs. %d for %d %s</b>, get unlimited access to Worksheets, Learning Videos and All India Tests."
