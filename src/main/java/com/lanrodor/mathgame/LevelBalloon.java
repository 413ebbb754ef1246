/*
 * Draws a "Level N achieved" banner on a canvas as an orange rounded rectangle with a white
 * outline. It is off by default, so update draws nothing until setEnabled(true). init keeps the
 * rectangle whose width and height set the banner's size, and each update moves that rectangle to
 * the given position before drawing.
 */
package com.lanrodor.mathgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

public class LevelBalloon {
	private boolean enabled = false;
	private Rect size;
	private int level = 0;
	
	public void init(Rect size) {
		this.size = size;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	public Rect getSize() {
		return size;
	}

	public void setSize(Rect value) {
		this.size = value;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public void setLevel(int value) {
		this.level = value;
	}

	public void update(Canvas canvas, int x, int y) {
		if (!enabled) {
			return;
		}

		// offsetTo moves the stored Rect in place, so getSize and the Rect passed to init both
		// hold the new position afterwards.
		size.offsetTo(x, y);
		
		Paint bg_pt = new Paint();
		bg_pt.setAntiAlias(true);
		bg_pt.setColor(Color.rgb(0xff, 0x94, 0x31));
		Paint fg_pt = new Paint();
		fg_pt.setAntiAlias(true);
		fg_pt.setColor(Color.WHITE);
		fg_pt.setStyle(Paint.Style.STROKE);
		fg_pt.setStrokeWidth(8);

		Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		TextPaint text_pt = new TextPaint();
		text_pt.setAntiAlias(true);
		text_pt.setColor(Color.WHITE);
		text_pt.setTypeface(bold);
		// Integer division runs first: height 100 gives 100/5*2 = 40, height 12 gives 2*2 = 4.
		text_pt.setTextSize(size.height() / 5 * 2);
		
		// A radius of half the height makes both ends semicircles.
		int radius = size.height() / 2;
		RectF rect = new RectF(size.left, size.top, size.right, size.bottom);
		String strLevelAchieved = "Level " + level + " achieved";
		canvas.drawRoundRect(rect, radius, radius, bg_pt);
		canvas.drawRoundRect(rect, radius, radius, fg_pt);
		// Text starts a ninth of the width in, with its baseline at two thirds of the height.
		canvas.drawText(strLevelAchieved, size.left + size.width() / 9, size.top + size.height() / 3 * 2, text_pt);
	}
}
