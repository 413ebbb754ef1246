// Stand-in for androidSimpleTooltip (not served here): the dimmed layer a modal tooltip puts over the screen,
// with a clear hole over the anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

/** Dims everything but the anchor, which shows through an oval or rectangular hole. */
public class OverlayView extends View {
    public static final int HIGHLIGHT_SHAPE_OVAL = 0;
    public static final int HIGHLIGHT_SHAPE_RECTANGULAR = 1;

    private final View anchor;
    private final int shape;
    private final float offset;
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

    OverlayView(Context context, View anchor, int shape, float offset) {
        super(context);
        this.anchor = anchor;
        this.shape = shape;
        this.offset = offset;
        dim.setColor(Color.argb(0x99, 0, 0, 0));
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
        int[] mine = new int[2];
        int[] at = new int[2];
        getLocationOnScreen(mine);
        anchor.getLocationOnScreen(at);
        RectF hole = new RectF(at[0] - mine[0] - offset, at[1] - mine[1] - offset,
                at[0] - mine[0] + anchor.getWidth() + offset, at[1] - mine[1] + anchor.getHeight() + offset);
        if (shape == HIGHLIGHT_SHAPE_OVAL) {
            canvas.drawOval(hole, clear);
        } else {
            canvas.drawRect(hole, clear);
        }
    }
}
