/*
 * Confirmation screen shown after a mobile number is verified; three seconds after each start it
 * moves on. Logged-in users get "isMobileConfirmed" set. They then either go back toward the
 * number entry screen when they came from profile editing, or get a cleared back stack and a group
 * list chosen by their type. Users who are not logged in go to school selection or PIN entry, and
 * the fragment's own arguments are passed along.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class NumberVerified extends Fragment {

	private View view;
	private Activity activity;
	private UserManager um = UserManager.getInstance();
	private Bundle bundle;
	/**
	 * Defaults to false when the arguments lack the key.
	 */
	boolean isFromEditProfile = false;
	private Handler handler;
	private Runnable routing;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		Helper.googleAnalyticsStart("NumberVerified");
		// handler and routing are built in onCreateView, which the fragment lifecycle runs before
		// onStart.
		handler.postDelayed(routing, 3000);
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(routing);
		Helper.googleAnalyticsStop(getActivity());

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.otp_numb_verified, container, false);

		setCustomActionBar();
		bundle = getArguments();
		if(bundle != null){
			if(bundle.containsKey("isFromEditProfile")){
				isFromEditProfile = bundle.getBoolean("isFromEditProfile");	
			}

		}

		// Shows the confirmation screen briefly before moving on
		handler = new Handler();
		// The 3000 ms delay after each start keeps the confirmation screen visible before
		// navigation; onStop takes it back, so it never runs once the user has left.
		routing = new Runnable() {
			@Override
			public void run() {
				if (um.isLoggin()) {
					
					UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
					if(isFromEditProfile){
						um.getType();
						
						// Unwinds to the EnterMobileNumber entry, then sends a back press on top
						// of that.
						Helper.clearBackStackTillFragment(activity, EnterMobileNumber.class.getName());
						activity.onBackPressed();
					}else{
						clearBackStack();
						String type = um.getType();
						if(type.equals("teacher")){
							Helper.showFragment(activity, NumberVerified.this,FragmentEnum.GROUP_LIST_TEACHER,false);
						}else if(type.equals("school")){
							Helper.showFragment(activity, NumberVerified.this,FragmentEnum.GROUP_LIST_SCHOOL,false);
						}else{
							Helper.showFragment(activity, NumberVerified.this,FragmentEnum.GROUPlIST,false);
						}
						((MainActivity) activity).askPermission();
						Helper.scheduleSync();
					}
						
				} else {
					clearBackStack();				
					

					// "isDetailFound" decides between school selection and PIN entry; both receive
					// the same arguments bundle.
					if(bundle.getBoolean("isDetailFound")){
						Helper.showFragment(activity, NumberVerified.this,FragmentEnum.SCHOOL_SELECT,false, bundle);
					}else{
						Helper.showFragment(activity, NumberVerified.this,FragmentEnum.ENTERPIN,false, bundle);	
						
					}
					
				}
			}

			private void clearBackStack() {
				FragmentManager fm = getActivity()
						.getSupportFragmentManager();
				// popBackStack only queues a pop, so the count stays fixed during the loop and one
				// pop is queued for each entry present at the start.
				for (int i = 0; i < fm.getBackStackEntryCount(); i++) {

					fm.popBackStack();

				}
			}
		};
		return view;
	}

	/**
	 * The cast requires the host to be a MainActivity; the title comes from a string resource with
	 * no subtitle.
	 */
	public void setCustomActionBar() {
		((MainActivity) activity)
		.setCustomActionBarAndSubtitleCopy(
				FragmentEnum.NUMBER_VERIFIED,
				getResources().getString(
						R.string.title_number_verified), null);
	}

}
