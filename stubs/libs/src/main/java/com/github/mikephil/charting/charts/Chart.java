// Stand-in for MPAndroidChart (not served here): written from this app's callers, only the members they use.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A view that draws its data with Canvas calls: the common part (data, legend, selection, marker,
 * no-data text). Subclasses draw the data itself.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private boolean touchEnabled = true;
    private String noDataText = "No chart data available.";
    private OnChartValueSelectedListener selectionListener;
    private IMarker marker;
    private Highlight highlight;
    private Entry highlightedEntry;
    /** Extra space around the drawing, in dp: left, top, right, bottom. */
    protected final float[] extraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public T getData() { return data; }

    /** Sets the data and clears any selection; the chart redraws. */
    public void setData(T data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    /** Drops the data and the selection; the chart shows its no-data text. */
    public void clear() {
        setData(null);
    }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public IMarker getMarker() { return marker; }

    public void setMarker(IMarker marker) { this.marker = marker; }

    /** The chart is drawn in its final state at once; the duration is not used. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Selects the entry that the highlight names (data set index and x; y decides between equal
     * x), or clears the selection for null or a value that is not in the data. With callListener
     * the selection listener is told.
     */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry found = h == null ? null : findEntry(h);
        highlight = found == null ? null : h;
        highlightedEntry = found;
        if (callListener && selectionListener != null) {
            if (found == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(found, h);
            }
        }
        invalidate();
    }

    public Highlight getHighlight() { return highlight; }

    private Entry findEntry(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) {
            return null;
        }
        IDataSet<? extends Entry> set = data.getDataSets().get(h.getDataSetIndex());
        Entry best = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && (best == null || e.getY() == h.getY())) {
                best = e;
            }
        }
        return best;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    /** The highlight a tap at (x, y) selects, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    /** Where the marker goes for the selected entry, in pixels; null hides it. */
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        return null;
    }

    protected abstract void drawChart(Canvas canvas, RectF content);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            boolean same = h != null && highlight != null && h.getX() == highlight.getX()
                    && h.getDataSetIndex() == highlight.getDataSetIndex();
            // Tapping the selected value again clears the selection.
            highlightValue(same ? null : h, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12f));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText == null ? "" : noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        RectF content = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (legend.isEnabled()) {
            content = drawLegend(canvas, content);
        }
        drawChart(canvas, content);
        if (marker != null && highlight != null && highlightedEntry != null) {
            float[] pos = getMarkerPosition(highlightedEntry, highlight);
            if (pos != null) {
                marker.refreshContent(highlightedEntry, highlight);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** Draws one row with a colour box and the label of each data set; returns the space left. */
    private RectF drawLegend(Canvas canvas, RectF content) {
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float box = dp(legend.getTextSize()) * 0.8f;
        float gap = dp(legend.getXEntrySpace());
        float rowWidth = 0f;
        int labelled = 0;
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() != null) {
                rowWidth += box + dp(4f) + textPaint.measureText(set.getLabel()) + (labelled > 0 ? gap : 0f);
                labelled++;
            }
        }
        if (labelled == 0) {
            return content;
        }
        float rowHeight = Math.max(box, textPaint.getTextSize()) + dp(legend.getYEntrySpace());
        boolean bottom = legend.getVerticalAlignment() != Legend.LegendVerticalAlignment.TOP;
        float top = bottom ? content.bottom - rowHeight - dp(legend.getYOffset()) : content.top + dp(legend.getYOffset());
        float x;
        switch (legend.getHorizontalAlignment()) {
            case RIGHT:
                x = content.right - rowWidth - dp(legend.getXOffset());
                break;
            case CENTER:
                x = content.centerX() - rowWidth / 2f;
                break;
            default:
                x = content.left + dp(legend.getXOffset());
        }
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() == null) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setPathEffect(null);
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, top + (rowHeight - box) / 2f, x + box, top + (rowHeight + box) / 2f, paint);
            x += box + dp(4f);
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, top + rowHeight / 2f + textPaint.getTextSize() / 3f, textPaint);
            x += textPaint.measureText(set.getLabel()) + gap;
        }
        float used = rowHeight + dp(legend.getYOffset());
        return bottom ? new RectF(content.left, content.top, content.right, content.bottom - used)
                : new RectF(content.left, content.top + used, content.right, content.bottom);
    }
}
