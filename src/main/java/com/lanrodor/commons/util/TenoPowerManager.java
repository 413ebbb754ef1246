/*
 * Asks the user to exempt the app from battery optimization when it is not already exempt.
 * Answering Yes opens the system request screen for this package. No only closes the dialog, and
 * the check runs again on the next call.
 */
package com.lanrodor.commons.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

public class TenoPowerManager {

    public static void checkBatteryOptimizationSettings(AppCompatActivity appCompatActivity) {
        if (appCompatActivity == null) {
            return;
        }

        // Created before the dialog and filled only inside the Yes handler, which captures it.
        final Intent intent = new Intent();
        final String packageName = appCompatActivity.getPackageName();
        final PowerManager powerManager = (PowerManager) appCompatActivity.getSystemService(Context.POWER_SERVICE);
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
            builder.setTitle("Ignore Battery Optimization?");
            builder.setMessage("Allow Teno to stay connected in Background.");
            builder.setPositiveButton("Yes",
                    (dialog, which) -> {
                        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                        // The "package:" URI names this app as the one to exempt.
                        intent.setData(Uri.parse("package:" + packageName));
                        appCompatActivity.startActivity(intent);
                    }
            );
            builder.setNegativeButton("No",
                    (dialog, which) -> {
                    });
            builder.create().show();
        }
    }
}
