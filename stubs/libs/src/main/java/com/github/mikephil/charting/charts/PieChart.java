// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** Draws the data set as slices of a ring, sized by value, with a text in the centre. */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    /** In dp. */
    public void setCenterTextSize(float size) { centerTextSize = size; }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = getData().getDataSet();
        float radius = Math.min(content.width(), content.height()) / 2f;
        if (set == null || radius <= 0f) {
            return;
        }
        float cx = content.centerX(), cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        if (total <= 0f) {
            paint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = 270f;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            // Only the formatted value is written on each slice; the library by default also draws
            // each entry's label.
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getValue()),
                        cx + (float) Math.cos(mid) * radius * 0.75f, cy + (float) Math.sin(mid) * radius * 0.75f, textPaint);
            }
            angle += sweep;
        }
        // Only the white hole is drawn here; the library by default also draws a semi-transparent
        // circle around the hole, at 55% of the radius.
        float hole = radius * 0.5f;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, hole, paint);
        if (centerText.length() > 0) {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setColor(centerTextColor);
            tp.setTextSize(dp(centerTextSize));
            int width = Math.max(1, (int) (hole * 2f * 0.9f));
            StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), tp, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            int saved = canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }
}
