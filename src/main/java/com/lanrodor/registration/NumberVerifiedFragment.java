/*
 * Shows a "number verified" screen and, three seconds after it starts, moves the user to the next
 * screen. onCreateView inflates the layout, reads the isFromEditProfile argument, and builds the
 * Handler and the routing Runnable that onStart posts and onStop removes. A logged-in user gets
 * isMobileConfirmed set, then either returns through the edit-profile path or lands on a group
 * list picked by user type. A user who is not logged in goes to school selection or PIN entry, and
 * the same argument bundle is passed on.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;

public class NumberVerifiedFragment extends Fragment {
	
	
	private AppCompatActivity activity;
	private View view;
	private final UserManager um = UserManager.getInstance();
	private Bundle bundle;
	boolean isFromEditProfile = false;
	private Handler handler;
	private Runnable routing;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast expects an AppCompatActivity, because the routing code needs its support
		// FragmentManager and back handling.
		this.activity = context instanceof Activity ? (AppCompatActivity)context : null;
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
		Helper.googleAnalyticsStop(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.otp_numb_verified, container, false);

		setCustomActionBar();
		
		bundle = getArguments();
		// The flag stays false when there are no arguments or the key is absent.
		if (bundle != null && bundle.containsKey("isFromEditProfile")) {
			isFromEditProfile = bundle.getBoolean("isFromEditProfile");
		}

		handler = new Handler();

		// Three seconds after each start (onStop takes it back, so it never runs once the user has
		// left), routing depends on login state, then on whether the edit-profile flow opened this
		// screen.
		routing = new Runnable() {
			@Override
			public void run() {
				if (um.isLoggin()) {
					UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
					if (isFromEditProfile) {

						um.getType();
						Helper.clearBackStackTillFragment(activity, EnterMobileNumberFragment.class.getName());
						activity.onBackPressed();
					}
					else {
						clearBackStack();

						final String userType = um.getType();
						boolean isPopBacKStack = false;
			
						// Any type other than "teacher" or "school" falls through to the general
						// group list.
						if (userType.equals("teacher")) {
							
							Helper.showFragment(activity, NumberVerifiedFragment.this, FragmentEnum.GROUP_LIST_TEACHER, isPopBacKStack);
				
						} else if (userType.equals("school")) {
							
							Helper.showFragment(activity, NumberVerifiedFragment.this, FragmentEnum.GROUP_LIST_SCHOOL, isPopBacKStack);
			
						} else {
							Helper.showFragment(activity, NumberVerifiedFragment.this, FragmentEnum.GROUPlIST, isPopBacKStack);

						}

					}
				} else {
					clearBackStack();

					boolean isPopBacKStack = false;

					// A missing isDetailFound key reads as false, which sends the user to PIN
					// entry.
					final boolean isDetailFound = bundle.getBoolean("isDetailFound");

					if (isDetailFound) {
						Helper.showFragment(activity, NumberVerifiedFragment.this, FragmentEnum.SCHOOL_SELECT, isPopBacKStack, bundle);
					} else {
						Helper.showFragment(activity, NumberVerifiedFragment.this, FragmentEnum.ENTERPIN, isPopBacKStack, bundle);
					}
				}
			}

			/**
			 * remove all fragments from stack
			 */
			private void clearBackStack() {
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
			    // popBackStack is asynchronous, so the count does not shrink inside the loop, and
			    // one pop is queued for each entry present when the loop began.
			    for(int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
			    	
			    	fragmentManager.popBackStack();
			    }
			}
		};
		return view;
	}


	/**
	 * It is called from onCreateView before the arguments are read, and its body is empty.
	 */
	public void setCustomActionBar() {

	}
}
