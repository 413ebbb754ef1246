/*
 * Receives the result of the rating request sent by RateUsBottomSheetFragment. On success it
 * removes the sheet and sets "alreadyRated", so later sheet cancels record nothing. It then shows
 * the thank-you dialog through a new fragment instance, which reads the shared static rating bar.
 * On a server or network error it shows a toast and makes the submit button clickable again so the
 * user can retry.
 */
package com.lanrodor.rateus;

import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.sharedpreferences.ConfigSettings;
import com.lanrodor.commons.util.Helper;

import java.util.Map;

public class RateUsResponseHandler extends AbstractTaskResponseHandler {

    private final Fragment fragment;
    private final FragmentActivity fragmentActivity;
    private final Button confirmButton;

    public RateUsResponseHandler(RateUsBottomSheetFragment rateUsBottomSheetFragment, FragmentActivity activity, Button confirmButton) {
        this.fragment = rateUsBottomSheetFragment;
        this.fragmentActivity = activity;
        this.confirmButton = confirmButton;

    }

    @Override
    public void serviceSuccessResponse(String responseTag, String response) {
        // commitAllowingStateLoss lets the removal go through even if the response arrives after
        // the activity has saved its state, where commit would throw.
        fragmentActivity.getSupportFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
        ConfigSettings.setBooleanValue("alreadyRated", true);
        RateUsBottomSheetFragment rateUsBottomSheetFragment = new RateUsBottomSheetFragment();
        rateUsBottomSheetFragment.showConfirmationPopup(fragmentActivity);
        super.serviceSuccessResponse(responseTag, response);
    }

    @Override
    public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
        Helper.showToast("Something went wrong", Toast.LENGTH_SHORT, Gravity.CENTER);
        super.serviceErrorResponse(responseTag, params, response);
        confirmButton.setClickable(true);
    }

    @Override
    public void networkErrorResponse(String responseTag, VolleyError volleyError) {
        Helper.showToast("Network error", Toast.LENGTH_SHORT, Gravity.CENTER);
        super.networkErrorResponse(responseTag, volleyError);
        confirmButton.setClickable(true);
    }
}
