/*
 * Singleton Throwable callback whose invoke ignores the error and returns.
 */
package com.lanrodor.prime.video.parent.player

object IgnoreThrowableAction : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
