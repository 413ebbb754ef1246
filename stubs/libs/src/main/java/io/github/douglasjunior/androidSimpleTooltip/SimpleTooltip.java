// Stand-in for androidSimpleTooltip (not served here): a tooltip in a PopupWindow beside an anchor view,
// built from a layout, with an arrow pointing at the anchor and an optional dimmed overlay.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tooltip: the content layout with its text, shown beside the anchor on the side the gravity
 * names (TOP, BOTTOM, START/LEFT, END/RIGHT), with an arrow toward the anchor. Modal tooltips
 * take every touch; without a transparent overlay the rest of the screen is dimmed.
 */
public class SimpleTooltip {
    private final Builder b;
    private final LinearLayout container;
    private final PopupWindow popup;
    private PopupWindow overlay;

    private SimpleTooltip(Builder builder) {
        b = builder;
        View content = LayoutInflater.from(b.context).inflate(b.layoutRes, null, false);
        TextView text = content.findViewById(b.textViewId);
        if (text != null) {
            text.setText(b.text);
            if (b.maxWidthRes != 0) {
                text.setMaxWidth(b.context.getResources().getDimensionPixelSize(b.maxWidthRes));
            }
        }
        boolean vertical = b.gravity != Gravity.START && b.gravity != Gravity.END
                && b.gravity != Gravity.LEFT && b.gravity != Gravity.RIGHT;
        container = new LinearLayout(b.context);
        container.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        // The arrow sits on the side that faces the anchor.
        boolean arrowFirst = b.gravity == Gravity.BOTTOM || b.gravity == Gravity.END || b.gravity == Gravity.RIGHT;
        int arrowSize = Math.round(b.arrowWidth);
        ArrowView arrow = new ArrowView(b.context, vertical, arrowFirst, b.arrowColor);
        LinearLayout.LayoutParams arrowParams = vertical
                ? new LinearLayout.LayoutParams(arrowSize, arrowSize / 2)
                : new LinearLayout.LayoutParams(arrowSize / 2, arrowSize);
        if (arrowFirst) {
            container.addView(arrow, arrowParams);
        }
        container.addView(content);
        if (!arrowFirst) {
            container.addView(arrow, arrowParams);
        }
        if (b.dismissOnInsideTouch) {
            content.setOnClickListener(v -> dismiss());
        }
        popup = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setClippingEnabled(false);
        popup.setTouchModal(b.modal);
        popup.setOutsideTouchable(b.dismissOnOutsideTouch);
        popup.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE && b.dismissOnOutsideTouch) {
                dismiss();
                return true;
            }
            return false;
        });
    }

    public <T extends View> T findViewById(int id) {
        return container.findViewById(id);
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /** Shows the overlay (unless transparent) and the tooltip beside the anchor. */
    public void show() {
        View root = b.anchor.getRootView();
        if (!b.transparentOverlay) {
            OverlayView dim = new OverlayView(b.context, b.anchor, b.highlightShape, b.overlayOffset);
            overlay = new PopupWindow(dim, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlay.setTouchModal(b.modal);
            overlay.showAtLocation(root, Gravity.NO_GRAVITY, 0, 0);
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int w = container.getMeasuredWidth();
        int h = container.getMeasuredHeight();
        int[] at = new int[2];
        b.anchor.getLocationOnScreen(at);
        int ax = at[0], ay = at[1], aw = b.anchor.getWidth(), ah = b.anchor.getHeight();
        int x = ax + (aw - w) / 2;
        int y = ay + (ah - h) / 2;
        if (b.gravity == Gravity.TOP) {
            y = ay - h;
        } else if (b.gravity == Gravity.START || b.gravity == Gravity.LEFT) {
            x = ax - w;
        } else if (b.gravity == Gravity.END || b.gravity == Gravity.RIGHT) {
            x = ax + aw;
        } else {
            y = ay + ah;
        }
        popup.showAtLocation(root, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
    }

    public void dismiss() {
        popup.dismiss();
        if (overlay != null) {
            overlay.dismiss();
            overlay = null;
        }
    }

    /** The small triangle between the anchor and the content. */
    private static final class ArrowView extends View {
        private final boolean vertical;
        private final boolean pointsBack;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ArrowView(Context context, boolean vertical, boolean pointsBack, int color) {
            super(context);
            this.vertical = vertical;
            this.pointsBack = pointsBack;
            paint.setColor(color);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            Path p = new Path();
            if (vertical) {
                // Points up when it comes first (tooltip below the anchor), down otherwise.
                p.moveTo(0, pointsBack ? h : 0);
                p.lineTo(w, pointsBack ? h : 0);
                p.lineTo(w / 2f, pointsBack ? 0 : h);
            } else {
                p.moveTo(pointsBack ? w : 0, 0);
                p.lineTo(pointsBack ? w : 0, h);
                p.lineTo(pointsBack ? 0 : w, h / 2f);
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchor;
        private CharSequence text = "";
        private int gravity = Gravity.BOTTOM;
        private boolean transparentOverlay = true;
        private int highlightShape = OverlayView.HIGHLIGHT_SHAPE_OVAL;
        private int layoutRes;
        private int textViewId;
        private int arrowColor = 0xFF000000;
        private float overlayOffset;
        private boolean modal;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private int maxWidthRes;
        private float arrowWidth = 30f;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** The side of the anchor the tooltip goes on: a Gravity constant. */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** The tooltip never moves; the flag is accepted and not used. */
        public Builder animated(boolean animated) {
            return this;
        }

        public Builder transparentOverlay(boolean transparent) {
            this.transparentOverlay = transparent;
            return this;
        }

        public Builder highlightShape(int shape) {
            this.highlightShape = shape;
            return this;
        }

        /** The layout to show and the id of its TextView that takes the text. */
        public Builder contentView(int layoutRes, int textViewId) {
            this.layoutRes = layoutRes;
            this.textViewId = textViewId;
            return this;
        }

        public Builder arrowColor(int color) {
            this.arrowColor = color;
            return this;
        }

        /** The arrow always points at the anchor, from the side the gravity gives. */
        public Builder arrowDirection(int direction) {
            return this;
        }

        /** Extra pixels of the anchor's hole in the overlay on each side. */
        public Builder overlayOffset(float offset) {
            this.overlayOffset = offset;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        /** The text's widest width, as a dimension resource. */
        public Builder maxWidth(int dimenRes) {
            this.maxWidthRes = dimenRes;
            return this;
        }

        /** The arrow's base width in pixels. */
        public Builder arrowWidth(float width) {
            this.arrowWidth = width;
            return this;
        }

        public SimpleTooltip build() {
            if (anchor == null) {
                throw new IllegalArgumentException("Anchor view not specified.");
            }
            return new SimpleTooltip(this);
        }
    }
}
