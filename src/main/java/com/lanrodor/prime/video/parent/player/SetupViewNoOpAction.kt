/*
 * Singleton no-argument callback whose invoke does nothing when a setup action is required.
 */
package com.lanrodor.prime.video.parent.player

object SetupViewNoOpAction : () -> Unit {
    override fun invoke() {}
}
