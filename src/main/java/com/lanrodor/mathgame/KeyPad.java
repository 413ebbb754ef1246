/*
 * Numeric keypad drawn directly on a Canvas, with its touches handled by hand. init splits the
 * given rectangle into a grid of 5 columns by 3 rows. The lower two rows hold the digit keys 1 to
 * 9 and 0, and the top row holds a rounded display bar with a clear key on its right. update
 * paints the bar, the typed digits and every key. onTouchEvent hit-tests finger lifts and feeds
 * keyPressed, which edits the display string and passes it to the GameView. init must run before
 * update or touch handling, and setView must receive a GameView before any key press.
 */
package com.lanrodor.mathgame;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

/**
 * The keys vector keeps the digit keys 1..9, 0 at indexes 0 to 9 and the clear key at index 10,
 * which onTouchEvent relies on.
 */
public class KeyPad {

	private boolean enabled;
	private Rect size;
	private View view;
	private Vector<Key> keys;
	private String display;
	
	public KeyPad() {
		this.enabled = true;
	}
	
	public void init(Rect size) {
		this.size = size;
		this.keys = new Vector<Key>();

		int size_x = size.width();
		int size_y = size.height();
		
		// Integer division keeps each cell whole; for a 500x300 area, cells are 100x100.
		int key_width = size_x / 5;
		int key_height = size_y / 3;
		// The radius is half the smaller cell side, shrunk by an eighth so circles keep a gap: 50
		// - 50/8 = 44 for 100x100 cells.
		int key_radius = Math.min(key_width, key_height) / 2;
		key_radius -= key_radius / 8;

		int num = 0;
		int left = 0;
		int top = 0, bottom = 0;
		// Starts at row 1 because row 0 is left for the display bar and clear key.
		for (int row = 1; row < 3; row++) {
			top = size.top + row * key_height;
			bottom = size.top + row * key_height + key_height;
			for (int col = 0; col < 5; col++) {
				left = size.left + col * key_width;
				int right = size.left + col * key_width + key_width;
				num++;
				Key key = new Key();
				key.rect = new Rect(left, top, right, bottom);
				// num runs 1 to 10, so the tenth key is labelled "0".
				key.label = num < 10 ? num + "" : "0";
				key.radius = key_radius;
				keys.add(key);
			}
		}
		
		// clear key sits in the top row, above the last column
		Key key = new Key();
		// left still holds the last column's x from the final loop pass, and the clear key goes
		// into the keys vector last.
		key.rect = new Rect(left, size.top, left + key_width, size.top + key_height); 
		key.label = "X";
		key.radius = key_radius;
		keys.add(key);
		
		display = "";
	}

