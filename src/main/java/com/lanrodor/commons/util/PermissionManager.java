/*
 * Handles permission results on behalf of an activity, turning the request code into a
 * PermissionRequestCode and acting per permission. The class is not itself an activity, so results
 * reach it only when the host activity passes its own callback on. SMS results are announced by a
 * local broadcast, whatever was granted. For STORAGE and CAMERA, a long centred toast that points
 * to the app's settings appears when the permission is not granted and the system would not show a
 * rationale.
 */
package com.lanrodor.commons.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanrodor.commons.constants.PermissionRequestCode;

/**
 * Permission manager should be implemented in activity... So that RequestPermissionResut Callback
 * should come at the activity end.
 */

public class PermissionManager implements ActivityCompat.OnRequestPermissionsResultCallback {

    private final AppCompatActivity activity;

    public PermissionManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int grantResult;
        // Request codes are looked up through PermissionRequestCode.valueOf, so each code used
        // when requesting must map to a constant there.
        PermissionRequestCode permission = PermissionRequestCode.valueOf(requestCode);
        switch (permission) {
            case CONTACTS: {
                if (grantResults.length > 0) {
                    grantResult = grantResults[0];
                }
            }
            break;
            case SMS: {
                // Notify the permission observer via a local broadcast
                Intent localBroadcastIntent = new Intent("com.lanrodor.REQUEST_PERMISSION_OBSERVER");
                // A LocalBroadcastManager broadcast only reaches receivers registered with it in
                // this process; the grant result is not included in the intent.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(localBroadcastIntent);

            }
            break;
            case STORAGE: {
                // The empty branch covers a grant or a case where a rationale can still be shown.
                // An empty grantResults (a cancelled request) combined with no rationale also
                // falls to the toast. For example, a denial with
                // shouldShowRequestPermissionRationale false shows the toast.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        || androidx.legacy.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        ) {
                } else {
                    String text = "To acces attachments,\nTap Setting > App > Teno > Permission, and turn Storage on";
                    Helper.showToast(text, Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            break;
            case CAMERA: {
                // Same rule as STORAGE, checked against the CAMERA permission.
                if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        || androidx.legacy.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)
                        ) {
                } else {
                    String text = "To acces camera,\nTap Setting > App > Teno > Permission, and turn camera on";
                    Helper.showToast(text, Toast.LENGTH_LONG, Gravity.CENTER);
                }
            }
            break;
        }

    }
}
