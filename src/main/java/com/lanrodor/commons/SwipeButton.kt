/*
 * Turns a SeekBar into a slide-to-confirm control. Construction registers this object as the bar's
 * listener. Dragging fades the label and swaps the thumb icon above 75. Releasing above 75 tints
 * the background and calls onSwipeComplete, while an earlier release snaps back to 0, and
 * resetSwipeButton restores the start state.
 */
package com.lanrodor.commons

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelvovik.teno.R

class SwipeButton(
    val context: Context,
    val seekBar: SeekBar,
    val buttonText: TextView,
    val startIcon: Int,
    val endIcon: Int,
    val startColor: Int,
    val endColor: Int,
    val buttonBackground: Int,
    val swipeButtonListener: SwipeButtonListener
) : OnSeekBarChangeListener {

    val backgroundDrawable: Drawable? = ContextCompat.getDrawable(context, buttonBackground)
    val startIconDrawable: Drawable? = ContextCompat.getDrawable(context, startIcon)
    val endIconDrawable: Drawable? = ContextCompat.getDrawable(context,endIcon)

    init {
        seekBar.setOnSeekBarChangeListener(this)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Label opacity falls linearly with progress, so progress 40 gives alpha 0.6.
        buttonText.alpha = (100 - progress) / 100f
        if (seekBar != null && seekBar.progress > 75) {
            seekBar.setThumb(endIconDrawable)
        }else{
            seekBar?.setThumb(startIconDrawable)
        }

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        if (seekBar != null && seekBar.progress > 75) {
            backgroundDrawable?.setTint(ContextCompat.getColor(context,endColor))
            seekBar.background = backgroundDrawable
            swipeButtonListener.onSwipeComplete()
        } else {
            // A change to 0 re-enters onProgressChanged, which restores the start icon and full
            // label opacity.
            seekBar?.progress = 0
        }
    }
    fun resetSwipeButton() {

        backgroundDrawable?.setTint(ContextCompat.getColor(context,startColor))
        seekBar.progress = 0
        seekBar.background = backgroundDrawable
        // This runs after the progress reset, so this icon replaces the start icon that
        // onProgressChanged set.
        seekBar.setThumb(ContextCompat.getDrawable(seekBar.context, R.drawable.ic_swipe))
        buttonText.alpha = 1f
    }
    interface SwipeButtonListener {
        fun onSwipeComplete()
    }
}