	public void update(Canvas canvas) {
		if (!enabled) {
			return;
		}

		// The last key (the clear key) supplies the cell size and radius for laying out the
		// display bar and text.
		Key clearKey = keys.get(keys.size() - 1);
		Rect key_display_size = new Rect();

		Paint key_bg_paint = new Paint();
		key_bg_paint.setAntiAlias(true);
		key_bg_paint.setColor( Color.rgb(0x25, 0x8f, 0) );
		Paint key_fg_paint = new Paint();
		key_fg_paint.setAntiAlias(true);
		key_fg_paint.setColor(Color.WHITE);
		key_fg_paint.setStyle(Paint.Style.STROKE);
		Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		TextPaint text_paint = new TextPaint();
		text_paint.setAntiAlias(true);
		text_paint.setTextAlign(Paint.Align.CENTER);
		text_paint.setTextSize(clearKey.radius);
		text_paint.setColor(Color.WHITE);
		text_paint.setTypeface(bold);

		// update key display
		float left = size.left + clearKey.rect.width() / 2 - clearKey.radius;
		// The bar spans from the first column's circle edge to the last column's and matches the
		// clear key's circle vertically; for a 500x300 area at the origin it is (6,6)-(494,94).
		// Keys are drawn afterwards, so the clear key's circle sits on top of the bar's right end.
		float right = size.right - clearKey.rect.width() / 2 + clearKey.radius;
		float top = size.top + clearKey.rect.height() / 2 - clearKey.radius;
		float bottom = clearKey.rect.bottom - clearKey.rect.height() / 2 + clearKey.radius;
		RectF rect = new RectF(left, top, right, bottom);
		canvas.drawRoundRect(rect, clearKey.radius, clearKey.radius, key_bg_paint);
		if (display  != null && display.length() > 0) {
			text_paint.getTextBounds(display, 0, display.length(), key_display_size);
			// x is half the keypad width with centred text; y centres the text's height on the
			// clear key's circle.
			int x = size.width() / 2;
			int y = clearKey.rect.top + clearKey.radius + key_display_size.height() / 2;
			canvas.drawText(display, x, y, text_paint);
		}

		// update keypad
		text_paint.setTextSize(clearKey.radius / 1.5f);
		// Key labels use a smaller size and dark text on translucent white circles.
		text_paint.setColor(Color.rgb(0x19, 0x1d, 0x2a));
		key_bg_paint.setColor( Color.argb(0x7d, 0xff, 0xff, 0xff) );
		for (int i = 0; i < keys.size(); i++) {
			Key key = keys.get(i);
			Rect bounds = key.rect;
			int x = bounds.left + (bounds.right - bounds.left) / 2;
			int y = bounds.top + (bounds.bottom - bounds.top) / 2;
			canvas.drawCircle(x, y, key.radius, key_bg_paint);
			text_paint.getTextBounds(key.label, 0, key.label.length(), key_display_size);
			int tx = x;
			// The baseline is moved down by half the text height so each label sits vertically
			// centred in its circle.
			int ty = y + key_display_size.height() / 2;
			canvas.drawText(key.label, tx, ty, text_paint);
		}
	}
	
	public void onTouchEvent(MotionEvent event) {
		// Touches are ignored while the GameView's spaceship is disabled; the view must be a
		// GameView or the cast fails.
		if (! ((GameView) view).getSpaceship().isEnabled()) {
			return;
		}

		int x = (int) event.getX();
		int y = (int) event.getY();
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Only a finger lift counts; the first key whose rectangle holds the point wins,
				// and index 10 (clear) maps to -1.
				if (keys.get(0).rect.contains(x, y)) {
					keyPressed(1);
				} else if (keys.get(1).rect.contains(x, y)) {
					keyPressed(2);
				} else if (keys.get(2).rect.contains(x, y)) {
					keyPressed(3);
				} else if (keys.get(3).rect.contains(x, y)) {
					keyPressed(4);
				} else if (keys.get(4).rect.contains(x, y)) {
					keyPressed(5);
				} else if (keys.get(5).rect.contains(x, y)) {
					keyPressed(6);
				} else if (keys.get(6).rect.contains(x, y)) {
					keyPressed(7);
				} else if (keys.get(7).rect.contains(x, y)) {
					keyPressed(8);
				} else if (keys.get(8).rect.contains(x, y)) {
					keyPressed(9);
				} else if (keys.get(9).rect.contains(x, y)) {
					keyPressed(0);
				} else if (keys.get(10).rect.contains(x, y)) {
					keyPressed(-1);
				}
				break;
		}
	}
	
	public void keyPressed(int key) {
		// -1 clears. A digit is appended only while the text is shorter than 5, so "12345" stays
		// "12345" after 6, yet GameView still receives the string on every press.
		if (key == -1) {
			display = "";
		} else if (display.length() < 5) {
			display += key;
		}
		((GameView) view).keyPressed(display);
	}
	
	public String getDisplay() {
		return display;
	}
	
	public void setDisplay(String s) {
		display = s;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	public Rect getSize() {
		return size;
	}
	
	public void setSize(Rect value) {
		size = value;
	}
	
	public View getView() {
		return this.view;
	}
	
	public void setView(View value) {
		this.view = value;
	}
	
	/**
	 * One key: its label, the cell rectangle used for hit-testing, and the radius of the circle
	 * drawn in it.
	 */
	class Key {
		public String label;
		public Rect rect;
		public int radius;
	}
}
