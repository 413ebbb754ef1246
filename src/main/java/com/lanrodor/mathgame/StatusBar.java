/*
 * Draws the score text and the remaining lives at the top of the screen each frame. All sizes
 * derive from the bar's height. The caller sets score and life; update only reads them. life
 * decides how many of the three hearts are red and how many are grey.
 */
package com.lanrodor.mathgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

public class StatusBar {
    private boolean enabled = true;
    /**
     * Fixed heart count; life is not clamped, so a life above 3 still shows three red hearts and
     * zero or less shows all grey.
     */
    private final int totalLife = 3;
    private int life = 3;
    private int score = 0;

    private Rect size;

    public StatusBar() {
    }

    public void init(Rect size) {
        this.size = size;
    }

    public void update(Canvas canvas) {
        if (!enabled) {
            return;
        }

        int height = this.size.height();
        int textSizeValue = height / 3;
        int greenColor = Color.rgb(38, 231, 0);
        int redColor = Color.rgb(255, 0, 0);
        int greyColor = Color.rgb(112, 112, 112);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(greenColor);
        textPaint.setTextSize(textSizeValue);
        textPaint.setTextAlign(Paint.Align.LEFT);

        canvas.drawText("Score: " + score, 40, textSizeValue * 2, textPaint);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(redColor);
        paint.setStyle(Paint.Style.FILL);

        float x;
        // Worked case for a 120-pixel bar: text size 40, baseline y 80, offset 24 and gap 60, so
        // on a 1080-wide bar the hearts sit at x 1020, 960 and 900.
        float y = textSizeValue * 2;
        // height / 5 and height / 2 divide as integers before conversion to float, so fractions
        // are dropped.
        float offset = height / 5;
        float gap = height / 2;
        Path heart = new Path();

        // lives are drawn right to left as rotated hearts, lost ones in grey
        for (int i = 0; i < totalLife; i++) {
            // Once the paint turns grey it stays grey, so with life 1 only heart i = 0, the
            // rightmost, is red.
            if (i > life - 1) {
                paint.setColor(greyColor);
            }
            // x is measured from the width alone, not from size.left.
            x = this.size.width() - ((i + 1) * gap);

            // The heart is built upright and the canvas rotated 45 degrees about its tip, then
            // rotated back so later drawing is not tilted.
            canvas.rotate(45, x, y);

            heart.moveTo(x, y);
            heart.lineTo(x - offset, y);
            heart.arcTo(new RectF(x - offset - offset / 2.0f, y - offset, x - offset / 2.0f, y), 90.0f, 180.0f);
            heart.arcTo(new RectF(x - offset, y - offset - offset / 2.0f, x, y - offset / 2.0f), 180.0f, 180.0f);
            heart.lineTo(x, y);
            heart.close();
            canvas.drawPath(heart, paint);
            canvas.rotate(-45, x, y);

            // Cleared so each heart starts from an empty path instead of adding to the previous
            // ones.
            heart.reset();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Rect getSize() {
        return size;
    }

    public void setSize(Rect size) {
        this.size = size;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLife() {
        return life;
    }

    public void setLife(int life) {
        this.life = life;
    }
}
