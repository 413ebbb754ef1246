/*
 * A data holder whose only property, test, is another BusLocationHistoryItem.
 */
package com.lanrodor.bustracking.dto

data class BusLocationHistoryItem(
    val test: BusLocationHistoryItem
)
