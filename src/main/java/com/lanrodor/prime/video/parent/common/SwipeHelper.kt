/*
 * Adds left-swipe action buttons to a RecyclerView. While a row is dragged left, onChildDraw asks
 * the subclass for that row's buttons, caches them by position, and draws them in the space the
 * row uncovers. The drag distance is scaled so the row stops at the combined width of its buttons.
 * Once the swipe completes, those buttons become the active set. A touch listener then sends taps
 * inside the swiped row to the buttons, and any touch outside that row closes it again.
 */
package com.lanrodor.prime.video.parent.common

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swiping a row to the left reveals the buttons that instantiateUnderlayButton gives for it; a tap
 * on a button calls its listener with the row's position and closes the row again.
 */
@SuppressLint("ClickableViewAccessibility")
abstract class SwipeHelper(context: Context, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Each button is 90dp wide in pixels; at a density of 2.0 that is 180 px.
     */
    private val buttonWidth = dpToPx(BUTTON_WIDTH_DP, context)
    /**
     * These are the buttons of the row that finished its swipe; only they receive taps.
     */
    private var buttons: MutableList<UnderlayButton> = ArrayList()
    /**
     * Buttons built while rows are being dragged, keyed by adapter position, so each row builds
     * them only once per drag.
     */
    private val buttonsBuffer = HashMap<Int, MutableList<UnderlayButton>>()
    /**
     * The value -1 means no row is open.
     */
    private var swipedPos = -1

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // Buttons are tried in order, and the first one whose drawn region holds the tap
            // handles it.
            buttons.firstOrNull { it.onClick(e.x, e.y) }
            return true
        }
    })

    init {
        // The listener always returns false, so the RecyclerView still scrolls and handles touches
        // normally.
        recyclerView.setOnTouchListener { _, e ->
            if (swipedPos < 0) return@setOnTouchListener false
            val swipedItem = recyclerView.findViewHolderForAdapterPosition(swipedPos)?.itemView
                ?: return@setOnTouchListener false
            val rect = Rect()
            swipedItem.getGlobalVisibleRect(rect)
            val location = IntArray(2)
            recyclerView.getLocationOnScreen(location)
            val x = e.rawX.toInt()
            val y = e.rawY.toInt()
            if (e.action == MotionEvent.ACTION_DOWN || e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_MOVE) {
                // A touch whose screen y falls inside the open row goes to the gesture detector. A
                // touch anywhere else closes the row.
                if (rect.top < y && rect.bottom > y) {
                    gestureDetector.onTouchEvent(e)
                } else {
                    recoverSwipedItem()
                }
            }
            false
        }
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    abstract fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder?,
        underlayButtons: MutableList<UnderlayButton>
    )

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // If a different row is swiped, the row that was open before is closed first.
        if (swipedPos != pos) recoverSwipedItem()
        swipedPos = pos
        // The buttons this row built while it was being dragged become its active set, and cached
        // lists for other rows are dropped.
        buttons = buttonsBuffer[swipedPos] ?: ArrayList()
        buttonsBuffer.clear()
    }

    /**
     * A row counts as swiped once it travels half its buttons' total width. Example: two 180 px
     * buttons on a 1080 px row give 0.5 × 2 × 180 / 1080 ≈ 0.167.
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.5f * buttons.size * buttonWidth / viewHolder.itemView.width.coerceAtLeast(1)

    /**
     * Lowering the escape velocity lets a short fling complete a swipe.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float = 0.1f * defaultValue

    /**
     * Raising the velocity threshold means a fast fling does not snap the row away too easily.
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float = 5.0f * defaultValue

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val pos = viewHolder.adapterPosition
        var translationX = dX
        val itemView = viewHolder.itemView
        // A row with no adapter position, such as one being removed, clears the open state and is
        // drawn no further.
        if (pos < 0) {
            swipedPos = pos
            return
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            var buffer = buttonsBuffer[pos]
            if (buffer == null) {
                buffer = ArrayList()
                instantiateUnderlayButton(viewHolder, buffer)
                buttonsBuffer[pos] = buffer
            }
            // The drag is scaled down so full travel equals the combined button width. Example: dX
            // -1080 on a 1080 px row with two 180 px buttons gives -360.
            translationX = dX * buffer.size * buttonWidth / itemView.width.coerceAtLeast(1)
            drawButtons(c, itemView.right.toFloat(), itemView.top.toFloat(), itemView.bottom.toFloat(), buffer, translationX)
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun drawButtons(c: Canvas, right: Float, top: Float, bottom: Float, buffer: List<UnderlayButton>, dX: Float) {
        var end = right
        // The uncovered width is split evenly among the buttons.
        val width = -dX / buffer.size
        for (button in buffer) {
            val start = end - width
            // The first button in the list is drawn at the far right, and each next button sits to
            // its left.
            button.onDraw(c, RectF(start, top, end, bottom))
            end = start
        }
    }

    private fun recoverSwipedItem() {
        // Rebinding the row lets ItemTouchHelper draw it back in its normal, closed position.
        if (swipedPos >= 0) {
            recyclerView.adapter?.notifyItemChanged(swipedPos)
        }
        swipedPos = -1
    }

    /**
     * A button under a swiped row: its text, text size in pixels, background colour and the
     * listener that gets the row's position.
     */
    inner class UnderlayButton(
        private val text: String,
        private val textSize: Float,
        private val color: Int,
        private val clickListener: (Int) -> Unit
    ) {
        /**
         * This stays null until the button is drawn, so a button that has never been drawn ignores
         * taps.
         */
        private var clickRegion: RectF? = null

        fun onClick(x: Float, y: Float): Boolean {
            val region = clickRegion ?: return false
            if (region.contains(x, y)) {
                // The position is read before recoverSwipedItem sets swipedPos back to -1.
                val pos = swipedPos
                recoverSwipedItem()
                clickListener(pos)
                return true
            }
            return false
        }

        fun onDraw(c: Canvas, rect: RectF) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            c.drawRect(rect, paint)
            paint.color = android.graphics.Color.WHITE
            paint.textSize = textSize
            paint.textAlign = Paint.Align.CENTER
            val bounds = Rect()
            paint.getTextBounds(text, 0, text.length, bounds)
            // The baseline is moved down by half the text height, so the text sits near the
            // vertical centre of the button.
            c.drawText(text, rect.centerX(), rect.centerY() + bounds.height() / 2f, paint)
            clickRegion = rect
        }
    }

    companion object {
        private const val BUTTON_WIDTH_DP = 90

        /**
         * Converts density-independent pixels to pixels using the context's display metrics.
         */
        @JvmStatic
        fun dpToPx(dp: Int, context: Context): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
    }
}
