/*
 * Small text helpers for styled output. One styles a character range of a plain string, and the
 * other turns an HTML string into styled text on every API level.
 */
package com.lanrodor.worksheets.main.utils

import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

class SpannableUtil
{
    // For example, spanData("Score 8/10", 6, 10, 1.5f, color) makes "8/10" bold, coloured and 1.5
    // times larger. The end index is exclusive, and indices outside the string make setSpan throw.
    fun spanData(mData: String, mStartLength: Int, mEndLength: Int, mRelativeSpan: Float, mColor : Int): SpannableString
    {
        val mSpannable = SpannableString(mData)
        mSpannable.setSpan(StyleSpan(Typeface.BOLD), mStartLength, mEndLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannable.setSpan(RelativeSizeSpan(mRelativeSpan), mStartLength, mEndLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        mSpannable.setSpan(ForegroundColorSpan(mColor), mStartLength, mEndLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return mSpannable
    }

    fun fromHtmlToText(mText : String) : Spanned
    {
        // The flags overload exists from API 24; older devices fall back to the single-argument
        // form.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(mText, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(mText)
        }
    }
}
