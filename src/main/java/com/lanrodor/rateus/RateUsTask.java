/*
 * Shows the first rating popup: a non-cancelable dialog with a star bar and a close icon. Choosing
 * stars opens RateUsBottomSheetFragment with that rating and closes the popup. The close icon
 * records the cancel flag and time in ConfigSettings.
 */
package com.lanrodor.rateus;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;

public class RateUsTask {

    private static final int APP_OPEN_THRESHOLD = 5;
    private static final int NO_OF_DAYS_THRESHOLD = 7;
    private static final int AFTER_CANCEL_THRESHOLD = 2;
    private final ConnectivityManager connectivityManager;
    private final boolean displayRateUsFragment;
    private static Context appContext;
    private static RatingBar ratingBarPopup;
    private static ImageView cancelImageView;

    /**
     * Stores the context in a static field that all instances share; the other two fields are
     * fixed to null and false.
     */
    public RateUsTask(Context context) {
        connectivityManager = null;
        displayRateUsFragment = false;
        appContext = context;
    }

    /**
     * The context must be an AppCompatActivity, because the bottom sheet is shown through its
     * support fragment manager. Any exception here is only printed.
     */
    public static void displayRateUsPopup(final Context appContext) {
        try {
            final Dialog dialog = new Dialog(appContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_rate_us);
            dialog.show();
            ratingBarPopup = dialog.findViewById(R.id.ratingBar_popup);
            cancelImageView = dialog.findViewById(R.id.cancel_button);
            ratingBarPopup.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // The rating is truncated to an int for the "popupRating" argument, so 4.5
                    // becomes 4, and the sheet's onCreateView reads it as its starting rating.
                    // setArguments replaces the empty bundle that newInstance set.
                    float v = ratingBar.getRating();
                    Bundle bundle = new Bundle();
                    bundle.putInt("popupRating", (int) v);
                    RateUsBottomSheetFragment bottomSheetFragment = RateUsBottomSheetFragment.newInstance();
                    bottomSheetFragment.setArguments(bundle);
                    bottomSheetFragment.show(((AppCompatActivity) appContext).getSupportFragmentManager(), "");
                    dialog.cancel();
                }
            });

            cancelImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These are the same keys the sheet's onCancel writes, with the time in
                    // milliseconds.
                    ConfigSettings.setBooleanValue("isRateUsCancelled", true);
                    ConfigSettings.setLongValue("rateUsCancelTime", System.currentTimeMillis());
                    dialog.cancel();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
