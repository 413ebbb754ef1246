/*
 * A custom View that draws a filled circle with one white letter centred in it, for use as a
 * profile badge. The letter and the fill colour are shared state read by draw. The colour comes
 * from a palette indexed either by the letter or by a list position, or is set directly. Every
 * setter except setName calls invalidate so the view redraws with the new state.
 */
package com.lanrodor.commons.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ProfileAlphabet extends View {
    private String alphabet = "B";
    private int positionInList = -1;
    private int color = Color.rgb(68, 196, 204);
    /**
     * 26 entries, one per letter A–Z. The first ten colours repeat in order, so indexes i and i+10
     * match; for example 'A' (0), 'K' (10) and 'U' (20) all get rgb(255, 110, 107).
     */
    private final int[] colors = {Color.rgb(255, 110, 107), Color.rgb(228, 87, 134), Color.rgb(186, 104, 200),
                                Color.rgb(121, 134, 203), Color.rgb(83, 167, 213), Color.rgb(120, 144, 156),
                                Color.rgb(62, 171, 160), Color.rgb(104, 174, 107), Color.rgb(213, 127, 80),
                                Color.rgb(161, 136, 127), Color.rgb(255, 110, 107), Color.rgb(228, 87, 134),
                                Color.rgb(186, 104, 200), Color.rgb(121, 134, 203), Color.rgb(83, 167, 213),
                                Color.rgb(120, 144, 156), Color.rgb(62, 171, 160), Color.rgb(104, 174, 107),
                                Color.rgb(213, 127, 80), Color.rgb(161, 136, 127), Color.rgb(255, 110, 107),
                                Color.rgb(228, 87, 134), Color.rgb(186, 104, 200), Color.rgb(121, 134, 203),
                                Color.rgb(83, 167, 213), Color.rgb(120, 144, 156)};
    public ProfileAlphabet(Context context) {
        super(context);
    }

    public ProfileAlphabet(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int desiredWidth = getWidth();
        int desiredHeight = getHeight();

        // The circle fits the shorter side. For a 100×60 view, r is 30 and the circle is centred
        // at (50, 30).
        int DIMENSION = Math.min(desiredWidth, desiredHeight);

        int r = DIMENSION / 2;

        canvas.save();

        // create a new color to have visually identifiable transparent canvas
        canvas.drawColor(Color.argb(0, 0, 0, 0));

        Paint circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(this.color);

        canvas.drawCircle(desiredWidth / 2, desiredHeight / 2, r, circlePaint);

        // bounds first holds the canvas clip area for centring and is then overwritten with the
        // text bounds by getTextBounds.
        Rect bounds = new Rect();
        canvas.getClipBounds(bounds);
        int cWidth = bounds.width();
        int cHeight = bounds.height();

        circlePaint.setTextAlign(Paint.Align.LEFT);
        // The text size equals the radius, so the letter scales with the view.
        circlePaint.setTextSize(r);
        circlePaint.setColor(Color.WHITE);
        circlePaint.getTextBounds(alphabet, 0, alphabet.length(), bounds);

        // The glyph's box is centred on the clip area. bounds.left and bounds.top are subtracted
        // because drawText places the baseline origin, and top is negative for glyphs that rise
        // above the baseline.
        float x =(cWidth / 2f) - (bounds.width() / 2f) - bounds.left;
        float y =(cHeight / 2f) - (bounds.height() / 2f) - bounds.top;

        canvas.drawText(alphabet, x, y, circlePaint);

        canvas.restore();
    }

    private void autoColor(){
        // Only 'A'–'Z' map to their own slot; anything else, such as a digit or a non-Latin
        // letter, falls back to index 0. An empty alphabet throws when charAt(0) is read.
        int alpha = alphabet.charAt(0) - 'A';
        if(alpha > 25 || alpha < 0){
            alpha = 0;
        }

        this.color = colors[alpha];
    }
    private void autoColor(int position){
        // Only the first ten palette colours are used. For example, position 23 gives index 3. A
        // negative position gives a negative index and throws.
        int fix = position % 10;
        this.color = colors[fix];
    }

    public void setName(String name){
        // Keeps only the first character, uppercased; an empty name throws. Colour and redraw are
        // left unchanged.
        alphabet = name.substring(0, 1).toUpperCase();
    }
    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        // Uppercasing comes before autoColor, so a lowercase letter gets the same colour as its
        // capital.
        this.alphabet = alphabet.toUpperCase();

        autoColor();
        invalidate();
    }
    public void setAlphabet(String alphabet, int positionInList) {
        this.alphabet = alphabet.toUpperCase();
        this.positionInList = positionInList;

        autoColor(positionInList);
        invalidate();
    }

    public int getBackgroundColor() {
        return color;
    }

    /**
     * Overrides View's own method to set the circle fill rather than the view background. A later
     * setAlphabet call replaces this colour with a palette colour.
     */
    @Override
    public void setBackgroundColor(int color) {
        this.color = color;
        invalidate();
    }
}
