/*
 * Shows a chart marker popup with the highlighted entry's x value in a TextView from the given
 * layout. The marker is placed centred above the touched point. The chart calls refreshContent
 * with the entry, then takes the cached offset to place the popup while drawing.
 */
package com.lanrodor.home.newhome.principal

import android.content.Context
import android.graphics.Canvas
import android.widget.TextView
import com.github.mikephil.charting.components.IMarker
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.pelvovik.teno.R

class ChartMarkerView(
    context: Context,
    layoutResource: Int
) : MarkerView(context, layoutResource), IMarker {
    private val markerValue: TextView
    private val markerUnit: TextView
    init {
        markerValue = findViewById(R.id.markerValue)
        markerUnit = findViewById(R.id.markerUnit)
    }

    /**
     * Built lazily on the first request from the measured width and height, then reused by both
     * offset methods without being recomputed.
     */
    private var mOffset: MPPointF? = null

    // Centers the marker horizontally and places it 20px above the point
    override fun getOffset(): MPPointF {
        if (mOffset == null) {
            // For example, a 100 by 40 marker gives an offset of (-50, -60).
            mOffset = MPPointF((-(width / 2)).toFloat(), (-height - 20).toFloat() )
        }

        return mOffset!!
    }

    /**
     * Ignores posX and posY, so it gives the same fixed offset for every point.
     */
    override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
        if (mOffset == null) {
            mOffset = MPPointF((-(width / 2)).toFloat(), (-height - 20).toFloat() )
        }

        return mOffset!!
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // Only the value text is set here, and markerUnit is left as the layout defines it.
        markerValue.text = "${e.x}"
        // The base class runs after the text is set, so it works with the refreshed content.
        super.refreshContent(e, highlight)
    }

    override fun draw(canvas: Canvas, posX: Float, posY: Float) {
        super.draw(canvas, posX, posY)
    }

}
