/*
 * Decides off the UI thread whether to ask for an app rating and, if so, shows a small rating
 * dialog that hands off to RateUsBottomSheetFragment. doInBackground checks that the user has not
 * rated and a network is connected before calling isDisplayRequired. onPostExecute then shows the
 * popup on the UI thread only when that check set displayRateUsFragment. The decision reads values
 * kept in ConfigSettings: the open count, the first known time, and the cancel flag and time.
 */
package com.pelvovik.teno.rateus;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.pelvovik.teno.R;
import com.lanrodor.util.ConfigSettings;

public class RateUsTask extends AsyncTask{
    /**
     * Static, so each constructor call replaces the context for every instance; the popup later
     * casts it to AppCompatActivity.
     */
    private static Context appContext = null;
    private ConnectivityManager connectivityManager = null;
    private static ImageView cancelImageView = null;
    private static RatingBar ratingBarPopup = null;
    /**
     * Set in doInBackground and read in onPostExecute; stays false when already rated or offline.
     */
    private boolean displayRateUsFragment = false;
    private static final int APP_OPEN_THRESHOLD = 5;
    private static final int NO_OF_DAYS_THRESHOLD = 7;
    private static final int AFTER_CANCEL_THRESHOLD = 2;

    public RateUsTask(Context context) {
        appContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        if(!ConfigSettings.getBooleanValue("alreadyRated")) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null && networkInfo.isConnected()) {
                displayRateUsFragment = isDisplayRequired();
            }
        }
        return null;
    }

    /**
     * Method to check whether the Rate Us Popup should be displayed
     */
    private boolean isDisplayRequired() {
        // Without a cancel, the popup is due once the app has opened 5 or more times or 7 days
        // have passed since appUpgradeTime; after a cancel, only the 2-day wait since
        // rateUsCancelTime counts.
        Integer appOpenCount = ConfigSettings.getIntValue("appOpenCount");
        Boolean isRateUsCancelled = ConfigSettings.getBooleanValue("isRateUsCancelled");
        Long appUpgradeTime = ConfigSettings.getLongValue("appUpgradeTime");


        //User has not cancelled the popup
        if(!isRateUsCancelled) {
            //App opened 5 times or more
            if(appOpenCount >= APP_OPEN_THRESHOLD) {
                return true;
            }

            //Check the days passed since the stored upgrade time
            else {
                long millisDifference = System.currentTimeMillis() - appUpgradeTime;
                // The division by milliseconds per hour is integer division, so partial hours are
                // dropped before the day split.
                double hourDifference = (millisDifference/(1000*60*60));
                double dayDifference = (hourDifference/24);

                //At least 7 days passed
                if(dayDifference >= NO_OF_DAYS_THRESHOLD) {
                    return true;
                }
            }
        } else {
            long cancelTime = ConfigSettings.getLongValue("rateUsCancelTime");
            //User has cancelled the popup before
            long millisDifference = System.currentTimeMillis() - cancelTime;
            // Example: 170,000,000 ms gives 47 whole hours, and 47/24 = 1.96 days, still below the
            // 2-day threshold.
            double hourDifference = (millisDifference/(1000*60*60));
            double dayDifference = (hourDifference/24);

            //At least 2 days passed since cancelling
            if(dayDifference >= AFTER_CANCEL_THRESHOLD) {
                return true;
            }
        }

        return false;
    }


    @Override
    protected void onPostExecute(Object o) {
        if(displayRateUsFragment) {
            displayRateUsPopup(appContext);
        }
    }



    /**
     * Method to display Rate Us Pop-up
     */
    public static void displayRateUsPopup(final Context appContext) {
        try {
            final Dialog dialog = new Dialog(appContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so the dialog closes only through a rating or the cancel image.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.rate_us_popup);
            dialog.show();

            ratingBarPopup = (RatingBar)dialog.findViewById(R.id.ratingBar_popup);
            cancelImageView = (ImageView)dialog.findViewById(R.id.cancel_button);
            // Any rating change opens the bottom sheet, passing the stars truncated to int (3.5
            // becomes 3) as popupRating, which its onCreateView reads, then closes this dialog.
            ratingBarPopup.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                        //Checking the rating
                        float rating1 = ratingBar.getRating();
                        Bundle bundle = new Bundle();
                        bundle.putInt("popupRating", (int) rating1);
                        RateUsBottomSheetFragment rateUsBottomSheetFragment = RateUsBottomSheetFragment.newInstance();
                        rateUsBottomSheetFragment.setArguments(bundle);
                        // Requires appContext to be an AppCompatActivity, since the sheet needs
                        // its support fragment manager.
                        rateUsBottomSheetFragment.show(((AppCompatActivity) appContext).getSupportFragmentManager(), "");
                        dialog.cancel();
                    }
            });

            cancelImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Recording the cancel moves isDisplayRequired onto the 2-day wait on later
                    // runs.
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
