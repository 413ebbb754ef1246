/*
 * Draws one enemy ship on a canvas each frame and runs its destruction animation. Each update call
 * either moves the ship's rectangle to the given position or advances the death animation. Once
 * destroy has marked the ship dead, that animation is a ten-frame blur fade, with an optional ray
 * from the key pad. At its end, update tells the GameView through spaceshipDestroyed. The ship's
 * shape comes from type, and its equation text is drawn centred on top. setEquation must come
 * before the first enabled update, and the view must be a GameView before a dead ship is updated.
 */
package com.lanrodor.mathgame;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;

public class Spaceship {
    private boolean enabled = true;
    /**
     * Shared, not copied: init stores the caller's Rect and update moves it in place with
     * offsetTo, so the caller sees the new position.
     */
    private Rect size;
    /**
     * Selects the drawing in update: 0, 1 and 2 each have a design; any other value draws only the
     * equation text.
     */
    private int type = 0;
    private boolean dead = false;
    /**
     * Dead frames drawn so far, 0 to 9; it drives both the ray segment and the blur radius, and
     * spaceshipDestroyed resets it to 0.
     */
    private int deadCounter = 0;
    private View view;
    private Equation equation;
    private boolean withRay = false;

    public Spaceship() {

    }

    public void init(Rect size) {
        this.size = size;
    }

    /**
     * Must run every frame, since the death animation advances only one step per call; paints are
     * rebuilt each call, so blur set while dead does not carry over.
     */
    public void update(Canvas canvas, int xSpaceship, int ySpaceship) {
        if (!enabled) {
            return;
        }

        // Every proportion below derives from the width.
        int width = this.size.width();

        RectF rectF = new RectF();

        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setColor(Color.rgb(33, 33, 33));

        // Text size scales with width: a 220-pixel ship gets 2 * 220 / 11 = 40 pixel text, and
        // type 2 also reuses this value as a horizontal inset.
        int textSizeValue = 2 * width / 11;

        textPaint.setTextSize(textSizeValue);
        textPaint.setLetterSpacing(0.05f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Paint paintRay = new Paint();
        paintRay.setAntiAlias(true);
        paintRay.setStyle(Paint.Style.STROKE);
        paintRay.setStrokeCap(Paint.Cap.ROUND);
        paintRay.setColor(Color.rgb(0, 255, 0));
        paintRay.setStrokeWidth(24);
        paintRay.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));


