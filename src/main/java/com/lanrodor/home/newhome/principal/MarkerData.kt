/*
 * Holds a marker's value text together with its label text.
 */
package com.lanrodor.home.newhome.principal

data class MarkerData(val markerValue: String, val markerLabel: String)
