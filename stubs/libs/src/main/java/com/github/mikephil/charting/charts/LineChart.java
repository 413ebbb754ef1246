// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line through its points, with circles, values and the selection. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = py(Math.max(yMin, Math.min(0f, yMax)));
        int index = 0;
        for (ILineDataSet s : getData().getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            int n = set.getEntryCount();
            if (n > 0) {
                Path path = new Path();
                float prevX = 0f, prevY = 0f;
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = px(e.getX()), y = py(e.getY());
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                        float mid = (prevX + x) / 2f;
                        path.cubicTo(mid, prevY, mid, y, x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                    prevX = x;
                    prevY = y;
                }
                if (set.isDrawFilledEnabled()) {
                    drawFill(canvas, set, path, base);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(set.getLineWidth()));
                paint.setColor(set.getColor());
                paint.setPathEffect(dash(set.getDashedLine()));
                canvas.drawPath(path, paint);
                paint.setPathEffect(null);
                // Each set's highlight is drawn right after that set, so later sets paint over it;
                // the library draws highlights only after all data sets.
                drawHighlight(canvas, set, index);
                drawCirclesAndValues(canvas, set);
            }
            index++;
        }
    }

    private void drawFill(Canvas canvas, LineDataSet set, Path line, float base) {
        Path fill = new Path(line);
        fill.lineTo(px(set.getEntryForIndex(set.getEntryCount() - 1).getX()), base);
        fill.lineTo(px(set.getEntryForIndex(0).getX()), base);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int saved = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) plot.left, (int) plot.top, (int) plot.right, (int) plot.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(saved);
        } else {
            // The fill uses the line colour here, while the library has a separate fill colour for
            // each data set.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
    }

    private void drawHighlight(Canvas canvas, LineDataSet set, int index) {
        Highlight h = getHighlight();
        if (h == null || h.getDataSetIndex() != index || !set.isHighlightEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getHighLightColor());
        paint.setStrokeWidth(dp(set.getHighlightLineWidth()));
        paint.setPathEffect(dash(set.getDashedHighlightLine()));
        if (set.isVerticalHighlightIndicatorEnabled()) {
            canvas.drawLine(px(h.getX()), plot.top, px(h.getX()), plot.bottom, paint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            canvas.drawLine(plot.left, py(h.getY()), plot.right, py(h.getY()), paint);
        }
        paint.setPathEffect(null);
    }

    private void drawCirclesAndValues(Canvas canvas, LineDataSet set) {
        float radius = dp(set.getCircleRadius());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY());
            // Circles are drawn whenever the radius is above zero; the library also checks the
            // data set's own draw-circles flag, which this stub lacks.
            if (radius > 0f) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    // The hole is always white and half the circle's radius here, while the
                    // library takes both from the data set's hole colour and hole radius settings.
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), x, y - radius - dp(3f), textPaint);
            }
        }
    }

    private DashPathEffect dash(float[] pattern) {
        return pattern == null ? null : new DashPathEffect(new float[]{dp(pattern[0]), dp(pattern[1])}, pattern[2]);
    }
}
