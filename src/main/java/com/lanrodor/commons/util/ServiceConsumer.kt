/*
 * Holds the strings WORKSHEET and QUESTION as compile-time constants.
 */
package com.lanrodor.commons.util

class ServiceConsumer {
    companion object {
        const val worksheet: String = "WORKSHEET"
        const val question: String = "QUESTION"
    }
}
