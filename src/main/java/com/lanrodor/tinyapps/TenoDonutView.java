/*
 * Custom Android view that draws integer values as a pie or donut chart, with optional centred
 * text. Each setter stores its input and calls invalidate, so onDraw recomputes everything from
 * the fields on the next pass. Colours come from parseColor strings, and when there are fewer
 * colours than values, onDraw pads the list from a fixed ten-colour palette.
 */
package com.lanrodor.tinyapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;

import java.util.Vector;

public class TenoDonutView extends View {
    private ReadableArray values;
    /**
     * Shared by setColors, which replaces its contents, and onDraw, which appends palette entries
     * that stay until the next setColors.
     */
    private Vector<Integer> colors = new Vector<Integer>();
    private String displayText;
    private Boolean isPieChart = false;

    public TenoDonutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TenoDonutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TenoDonutView(Context context) {
        super(context);
    }

    /**
     * Appends all ten palette colours on each call, after any colours already in the list.
     */
    private void initColors() {
// when we want to draw the chart with fewer colors than values, we can init a default set of colors
        colors.add(Color.rgb(230, 25, 75));
        colors.add(Color.rgb(60, 180, 75));
        colors.add(Color.rgb(255, 225, 25));
        colors.add(Color.rgb(0, 130, 200));
        colors.add(Color.rgb(245, 130, 48));
        colors.add(Color.rgb(145, 30, 180));
        colors.add(Color.rgb(210, 245, 60));
        colors.add(Color.rgb(0, 128, 128));
        colors.add(Color.rgb(170, 110, 40));
        colors.add(Color.rgb(128, 128, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (values == null) {
            return;
        }

        // At least two values are needed; with one or none, the view stays blank.
        if (values.size() < 2) {
            return;
        }

        // E.g. three custom colours and twelve values: one call grows the list to thirteen, so
        // values 3 to 11 use palette colours.
        while (colors.size() < values.size()) {
            initColors();
        }

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // A 300x200 view gives renderSize 200, centre (150,100), radius 100 and the square rect
        // (50,0)-(250,200), so the chart stays circular.
        int renderSize = Math.min(canvasWidth, canvasHeight);
        float renderCenterX = canvasWidth / 2;
        float renderCenterY = canvasHeight / 2;
        float renderRadius = renderSize / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        RectF rect = new RectF(
                Math.round(renderCenterX - renderRadius),
                Math.round(renderCenterY - renderRadius),
                Math.round(renderCenterX + renderRadius),
                Math.round(renderCenterY + renderRadius));

        int sum = 0;
        for (int i = 0; i < values.size(); i++) {
            sum += values.getInt(i);
        }

        float startAngle = 0;
        for (int i = 0; i < values.size(); i++) {
            paint.setColor(colors.get(i));
            // Each slice takes its share of 360 degrees, starting at 0 (three o'clock) and running
            // clockwise; values 1 and 3 give 90 and 270 degrees.
            float sweepAngle = (float) values.getInt(i) * 360.0f / sum;

            canvas.drawArc(rect, startAngle, sweepAngle, true, paint);

            startAngle += sweepAngle;
        }

        // this code is for making it as a donut chart
        if (!isPieChart) {
            paint.setColor(Color.WHITE);
            // Covers the inner two thirds of the radius in white, e.g. radius 100 leaves a ring
            // about 33 pixels wide.
            canvas.drawCircle(renderCenterX, renderCenterY, renderRadius / 6 * 4f, paint);
        }

        if (displayText != null && displayText.length() > 0) {
            Rect bounds = new Rect();
            rect.round(bounds);

            // Width and height are captured here because getTextBounds below reuses bounds for the
            // text extents and would overwrite them.
            float boundWidth = bounds.width();
            float boundHeight = bounds.height();

            paint.setColor(Color.rgb(50, 50, 50));
            // Text size is a quarter of the radius, e.g. 25 for radius 100.
            paint.setTextSize((int) (renderRadius / 6 * 1.5));
            paint.setTextAlign(Paint.Align.LEFT);

            paint.getTextBounds(displayText, 0, displayText.length(), bounds);

            // bounds.left and bounds.top are offsets from the text origin, with top negative above
            // the baseline, so subtracting them centres the text box within the chart square.
            float x = rect.left + (boundWidth / 2) - bounds.width() / 2.0f - bounds.left;
            float y = rect.top + (boundHeight / 2) - bounds.height() / 2.0f - bounds.top;

            canvas.drawText(displayText, x, y, paint);
        }
    }

    // debug only method to help understand canvas properties
    private void drawBoundingBox(Canvas canvas) {
        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        Paint paint = new Paint();
        paint.setColor(Color.argb(50, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);

        canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
    }

    public void setDisplayText(String text) {
        this.displayText = text;
        invalidate();
    }

    public void setIsPieChart(Boolean value) {
        this.isPieChart = value;
        invalidate();
    }

    public void setValues(ReadableArray values) {
        this.values = values;
        invalidate();
    }

    public void setColors(ReadableArray colors) {
        if (this.colors == null) {
            this.colors = new Vector<Integer>();
        }
        this.colors.clear();
        for (int i = 0; i < colors.size(); i++) {
            int color = Color.parseColor(colors.getString(i));
            this.colors.add(color);
        }
        invalidate();
    }
}
