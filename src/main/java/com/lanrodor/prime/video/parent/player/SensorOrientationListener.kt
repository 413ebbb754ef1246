/*
 * Runs a small state machine on the activity's mSensorStateChanges from device orientation
 * readings, given in degrees. A watch state moves to its switch state once the device is seen in
 * the matching pose. The switch state then waits for the device to turn away from that pose. At
 * that point it resets requestedOrientation to unspecified, clears the state and disables the
 * activity's sensorEvent listener.
 */
package com.lanrodor.prime.video.parent.player

import android.content.pm.ActivityInfo
import android.hardware.SensorManager
import android.view.OrientationEventListener

class SensorOrientationListener(private val activity: VideoPlayerActivity) : OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {
    override fun onOrientationChanged(orientation: Int) {
        // Each branch tests the state first, so at most one transition happens per reading. For
        // example, in WATCH_FOR_LANDSCAPE_CHANGES, a reading of 90 enters the landscape switch
        // state; a later 10 or 330 then releases the lock.
        if (activity.mSensorStateChanges == VideoPlayerActivity.SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES
                && (orientation in 60..120 || orientation in 240..300)) {
            activity.mSensorStateChanges = VideoPlayerActivity.SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD
        } else if (activity.mSensorStateChanges == VideoPlayerActivity.SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD && (orientation <= 40 || orientation >= 320)) {
            // Once the requested orientation is unspecified, the system picks the orientation
            // again; disabling the listener afterwards stops further callbacks until it is enabled
            // again.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activity.mSensorStateChanges = null
            activity.sensorEvent!!.disable()
        } else if (activity.mSensorStateChanges == VideoPlayerActivity.SensorStateChangeActions.WATCH_FOR_PORTRAIT_CHANGES && (orientation in 300..359 || orientation in 0..45)) {
            activity.mSensorStateChanges = VideoPlayerActivity.SensorStateChangeActions.SWITCH_FROM_PORTRAIT_TO_STANDARD
        } else if (activity.mSensorStateChanges == VideoPlayerActivity.SensorStateChangeActions.SWITCH_FROM_PORTRAIT_TO_STANDARD && (orientation in 240..300 || orientation in 60..130)) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activity.mSensorStateChanges = null
            activity.sensorEvent!!.disable()
        }
    }

}
