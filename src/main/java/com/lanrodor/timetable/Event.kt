package com.lanrodor.timetable

/**
 * Wraps a value that should be acted on once, even if it is delivered to several observers.
 */
open class Event<out T>(private val mContent: T) {

    var mHasBeenHandled = false
        private set // Allow external read but not write

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        return if (mHasBeenHandled) {
            null
        } else {
            // The flag is set before returning, so any later call gets null.
            mHasBeenHandled = true
            mContent
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekCount(): T = mContent
}
