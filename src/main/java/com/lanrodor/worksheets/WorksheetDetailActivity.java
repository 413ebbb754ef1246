/*
 * Hosts the worksheet detail screen: onCreate reads the launching intent's extras into fields,
 * sets up a white action bar with an up arrow, and builds a WorksheetDetailsFragment from those
 * fields, handing it to Helper.showFragment. A ReachabilityObserver is created and started in
 * onStart and stopped in onStop. Back presses, including the action bar's home arrow, go to a
 * registered OnbackPresedTeno listener when one is set, and to the default behaviour otherwise.
 */
package com.lanrodor.worksheets;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.worksheets.entity.Worksheet;

public class WorksheetDetailActivity extends AppCompatActivity {

    private static final String TAG = "WorksheetDetailActivity";

    private Worksheet worksheet;
    private String mWorksheetName;
    private String mLaunchType;
    private String worksheetId;
    /**
     * Set by registerOnBackPressedListener and cleared by removeOnBackPressedListener; while
     * non-null it takes over back handling in onBackPressed.
     */
    private OnbackPresedTeno onbackPresedTeno;
    /**
     * A new observer is made on every onStart, so each onStop stops the one its matching onStart
     * created.
     */
    private ReachabilityObserver reachabilityObserver = null;
    private String source = null;
    private String subject;
    /**
     * Stays false unless the intent carries the doBackAfterSharingWorksheet extra; it is only
     * forwarded to the fragment.
     */
    private boolean doBackAfterSharingWorksheet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet_detail);
        // getExtras must run before replaceFragment, because the fragment's arguments are built
        // from the fields it fills.
        getExtras();
        setCustomActionBar();
        replaceFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    private void getExtras() {
        Bundle extras = getIntent().getExtras();
        if(extras.containsKey("str_source")) {
            source = extras.getString("str_source");
            Log.d(TAG, "1st If: "+extras.getString("worksheetId"));
        }

        // A non-null worksheet parcel selects the first branch, which never reads subject or
        // worksheetName, so those stay null; otherwise id, subject, name and launch type arrive as
        // separate strings.
        if(extras.containsKey("worksheet") && extras.getParcelable("worksheet") != null) {
            worksheet = extras.getParcelable("worksheet");
            mLaunchType = extras.getString("launchType");
            worksheetId = extras.getString("worksheetId");
            Log.d(TAG, "2nd If: "+extras.getString("worksheetId"));
        }else {
            worksheetId = extras.getString("worksheetId");
            subject = extras.getString("subject");
            mWorksheetName = extras.getString("worksheetName");
            mLaunchType = extras.getString("launchType");
            Log.d(TAG, "getExtras: "+mWorksheetName);
            Log.d(TAG, "MORE getExtras: "+extras.getString("worksheetName"));
            Log.d(TAG, "ELSE: "+extras.getString("worksheetId"));
        }

        if(extras.containsKey("doBackAfterSharingWorksheet")) {
            // Reads the same key as both branches above, so worksheetId ends up with the same
            // value either way.
            worksheetId = extras.getString("worksheetId");
            doBackAfterSharingWorksheet = extras.getBoolean("doBackAfterSharingWorksheet");
            Log.d(TAG, "3rd If: "+extras.getString("worksheetId"));
        }
    }

    private void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

    }

    /**
     * Public so a hosted fragment can set both lines of the action bar.
     */
    public void setActionBarTitleAndSubtitle(String title, String subtitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subtitle);
    }

    private void replaceFragment() {
        // Runs on every onCreate, so a recreated activity also builds a new fragment from the
        // current fields.
        Helper.showFragment(this, null, WorksheetDetailsFragment.newInstance(worksheet, worksheetId, subject, source, doBackAfterSharingWorksheet, mWorksheetName, mLaunchType), false);
        Log.d(TAG, "replaceFragment: "+mWorksheetName);
    }

    public void registerOnBackPressedListener(OnbackPresedTeno onbackPresedTeno) {
        this.onbackPresedTeno = onbackPresedTeno;
    }

    public void removeOnBackPressedListener() {
        this.onbackPresedTeno = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only the home arrow is handled here; routing it through onBackPressed lets a registered
        // listener see it too, and returning true marks it consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When a listener is set, super.onBackPressed is not called at all.
        if (onbackPresedTeno != null) {
            onbackPresedTeno.doBack();
        } else {
            super.onBackPressed();
        }
    }
}
