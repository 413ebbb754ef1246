/*
 * Lifecycle states of a DataResult; its factories set every state except NOT_INITIATED.
 */
package com.lanrodor.network

enum class NetworkStatus {
    NOT_INITIATED,
    LOADING,
    SUCCESS,
    ERROR,
    COMPLETE
}
