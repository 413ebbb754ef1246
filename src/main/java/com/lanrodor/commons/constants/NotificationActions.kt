package com.lanrodor.commons.constants

/**
 * Notification actions sent as [android.content.Intent.action]
 */
object NotificationActions {
    /**
     * Opens a journey.
     */
    const val OPEN_JOURNEY = "OPEN_JOURNEY"

    /**
     * Opens the bus tracking screen.
     */
    const val OPEN_BUS_TRACKER = "OPEN_BUS_TRACKER"
}
