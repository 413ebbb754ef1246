/*
 * Hosts the diary screens. onCreate sets a white action bar with an Up button, stores the
 * application context in DiaryApi.context and shows a first fragment chosen by the STR_DIARY_VIEW
 * extra. A ReachabilityObserver runs from onStart to onStop, and checkAndAskStoragePermission lets
 * callers check and request read access to stored media.
 */
package com.lanrodor.diary;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.PermissionRequestCode;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;

public class DiaryActivity extends AppCompatActivity {

    public static final String STR_SOURCE = "str_source";
    /**
     * Extra key read in onCreate to pick the first screen; its known values are DIARY_HOME and
     * DIARY_ADD_EVENT.
     */
    public static final String STR_DIARY_VIEW = "str_diary_view";
    public static final int DIARY_HOME = 0;
    public static final int DIARY_ADD_EVENT = 1;

    private ReachabilityObserver reachabilityObserver = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        // The diary screens send their local broadcasts through DiaryApi.context.
        DiaryApi.context = getApplicationContext();
        setCustomActionBar();

        Bundle bundle = getIntent().getExtras();
        Boolean addToBackStack = Boolean.valueOf(false);
        if (bundle != null) {
            // getInt returns 0 when the key is missing, so a bundle without STR_DIARY_VIEW opens
            // DIARY_HOME, and any unknown value falls to the same screen through default.
            int source = bundle.getInt(STR_DIARY_VIEW);

            switch (source) {
                case DIARY_HOME:
                    Helper.showFragment(this, null, DiaryFragment.newInstance(), addToBackStack);
                    break;
                case DIARY_ADD_EVENT:
                    // Only the add-event screen receives the whole extras bundle.
                    Helper.showFragment(this, null, DiaryAddEventFragment.newInstance(bundle), addToBackStack);
                    break;
                default:
                    Helper.showFragment(this, null, DiaryFragment.newInstance(), addToBackStack);
                    break;

            }
        } else {
            Helper.showFragment(this, null, DiaryFragment.newInstance(), addToBackStack);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is made on every start and stopped on the next stop, so each onStop pairs
        // with the observer of the onStart before it.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }


    public void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }


    /**
     * Returns true only when access is already granted; otherwise it starts a permission request
     * with code STORAGE.value and returns false at once, so the caller has to wait for the
     * permission-result callback before reading files.
     */
    public boolean checkAndAskStoragePermission() {
        // S_V2 is API level 32, so this branch runs on API 33 and up, where the three READ_MEDIA
        // permissions take the place of READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {

            int checkVideo = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO);

            int checkAudio = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_AUDIO);

            int checkImages = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES);

            if (checkVideo != PackageManager.PERMISSION_GRANTED || checkAudio != PackageManager.PERMISSION_GRANTED
                    || checkImages != PackageManager.PERMISSION_GRANTED) {
                // All three permissions are requested together even when only one of them is
                // missing.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO},
                        PermissionRequestCode.STORAGE.value);
                return false;
            }
        } else {

            int composedPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (composedPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PermissionRequestCode.STORAGE.value);
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow in the action bar behaves like the system Back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
