/*
 * Shows a static screen for a deactivated user, with no options menu. Each time the screen starts
 * it clears GroupsApi.isSyncGroupCallInProgress and starts analytics under the "UserDeactivated"
 * name, and onStop stops analytics for the activity stored in onAttach.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.util.Helper;

public class UserDeactivatedFragment extends Fragment {

	AppCompatActivity activity;
	private View view;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start, so a group sync marked as running is no longer treated as in
		// progress.
		GroupsApi.isSyncGroupCallInProgress = false;
		Helper.googleAnalyticsStart("UserDeactivated");
	}

	@Override
	public void onStop() {
		super.onStop();
		Helper.googleAnalyticsStop(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	public View onCreateView(@NonNull LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_user_deactivated, container, false);

		return view;
	}
}
