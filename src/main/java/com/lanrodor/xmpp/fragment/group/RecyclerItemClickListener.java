/*
 * Turns touches on RecyclerView items into item click and long-click callbacks by feeding events
 * to a GestureDetector from onInterceptTouchEvent. It never intercepts, so the item views still
 * receive every touch. A tap-up reports a click for the child under the finger, and the detector's
 * long-press timer reports a long click.
 */
package com.lanrodor.xmpp.fragment.group;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.d("RItemClickListener", "onSingleTapUp: ");
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Log.d("RItemClickListener", "in onLongPress: ");
                // Long presses are detected by the detector itself, so the child has to be found
                // again from the event's coordinates; touches outside any item are ignored.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    Log.d("RItemClickListener", "onLongPress: ");
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        Log.d("RItemClickListener", "in onInterceptTouchEvent: " + e.getAction());
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // The child check runs first, so events outside any item never reach the detector; only a
        // single tap-up makes the detector return true and trigger onItemClick. The reported
        // position can be RecyclerView.NO_POSITION when the child has no adapter position.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            Log.d("RItemClickListener", "onInterceptTouchEvent: ");
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
