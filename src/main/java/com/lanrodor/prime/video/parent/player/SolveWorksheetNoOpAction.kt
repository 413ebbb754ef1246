/*
 * Singleton no-argument callback whose invoke performs no work at all.
 */
package com.lanrodor.prime.video.parent.player

object SolveWorksheetNoOpAction : () -> Unit {
    override fun invoke() {}
}
