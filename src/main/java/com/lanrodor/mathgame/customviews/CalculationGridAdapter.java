/*
 * Adapter for a grid of ten digit keys, in the order 1 to 9 and then 0. Each position maps to one
 * entry of a fixed array. The adapter builds or reuses a centred 28sp TextView for each key, and
 * getValue lets a click handler turn a grid position back into its digit text.
 */
package com.lanrodor.mathgame.customviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Digit keypad of the practice screen: keys 1..9 then 0, the same order as the game's KeyPad.
 * getValue gives the digit of a key as text.
 */
public class CalculationGridAdapter extends BaseAdapter {

    /**
     * The array order is the on-screen order. On a three-column grid, 0 sits alone on the fourth
     * row.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    private final Context context;

    public CalculationGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Any position from 0 to 9 is valid; anything else throws ArrayIndexOutOfBoundsException.
     */
    public String getValue(int position) {
        return KEYS[position];
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and every property is set again, so no stale text or
        // style carries over.
        TextView key = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        // Converts 16dp to whole pixels; at a density of 2.0 the padding on each side is 32 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        key.setPadding(padding, padding, padding, padding);
        key.setText(KEYS[position]);
        return key;
    }
}
