/*
 * The load phases carried by NetworkState; FAILED and COMPLETE come with a message.
 */
package com.lanrodor.worksheets.questionbank

enum class Status {
    RUNNING,
    SUCCESS,
    FAILED,
    COMPLETE
}
