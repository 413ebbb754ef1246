/*
 * Draws a circle centred in the view, which can be filled, outlined or both, with a short text
 * string centred inside it. The attribute constructor reads flags and colours from the theme, and
 * init then builds a Paint only for each enabled part. Because of that, draw must check the same
 * flags before it touches fillPaint or strokePaint. setText swaps the string and invalidates the
 * view so it is redrawn.
 */
package com.lanrodor.commons.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelvovik.teno.R;

public class CircleView extends View {

    private Paint fillPaint, strokePaint;

    private boolean isFillEnabled, needsStroke;
    private int fillColor, strokeColor, textColor;
    private float strokeWidth;
    private String alphabet = "X";
    private final int positionInList = -1;
    private Paint textPaint;


    /**
     * With no attributes both flags stay false, so only the text is drawn.
     */
    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours and the stroke width are read only when their flag is set; otherwise they stay
        // zero, which is harmless because init and draw skip disabled parts. The finally block
        // recycles the TypedArray even if a read throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);

        try {
            this.isFillEnabled = a.getBoolean(R.styleable.CircleView_cvIsFillEnabled, false);
            this.needsStroke = a.getBoolean(R.styleable.CircleView_cvNeedsStroke, false);
            if (this.isFillEnabled) {
                this.fillColor = a.getColor(R.styleable.CircleView_cvFillColor, Color.WHITE);
            }

            if (this.needsStroke) {
                this.strokeWidth = a.getFloat(R.styleable.CircleView_cvStrokeWidth, 5.0f);
                this.strokeColor = a.getColor(R.styleable.CircleView_cvStrokeColor, Color.BLACK);
            }

            this.textColor = a.getInteger(R.styleable.CircleView_cvTextColor, Color.BLACK);

        } finally {
            a.recycle();
        }
        init();

    }


    /**
     * Has to run after the fields are set, because each Paint copies the colour and width it has
     * at this point.
     */
    private void init() {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(this.textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);

        if (this.isFillEnabled) {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(fillColor);
        }

        if (this.needsStroke) {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(this.strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        int canvasWidth = getWidth();
        int canvasHeight = getHeight();

        // The radius is half the shorter side minus 5% of that side, which leaves a margin. For
        // example, a 200x300 view gives 100 - 10 = 90 with integer maths.
        int radius = Math.min(canvasWidth, canvasHeight) / 2 - (5 * Math.min(canvasWidth, canvasHeight) / 100);

        if (isFillEnabled) {
            canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, radius, fillPaint);
        }

        if (needsStroke) {
            strokePaint.setTextSize(radius);
            canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, radius, strokePaint);
        }

        Rect canvasRect = new Rect();


        // canvasRect first takes the clip size used for centring, then getTextBounds reuses it for
        // the text's glyph box.
        canvas.getClipBounds(canvasRect);
        int cHeight = canvasRect.height();
        int cWidth = canvasRect.width();

        textPaint.setTextSize(radius);
        textPaint.getTextBounds(alphabet, 0, alphabet.length(), canvasRect);

        // Text bounds are measured from the baseline origin, so subtracting left and top moves the
        // glyph box to the centre. For example, a clip 180 wide with bounds left 2 and width 40
        // gives x = 90 - 20 - 2 = 68.
        float x = cWidth / 2f - canvasRect.width() / 2f - canvasRect.left;
        float y = cHeight / 2f - canvasRect.height() / 2f - canvasRect.top;
        canvas.drawText(this.alphabet, x, y, textPaint);

    }

    public void setText(String text) {
        this.alphabet = text;
        this.invalidate();
    }
}
