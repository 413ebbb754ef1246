/*
 * No-argument callback that forwards its call to the activity's onRestrictionImposed.
 */
package com.lanrodor.prime.video.parent.player

class RestrictionImposedAction(private val activity: VideoPlayerActivity) : () -> Unit{
    override fun invoke() {
        activity.onRestrictionImposed()
    }
}
