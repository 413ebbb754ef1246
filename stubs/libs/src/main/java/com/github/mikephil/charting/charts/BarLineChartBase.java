// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart on x and y axes: works out the value range, draws grid, axis lines and labels, maps
 * values to pixels, and picks the entry nearest a tap. Zooming and scrolling are not offered.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    /** The plot area and value range of the last drawing. */
    protected final RectF plot = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public XAxis getXAxis() { return xAxis; }

    /** Pinch zoom is never offered, so this has nothing to switch. */
    public void setPinchZoom(boolean enabled) { }

    /** Scaling is never offered, so this has nothing to switch. */
    public void setScaleEnabled(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    /** The x range {min, max} to show for data spanning b[0]..b[1]. */
    protected float[] xRange(float[] b) {
        // A single x value gets half a unit on each side, where MPAndroidChart's axis widens a
        // zero range by one unit on each side.
        return b[0] == b[1] ? new float[]{b[0] - 0.5f, b[1] + 0.5f} : new float[]{b[0], b[1]};
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return plot.left + (x - xMin) / (xMax - xMin) * plot.width();
    }

    protected float py(float y) {
        return plot.bottom - (y - yMin) / (yMax - yMin) * plot.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        float[] b = getData().getBounds();
        float[] xr = xRange(b);
        xMin = xr[0];
        xMax = xr[1];
        // The y range always takes in zero and leaves no space under the data, while
        // MPAndroidChart pads 10% below the data minimum.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, b[2]);
        yMax = Math.max(b[3], yMin + 1f);
        yMax += (yMax - yMin) * 0.1f;

        float ySpan = yMax - yMin;
        // Both y axes share these values, taken from the left axis's settings alone;
        // MPAndroidChart works out the right axis's labels from its own settings.
        float yStep = step(ySpan / 5f, axisLeft);
        List<Float> yValues = new ArrayList<>();
        for (float v = (float) Math.ceil(yMin / yStep) * yStep; v <= yMax + yStep * 0.001f; v += yStep) {
            yValues.add(v);
        }

        plot.set(content);
        plot.left += labelSpace(axisLeft, yValues);
        plot.right -= labelSpace(axisRight, yValues);

        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xStep = step((xMax - xMin) / Math.max(1f, content.width() / dp(48f)), xAxis);
        List<Float> xValues = new ArrayList<>();
        float widest = 0f;
        for (float v = (float) Math.ceil(xMin / xStep) * xStep; v <= xMax + xStep * 0.001f; v += xStep) {
            xValues.add(v);
            widest = Math.max(widest, textPaint.measureText(xAxis.getValueFormatter().getAxisLabel(v, xAxis)));
        }
        float angle = xAxis.getLabelRotationAngle();
        float xLabelSpace = 0f;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            xLabelSpace = textPaint.getTextSize() + dp(xAxis.getYOffset())
                    + (angle == 0f ? 0f : widest * (float) Math.abs(Math.sin(Math.toRadians(angle))));
        }
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xBottom) {
            plot.bottom -= xLabelSpace;
        } else {
            plot.top += xLabelSpace;
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        paint.setPathEffect(null);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(plot, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(0.5f));
        paint.setColor(Color.LTGRAY);
        // Horizontal grid lines are drawn when either y axis asks for them, in one fixed colour
        // and width; MPAndroidChart draws each axis's lines from that axis's own settings.
        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            for (float v : yValues) {
                canvas.drawLine(plot.left, py(v), plot.right, py(v), paint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xValues) {
                canvas.drawLine(px(v), plot.top, px(v), plot.bottom, paint);
            }
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1f));
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xBottom ? plot.bottom : plot.top;
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        // The border uses the grey axis-line paint, where MPAndroidChart's default border is
        // black.
        if (drawBorders) {
            canvas.drawRect(plot, paint);
        }

        drawYLabels(canvas, axisLeft, yValues, plot.left - dp(axisLeft.getXOffset()), Paint.Align.RIGHT);
        drawYLabels(canvas, axisRight, yValues, plot.right + dp(axisRight.getXOffset()), Paint.Align.LEFT);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(angle == 0f ? Paint.Align.CENTER : Paint.Align.RIGHT);
            float y = xBottom ? plot.bottom + dp(xAxis.getYOffset()) + textPaint.getTextSize()
                    : plot.top - dp(xAxis.getYOffset());
            for (float v : xValues) {
                String label = xAxis.getValueFormatter().getAxisLabel(v, xAxis);
                float x = px(v);
                int saved = canvas.save();
                canvas.rotate(angle, x, y);
                canvas.drawText(label, x, y, textPaint);
                canvas.restoreToCount(saved);
            }
        }

        int saved = canvas.save();
        drawData(canvas);
        canvas.restoreToCount(saved);
    }

    private float labelSpace(YAxis axis, List<Float> values) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float widest = 0f;
        for (float v : values) {
            widest = Math.max(widest, textPaint.measureText(axis.getValueFormatter().getAxisLabel(v, axis)));
        }
        return widest + dp(axis.getXOffset());
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> values, float x, Paint.Align align) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        for (float v : values) {
            canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), x, py(v) + textPaint.getTextSize() / 3f, textPaint);
        }
    }

    /** A round step (1, 2 or 5 times a power of ten) near raw, at least the axis granularity. */
    private static float step(float raw, AxisBase axis) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            raw = 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double r = raw / magnitude;
        double s = (r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * magnitude;
        if (axis.isGranularityEnabled() && s < axis.getGranularity()) {
            s = axis.getGranularity();
        }
        return (float) s;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (plot.width() <= 0) {
            return null;
        }
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<? extends IDataSet<? extends Entry>> sets = getData().getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            IDataSet<? extends Entry> set = sets.get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(px(e.getX()) - x);
                float dy = Math.abs(py(e.getY()) - y);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        return plot.width() > 0 ? new float[]{px(e.getX()), py(e.getY())} : null;
    }
}
