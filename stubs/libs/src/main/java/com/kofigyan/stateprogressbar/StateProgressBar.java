// Stand-in for StateProgressBar (com.kofigyan.stateprogressbar, not served here): a small View that draws
// numbered steps joined by a line, the steps up to the current one in colour.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the steps of a flow (three: the fee payment's student, payment mode and status) as
 * numbered circles; the current step and those before it are coloured, the rest grey.
 */
public class StateProgressBar extends View {
    /**
     * This stub has only three steps and always draws all three, whereas the library's StateNumber
     * goes up to FIVE and its bar draws as many steps as its max state number allows.
     */
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int DONE_COLOR = Color.rgb(0x38, 0x8E, 0x3C);
    private static final int TODO_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentState = 1;
    private String[] descriptions = new String[0];

    public StateProgressBar(Context context) {
        super(context);
    }

    /**
     * This stub ignores the XML attributes, whereas the library reads its spb_ attributes for the
     * current state, the colours and the labels.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.getValue();
        invalidate();
    }

    /** Labels shown under the steps, first label under step one. */
    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions == null ? new String[0] : descriptions;
        requestLayout();
        invalidate();
    }

    private float labelHeight() {
        return descriptions.length == 0 ? 0 : getResources().getDisplayMetrics().density * 20;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getResources().getDisplayMetrics().density * 40 + labelHeight()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int states = StateNumber.values().length;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight()) / 2f;
        float slot = width / states;
        float radius = Math.min(slot, getHeight() - getPaddingTop() - getPaddingBottom() - labelHeight()) * 0.35f;
        paint.setStrokeWidth(radius / 3f);
        for (int i = 1; i < states; i++) {
            paint.setColor(i < currentState ? DONE_COLOR : TODO_COLOR);
            canvas.drawLine(left + slot * (i - 0.5f), cy, left + slot * (i + 0.5f), cy, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius);
        for (int i = 0; i < states; i++) {
            float cx = left + slot * (i + 0.5f);
            paint.setColor(i < currentState ? DONE_COLOR : TODO_COLOR);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(i + 1), cx, cy + radius / 3f, paint);
            if (i < descriptions.length) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(descriptions[i], cx, cy + radius + labelHeight() * 0.8f, paint);
            }
        }
    }
}
