package com.lanrodor.commons.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.lanrodor.activities.ForceUpgradeActivity;
import com.pelvovik.teno.R;

/**
 * Asks for an app upgrade. A forced upgrade replaces the task with ForceUpgradeActivity, whose
 * only action opens the store listing; an optional one is a dialog whose "Update" opens the same
 * listing and whose "Later" just closes it.
 */
public final class ForceUpgradeHelper {

    private ForceUpgradeHelper() {
    }

    public static void showForceUpgrade(Context context, ForceUpgradeType type) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (type == ForceUpgradeType.FORCED || !(context instanceof Activity)) {
            Intent intent = new Intent(context, ForceUpgradeActivity.class);
            if (type == ForceUpgradeType.FORCED) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_update_available)
                .setMessage(R.string.str_update_message)
                .setPositiveButton(R.string.str_update, (dialog, which) -> openStoreListing(context))
                .setNegativeButton(R.string.str_later, (dialog, which) -> dialog.dismiss())
                .show();
    }

    private static void openStoreListing(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.str_play_store_app_details_url)
                + context.getString(R.string.str_play_store_teno_app_package_name)));
        context.startActivity(intent);
    }
}
