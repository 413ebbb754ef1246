// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws each entry as a bar barWidth wide, centred on its x, with its value above or inside. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Draws a grey bar behind each bar up to the top of the chart. */
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    @Override
    protected float[] xRange(float[] b) {
        float half = getData().getBarWidth() / 2f;
        // Bars are always fitted, with half a bar width plus 0.25 added on each side;
        // MPAndroidChart adds the half width only when fit bars is set.
        return new float[]{b[0] - half - 0.25f, b[1] + half + 0.25f};
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = getData().getBarWidth() / 2f;
        float base = py(Math.max(yMin, Math.min(0f, yMax)));
        for (IBarDataSet set : getData().getDataSets()) {
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = px(e.getX() - half), right = px(e.getX() + half), top = py(e.getY());
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, plot.top, right, base, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
                if (set.isDrawValuesEnabled()) {
                    // A negative value's label lands inside the end of its bar, where
                    // MPAndroidChart moves it past the end.
                    float y = drawValueAboveBar ? top - dp(4f) : top + textPaint.getTextSize() + dp(2f);
                    canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), (left + right) / 2f, y, textPaint);
                }
            }
        }
    }
}
