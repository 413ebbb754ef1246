/*
 * Spaces the items of a two-column grid. Even positions get half the gap on their right and odd
 * positions half on their left, so the gap between columns adds up to one full divider. Every row
 * after the first gets a full divider above it.
 */
package com.lanrodor.prime.ait.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecorator extends RecyclerView.ItemDecoration {
    private final int dividerHeightInPx;

    private int convertSpIntoInt(Context context, int value)
    {
        // Multiplies by scaledDensity and truncates, so 8 at a scale of 2.5 gives 20 pixels.
        return (int) (value * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public GridItemDecorator(Context context, int dividerHeightInDp) {
        this.dividerHeightInPx = convertSpIntoInt(context, dividerHeightInDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);

        if (adapterPosition % 2 == 0) {
            outRect.right = dividerHeightInPx / 2;
        }
        else {
            outRect.left = dividerHeightInPx / 2;
        }

        // Positions 0 and 1 form the first row and get no top gap.
        if (adapterPosition > 1) {
            outRect.top = dividerHeightInPx;
        }
    }
}
