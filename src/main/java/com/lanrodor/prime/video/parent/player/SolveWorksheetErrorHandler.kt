/*
 * Singleton Throwable handler that drops every error passed to it without any action.
 */
package com.lanrodor.prime.video.parent.player

object SolveWorksheetErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // Ignore
    }
}
