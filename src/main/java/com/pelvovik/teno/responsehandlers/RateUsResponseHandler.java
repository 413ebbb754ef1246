/*
 * Handles the server reply to a rating sent from the rate-us bottom sheet. On success it removes
 * that sheet, sets the alreadyRated flag in ConfigSettings and shows a confirmation popup. On
 * service or network errors it shows a toast and makes the confirm button clickable again so the
 * user can resend.
 */
package com.pelvovik.teno.responsehandlers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.rateus.RateUsBottomSheetFragment;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.network.AbstractTaskResponseHandler;
import com.lanrodor.util.ConfigSettings;

import java.util.Map;

public class RateUsResponseHandler extends AbstractTaskResponseHandler{

	private Fragment fragment;
	private FragmentActivity fragmentActivity;
	private Button confirmButton;
	
	public RateUsResponseHandler(RateUsBottomSheetFragment rateUsBottomSheetFragment,FragmentActivity activity,Button confirm) {
		fragment=rateUsBottomSheetFragment;
		fragmentActivity = activity;
		this.confirmButton = confirm;
	}
	
	@Override
	public void serviceSuccessResponse(String tag,String response) {
		fragmentActivity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		ConfigSettings.setBooleanValue("alreadyRated", true);
		// A fresh sheet instance is used only to show the popup, since the original sheet is being
		// removed.
		new RateUsBottomSheetFragment().showConfirmationPopup(fragmentActivity);
		super.serviceSuccessResponse(tag, response);
	}
	
	@Override
	public void serviceErrorResponse(String tag,Map<String,String> params,String response) {
		Helper.showToast("Something went wrong",Toast.LENGTH_SHORT, Gravity.CENTER);
		super.serviceErrorResponse(tag, params, response);
		// Re-enabled only on the error paths; on success the sheet is gone, so the button is left
		// as it is.
		confirmButton.setClickable(true);
	}
	
	@Override
	public void networkErrorResponse(String responseTag, VolleyError error) {
		Helper.showToast("Network error",Toast.LENGTH_SHORT, Gravity.CENTER);
		super.networkErrorResponse(responseTag, error);
		confirmButton.setClickable(true);
	}

	
}
