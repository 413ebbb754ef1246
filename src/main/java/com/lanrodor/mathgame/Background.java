/*
 * Draws a field of 40 white dots, each 2 px in radius, at random positions inside a given rect.
 * The dots move down one pixel on every update call and jump back to the top when they reach the
 * bottom edge. init must run before update, because update reads the rect's bottom and top.
 */
package com.lanrodor.mathgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

/**
 * Game backdrop: a field of small stars that drifts down through its rect, one pixel a frame,
 * wrapping at the bottom.
 */
public class Background {
    private static final int STAR_COUNT = 40;

    private Rect size;
    private final int[] starX = new int[STAR_COUNT];
    private final int[] starY = new int[STAR_COUNT];
    private final Paint paint = new Paint();

    public Background() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    public void init(Rect size) {
        this.size = size;
        Random random = new Random();
        for (int i = 0; i < STAR_COUNT; i++) {
            // Random.nextInt throws on a bound of 0, so an empty rect is treated as 1 px wide or
            // high, and every star lands on its left or top edge.
            starX[i] = size.left + random.nextInt(Math.max(1, size.width()));
            starY[i] = size.top + random.nextInt(Math.max(1, size.height()));
        }
    }

    public void update(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            starY[i]++;
            // Example: with bottom 800, a star at 799 moves to 800, which meets the check and is
            // reset to the rect's top.
            if (starY[i] >= size.bottom) {
                starY[i] = size.top;
            }
            canvas.drawCircle(starX[i], starY[i], 2, paint);
        }
    }

    public Rect getSize() {
        return size;
    }
}
