/*
 * Singleton error handler that accepts any Throwable and silently discards it.
 */
package com.lanrodor.prime.video.parent.player

object PlayVideoByRoleErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // Ignore
    }
}
