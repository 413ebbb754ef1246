/*
 * Adds a fixed gap below each list item. The last item gets no gap unless isVisibleForLastItem is
 * true, so a divider can separate items without padding the end of the list.
 */
package com.lanrodor.prime.ait.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoratorInDp extends RecyclerView.ItemDecoration {
    private final int dividerHeightInPx;
    private final boolean isVisibleForLastItem;

    private int convertDpIntoInt(Context context, int dp)
    {
        return (int) (dp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public HorizontalItemDecoratorInDp(Context context, boolean isVisibleForLastItem, int dividerHeightInDp) {
        // The value passed in is replaced by its pixel size, found by multiplying by scaledDensity
        // and truncating, so 10 at a scale of 2.75 gives 27.
        dividerHeightInDp = convertDpIntoInt(context,dividerHeightInDp);
        this.isVisibleForLastItem = isVisibleForLastItem;
        this.dividerHeightInPx = dividerHeightInDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int totalItemCount = parent.getAdapter().getItemCount();

        // With 4 items and isVisibleForLastItem false, positions 0 to 2 get the bottom gap and
        // position 3 gets a zero rect.
        if (adapterPosition == totalItemCount - 1 && !isVisibleForLastItem) {
            outRect.setEmpty();
        }
        else {
            outRect.bottom = dividerHeightInPx;
        }
    }
}