        if (dead) {
            // ray travels from the key pad towards the ship in four steps
            if (withRay && deadCounter < 4) {
                // The view is cast to GameView; the ray starts at the top centre of its key pad.
                int xTarget = ((GameView) view).getKeyPad().getSize().centerX();
                int yTarget = ((GameView) view).getKeyPad().getSize().top;

                int x = this.size.centerX();
                int y = this.size.centerY();

                // Each step is a quarter of the key pad-to-ship vector, truncated by integer
                // division; frame n draws the segment from n to n + 1 quarters, so frames 0 to 3
                // each draw one piece moving towards the ship.
                int xStep = (xTarget - x) / 4;
                int yStep = (yTarget - y) / 4;
                canvas.drawLine(xTarget - (xStep * deadCounter), yTarget - (yStep * deadCounter),
                        xTarget - (xStep * (deadCounter + 1)), yTarget - (yStep * (deadCounter + 1)), paintRay);
            }

            // Blur grows per frame, 10 on frame 0, 30 on frame 1, up to 190 on frame 9, and is
            // applied to both body and text so the whole ship dissolves.
            float radius = 10 + (deadCounter * 20);

            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            textPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));

            // Pre-increment: the tenth dead call reaches 10, notifies the view and clears dead,
            // yet this same call still draws the ship with the 190 blur.
            if (++deadCounter >= 10) {
                spaceshipDestroyed();
            }
        } else {
            // Position follows the caller only while alive, so a dead ship stays where it was hit
            // for the whole animation.
            this.size.offsetTo(xSpaceship, ySpaceship);
        }

        switch (type) {
            case 0: {
                paint.setColor(Color.rgb(0, 255, 255));
                rectF.top = this.size.top - (width / 7);
                rectF.left = this.size.left + (width / 5);
                rectF.right = this.size.right - (width / 5);
                rectF.bottom = this.size.bottom - (width / 5);
                // A 360 sweep draws the whole oval whatever the start angle; the two circles below
                // use a fixed 30-pixel radius that does not scale with width.
                canvas.drawArc(rectF, 180, 360, true, paint);
                canvas.drawCircle((int) rectF.centerX() - (5 * (width / 16)), this.size.bottom - (width / 12), 30, paint);
                canvas.drawCircle((int) (rectF.centerX() + (5 * (width / 16))), this.size.bottom - (width / 12), 30, paint);
                paint.setColor(Color.rgb(255, 242, 0));
                rectF.top = this.size.top - (width / 20);
                rectF.left = this.size.left + (width / 10);
                rectF.right = this.size.right - (width / 10);
                rectF.bottom = this.size.bottom - (width / 20);
                canvas.drawArc(rectF, 180, 360, true, paint);
                paint.setColor(Color.rgb(61, 193, 255));
                rectF.set(this.size.left, this.size.top, this.size.right, this.size.bottom);
                canvas.drawArc(rectF, 0, 360, true, paint);
                break;
            }
            case 1: {
                int x = this.size.centerX();
                int y = this.size.top + (width / 10);

                // paintRay is reused here: its blur is removed and its stroke width scaled, and
                // that stroke width also sets how far the three rectangles stop above the bottom
                // edge.
                paintRay.setMaskFilter(null);
                paintRay.setColor(Color.rgb(246, 142, 86));
                paintRay.setStrokeWidth(width / 54);

                // These two 100-pixel diagonal lines have a fixed length and are skipped while
                // dead.
                if(!dead) {
                    canvas.drawLine(x, y, x - 100, y - 100, paintRay);
                    canvas.drawLine(x, y, x + 100, y - 100, paintRay);
                }

                y = this.size.top + (width / 10);
                paint.setColor(Color.rgb(76, 122, 254));
                canvas.drawCircle(x, y, width / 5, paint);
                rectF.set(x - (width / 22), this.size.bottom - (width / 5), x + (width / 22), this.size.bottom - paintRay.getStrokeWidth());
                canvas.drawRect(rectF, paint);
                rectF.set(this.size.left + (width / 9), this.size.bottom - (width / 5), this.size.left + (width / 5), this.size.bottom - paintRay.getStrokeWidth());
                canvas.drawRect(rectF, paint);
                rectF.set(this.size.right - (width / 9), this.size.bottom - (width / 5), this.size.right - (width / 5), this.size.bottom - paintRay.getStrokeWidth());
                canvas.drawRect(rectF, paint);
                paint.setColor(Color.rgb(246, 142, 86));
                rectF.top = this.size.top - (width / 60);
                rectF.left = this.size.left + (width / 4);
                rectF.right = this.size.right - (width / 4);
                rectF.bottom = this.size.top + (width / 3);
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setColor(Color.rgb(62, 216, 84));
                rectF.set(this.size.left, this.size.top + (this.size.height() / 12), this.size.right, this.size.bottom + (this.size.height() * 2 / 3));
                // A sweep of -180 from 0 draws only the upper half of an oval that reaches below
                // the ship's bottom, leaving a dome whose flat edge lies inside the ship.
                canvas.drawArc(rectF, 0, -180, true, paint);
                break;
            }
            case 2: {
                paint.setColor(Color.rgb(255, 210, 0));
                rectF.top = this.size.top + (width / 20);
                rectF.left = this.size.left;
                rectF.right = this.size.right;
                rectF.bottom = this.size.bottom - (width / 20);
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setColor(Color.rgb(0, 111, 236));
                rectF.top = this.size.top;
                rectF.left = this.size.left + (width / 6);
                rectF.right = this.size.right - (width / 6);
                rectF.bottom = this.size.top + (width / 6);
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setColor(Color.rgb(255, 255, 0));
                rectF.top = this.size.top;
                // The text size doubles as the inset here, so this oval narrows in step with the
                // text as width changes.
                rectF.left = this.size.left + textSizeValue;
                rectF.right = this.size.right - textSizeValue;
                rectF.bottom = this.size.top + (width / 7);
                canvas.drawArc(rectF, 0, 360, true, paint);
                paint.setColor(Color.rgb(247, 148, 29));
                rectF.top = this.size.top - (width / 10);
                rectF.left = this.size.left + (2 * width / 7);
                rectF.right = this.size.right - (2 * width / 7);
                rectF.bottom = this.size.top + (2 * width / 7);
                canvas.drawArc(rectF, 0, -180, true, paint);
                break;
            }
        }

        // The body is drawn first so the text lies on top; toString is called on equation, so it
        // has to be set by now.
        String spaceshipText = equation.toString();

        Rect resultRect = new Rect();
        // A single digit's bounds give the digit height; adding half of it to the centre Y places
        // the baseline so digits look vertically centred.
        textPaint.getTextBounds("8", 0, 1, resultRect);

        canvas.drawText(spaceshipText, this.size.centerX(), this.size.centerY() + resultRect.height() / 2, textPaint);
    }

    /**
     * Notifies the GameView first, then clears the death state so the ship can draw alive again;
     * update calls this after the tenth dead frame.
     */
    public void spaceshipDestroyed() {
        ((GameView) view).spaceshipDestroyed();
        deadCounter = 0;
        dead = false;
    }

    /**
     * Only marks the ship; the animation itself runs over the next ten update calls, and withRay
     * decides whether the first four draw the ray.
     */
    public void destroy(boolean withRay) {
        dead = true;
        this.withRay = withRay;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * Setting dead here leaves withRay untouched, so the ray follows whatever the last destroy
     * call chose.
     */
    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public Equation getEquation() {
        return equation;
    }

    public void setEquation(Equation equation) {
        this.equation = equation;
        // Logs every equation assigned, including null.
        Log.d("==== Main", "==== Equation: " + equation);
    }
}
