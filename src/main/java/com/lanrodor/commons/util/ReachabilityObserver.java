/*
 * Watches connectivity broadcasts for one activity, keeps a no-internet strip in sync and forwards
 * each change to an optional listener. startReachabilityObserver registers the receiver and
 * applies the current state at once. stopReachabilityObserver must follow it to unregister that
 * same receiver. Each time the device is found connected while the activity is a MainActivity,
 * pending messages are sent and message status is synced.
 */
package com.lanrodor.commons.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrodor.activities.MainActivity;

public class ReachabilityObserver {


	private final AppCompatActivity activity;

	/**
	 * Set by startReachabilityObserver and unregistered by stop, so each start should be paired
	 * with exactly one stop.
	 */
	private InternetObserver internetObserver = null;

	private onInternetConnectivityChangedListener onInternetConnectivityChangedListener;

	public interface onInternetConnectivityChangedListener {
		void onNetworkConnected();

		void onNetworkDisconnected();
	}

	public onInternetConnectivityChangedListener getOnInternetConnectivityChangedListener() {
		return onInternetConnectivityChangedListener;
	}

	public void setOnInternetConnectivityChangedListener(onInternetConnectivityChangedListener onInternetConnectivityChangedListener) {
		this.onInternetConnectivityChangedListener = onInternetConnectivityChangedListener;
	}

	public ReachabilityObserver(AppCompatActivity activity) {
		this.activity = activity;
	}

	public ReachabilityObserver(AppCompatActivity activity, onInternetConnectivityChangedListener onInternetConnectivityChangedListener) {
		this.activity = activity;
		this.onInternetConnectivityChangedListener = onInternetConnectivityChangedListener;
	}

	public void startReachabilityObserver() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		internetObserver = new InternetObserver();
		// The permission argument limits delivery to broadcasters holding ACCESS_NETWORK_STATE.
		// The null handler makes onReceive run on the main thread.
		activity.registerReceiver(internetObserver, intentFilter,
			Manifest.permission.ACCESS_NETWORK_STATE, null);
		// Applied right away so the strip matches the current state without waiting for a
		// broadcast.
		showHideNoInternetStrip();
	}

	public void stopReachabilityObserver() {
		activity.unregisterReceiver(internetObserver);
	}

	public class InternetObserver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The strip is updated before the listener runs, so listeners see the UI already
			// changed.
			showHideNoInternetStrip();
			if (Helper.isNetworkConnected()) {
				if (onInternetConnectivityChangedListener != null)
					onInternetConnectivityChangedListener.onNetworkConnected();
			} else {
				if (onInternetConnectivityChangedListener != null)
					onInternetConnectivityChangedListener.onNetworkDisconnected();
			}
		}
	}

	/**
	 * In MainActivity the message sync runs on every connected check, both at start and on each
	 * connected broadcast.
	 */
	private void showHideNoInternetStrip() {
		if (Helper.isNetworkConnected()) {
			ViewUtils.removeNoInternetLayout();
			if (activity instanceof MainActivity) {
				SyncHelper.sendPendingMessages();//Sending Pending Message to server from database
				SyncHelper.syncMessageStatus();//Syncing message status with server
			}
		} else {
			ViewUtils.addNoInternetLayout(activity);
		}
	}

}
