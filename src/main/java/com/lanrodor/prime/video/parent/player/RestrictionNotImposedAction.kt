/*
 * Callback that fixes an adapter position at construction and hands it to the activity's
 * onRestrictionNotImposed when invoked.
 */
package com.lanrodor.prime.video.parent.player

class RestrictionNotImposedAction(private val activity: VideoPlayerActivity,
                                  private val adapterPosition: Int) : () -> Unit{
    override fun invoke() {
        activity.onRestrictionNotImposed(adapterPosition)
    }
}
