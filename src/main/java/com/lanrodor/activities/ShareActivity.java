/*
 * Hosts ShareToGroupFragment so a worksheet can be forwarded to a group. onCreate copies the
 * "worksheet" parcelable and the STR_FROM flag from the launching intent into a new bundle, sets
 * up a white action bar titled "Forward to..." with an up arrow, and then passes that bundle to
 * Helper.showFragment along with a new fragment. A reachability observer watches connectivity only
 * between onStart and onStop.
 */
package com.lanrodor.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.worksheets.myworksheets.ShareToGroupFragment;

public class ShareActivity extends AppCompatActivity {

    /**
     * The same key names the intent extra and the entry in the bundle given to the fragment.
     */
    public final static String STR_FROM = "str_from";
    private ReachabilityObserver reachabilityObserver = null;
    /**
     * Filled by getExtras and read by replaceFragment.
     */
    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_layout);
        // getExtras must run before replaceFragment, or a null bundle would reach the fragment.
        getExtras();
        setCustomActionBar();
        replaceFragment();
    }

    private void getExtras() {
        bundle = new Bundle();
        // If the intent has no worksheet extra, null is stored under the key.
        Parcelable worksheet = getIntent().getParcelableExtra("worksheet");
        bundle.putParcelable("worksheet", worksheet);
        // Defaults to false when the launching intent does not set the flag.
        bundle.putBoolean(STR_FROM,getIntent().getBooleanExtra(STR_FROM,false));
    }

    private void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getSupportActionBar().setTitle("Forward to...");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is made on each start and stopped in onStop, which relies on this having
        // run.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    private void replaceFragment() {
        Helper.showFragment(ShareActivity.this,null, ShareToGroupFragment.newInstance(),true,bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like the system Back action.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
