/*
 * Shows a cancelable progress dialog whose image cycles through four loading drawables, with a
 * message line that can be changed. The constructor inflates the layout and then starts a Timer.
 * Every 500 ms the Timer posts a drawable swap to the owning Activity's UI thread. The timer is
 * cancelled when the dialog is dismissed, or on the first tick after the Activity is finishing or
 * destroyed.
 */
package com.payu.custombrowser.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.payu.custombrowser.R;
import com.payu.custombrowser.util.CBUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PayUProgressDialog extends Dialog {

    private Activity mActivity;
    Timer timerProgress = null;
    private TextView tvMessage;
    CBUtil cbUtil;

    public PayUProgressDialog(Context context) {
        super(context, R.style.cb_progress_dialog);
        // A context that is not an Activity makes this cast throw ClassCastException; the Activity
        // is needed for runOnUiThread and for the lifecycle checks in the timer.
        mActivity = (Activity) context;

        LayoutInflater inflater = LayoutInflater.from(context);
        cbUtil = new CBUtil();
        Drawable[] drawables = {
                getCbDrawable(context.getApplicationContext(), R.drawable.l_icon1),
                getCbDrawable(context.getApplicationContext(), R.drawable.l_icon2),
                getCbDrawable(context.getApplicationContext(), R.drawable.l_icon3),
                getCbDrawable(context.getApplicationContext(), R.drawable.l_icon4)};
        View view = inflater.inflate(R.layout.cb_prog_dialog, null);
        setContentView(view);


        tvMessage = (TextView) view.findViewById(R.id.dialog_desc);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        cbUtil.cancelTimer(timerProgress);
        timerProgress = new Timer();

        // Cycles through the loading icons every 500 ms
        timerProgress.scheduleAtFixedRate(new TimerTask() {
            // Starts at -1 so the first tick shows drawable 0; after index 3 it wraps back to 0,
            // giving the sequence 0, 1, 2, 3, 0, and so on.
            int index = -1;

            @Override
            public synchronized void run() {
                // Stops the timer once the Activity is going away, so no further swaps are posted
                // to a UI that is being torn down.
                if (mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed())) {
                    cbUtil.cancelTimer(timerProgress);
                    return;
                }
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {

                            if(mActivity!=null) {
                                index++;
                                if (index >= drawables.length) {
                                    index = 0;
                                }
                                imageView.setImageBitmap(null);
                                imageView.destroyDrawingCache();
                                imageView.refreshDrawableState();
                                imageView.setImageDrawable(drawables[index]);
                            }
                        }
                    });
                }
            }
        }, 0, 500);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing ends the timer so the icon swaps do not keep running after the dialog
                // is gone.
                cbUtil.cancelTimer(timerProgress);
            }
        });
    }

    private Drawable getCbDrawable(Context context, int resource) {
        return context.getResources().getDrawable
                (resource, context.getTheme());
    }

    /**
     * tvMessage is assigned in the constructor, so this works at any time after construction.
     */
    public void setText(String text) {
        tvMessage.setText(text);
    }

}
