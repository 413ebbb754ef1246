/*
 * Shows a screen that forces an app update; its one action opens the app's Play Store listing.
 * ButterKnife.bind in onCreate fills the two string fields from resources, and the update button's
 * click handler joins them into a view URI. onStart and onStop pair the analytics start and stop
 * calls.
 */
package com.lanrodor.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;

public class ForceUpgradeActivity extends AppCompatActivity {

    @BindString(R.string.str_play_store_teno_app_package_name)
    String tenoAppPlayStorePackageName;

    @BindString(R.string.str_play_store_app_details_url)
    String playStoreAppDetailsUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Teno", " FORCE_UPGRADE ");
        setContentView(R.layout.force_update);
        // Binding must follow setContentView so the update button exists to be found; until it
        // runs, both string fields are null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("ForceUpgrade");
    }

    @OnClick(R.id.updateButton)
    public void openTenoOnPlayStore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package name is appended straight after the details URL with no separator, so the
        // URL resource must already end where the package name belongs.
        intent.setData(Uri.parse(playStoreAppDetailsUrl + tenoAppPlayStorePackageName));
        startActivity(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(this);
    }
}
