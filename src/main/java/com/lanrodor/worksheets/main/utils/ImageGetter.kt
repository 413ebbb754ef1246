/*
 * Supplies images for HTML text: each request returns an empty placeholder at once while a
 * background coroutine downloads the bitmap with Picasso, scales it and puts it in the
 * placeholder. Reassigning the text of the text view or radio button on the main thread then makes
 * it lay out again with the loaded image.
 */
package com.lanrodor.worksheets.main.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.RadioButton
import com.google.android.material.textview.MaterialTextView
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageGetter(
    val res: Resources,
    private val htmlTextView: MaterialTextView?,
    private val mRadioButton: RadioButton?
) : Html.ImageGetter {

    override fun getDrawable(url: String): Drawable {
        val holder = BitmapDrawablePlaceHolder(res, null)
        GlobalScope.launch(Dispatchers.IO) {
            // Any load or decode failure is swallowed, so the placeholder keeps drawing nothing.
            runCatching {
                val bitmap = Picasso.get()
                    .load(url)
                    .get()
                val drawable = BitmapDrawable(res, bitmap)
                // For a 1080-pixel screen and a 400×200 image, width is 830, ratio is 2 and height
                // is 415, so the bounds run from (10,20) to (830,415), an area of 820×395.
                val width = screenWidth - 250
                val ratio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight
                val height = (width / ratio).toInt()
                drawable.setBounds(10, 20, width, height)
                holder.setDrawable(drawable)
                holder.setBounds(10, 20, width, height)
                withContext(Dispatchers.Main) {
                    htmlTextView?.text = htmlTextView?.text
                    mRadioButton?.text = mRadioButton?.text
                }
            }
        }
        return holder
    }

    private val screenWidth: Int
        get() = Resources.getSystem().displayMetrics.widthPixels

    class BitmapDrawablePlaceHolder(res: Resources, bitmap: Bitmap?) :
        BitmapDrawable(res, bitmap) {
        private var drawable: Drawable? = null
        /**
         * Draws nothing until setDrawable has supplied the loaded image.
         */
        override fun draw(canvas: Canvas) {
            if (drawable != null) {
                drawable!!.draw(canvas)
            }
        }

        fun setDrawable(drawable: Drawable) {
            this.drawable = drawable
        }
    }
}
