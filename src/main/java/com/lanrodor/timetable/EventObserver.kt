package com.lanrodor.timetable

import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnHandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
class EventObserver<T>(private val onEventUnHandledContent: (T) -> Unit) : Observer<Event<out T>> {
    override fun onChanged(mEvent: Event<out T>?) {
        // Null events and events already consumed are dropped; only the first observer to get the
        // content runs the callback.
        mEvent?.getContentIfNotHandled()?.let {
            onEventUnHandledContent(it)
        }
    }
}
