package com.lanrodor.home.newhome.commons

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Custom RecyclerView ItemDecoration to add configurable space (divider) between items.
 *
 * - Supports both horizontal and vertical orientations
 * - Divider size is converted from dp to pixels based on display density
 * - Optionally excludes spacing after the last item
 *
 * @property orientation Defines whether the divider is applied horizontally (bottom gap) or vertically (right gap).
 * @property isVisibleForLastItem Controls whether a spacing should also be added after the last item.
 * @property dividerHeightInDp Height/width of the divider in dp (converted internally to px).
 *
 * Usage:
 * ```
 * recyclerView.addItemDecoration(
 *     SpaceItemDecorator(
 *         context = requireContext(),
 *         orientation = SpaceItemDecorator.Orientation.VERTICAL,
 *         isVisibleForLastItem = false,
 *         dividerHeightInDp = 8
 *     )
 * )
 * ```
 *
 * Horizontal example:
 * ```
 * recyclerView.addItemDecoration(
 *     SpaceItemDecorator(
 *         context = requireContext(),
 *         orientation = SpaceItemDecorator.Orientation.HORIZONTAL,
 *         isVisibleForLastItem = true,
 *         dividerHeightInDp = 16
 *     )
 * )
 * ```
 */

class
SpaceItemDecorator(
    context: Context,
    private val orientation: Orientation,
    private val isVisibleForLastItem: Boolean,
    dividerHeightInDp: Int
) :
    RecyclerView.ItemDecoration() {
    private var dividerHeightInDp = 0

    // Uses scaledDensity, so the gap also follows the font scale. toInt truncates, e.g. 5dp at
    // scale 2.75 gives 13.75, which becomes 13px.
    private fun convertDpIntoInt(context: Context, dividerHeightInDp: Int): Int {
        val scale: Float = context.resources.displayMetrics.scaledDensity
        return (dividerHeightInDp * scale).toInt()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        // The last adapter position gets an empty rect. An adapter must be attached, or the
        // non-null assertion throws.
        if (!isVisibleForLastItem && index == parent.adapter!!.itemCount - 1) {
            outRect.setEmpty()
            return
        }
        // HORIZONTAL pads only the bottom edge and VERTICAL only the right edge; other sides stay
        // zero.
        when (orientation) {
            Orientation.HORIZONTAL -> {
                outRect.bottom = dividerHeightInDp
            }

            Orientation.VERTICAL -> {
                outRect.right = dividerHeightInDp
            }
        }
    }

    // Runs after the zero initializer above, so the field ends up holding pixels, not dp.
    init {
        this.dividerHeightInDp = convertDpIntoInt(context, dividerHeightInDp)
    }

    enum class Orientation {
        HORIZONTAL, VERTICAL
    }
}
