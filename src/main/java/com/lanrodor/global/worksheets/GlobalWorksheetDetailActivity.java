/*
 * Hosts the worksheet details screen. It reads the worksheet or its id from the launching intent,
 * styles the action bar, and places a GlobalWorksheetDetailsFragment built from those values. A
 * reachability observer runs between onStart and onStop. Back presses, including the action bar
 * home button, go to a registered OnbackPresedTeno listener when one is set, and otherwise to the
 * default handling.
 */
package com.lanrodor.global.worksheets;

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
import com.lanrodor.global.worksheets.entity.GlobalWorksheet;

public class GlobalWorksheetDetailActivity extends AppCompatActivity {

    private static final String TAG = "GlobalWorksheetDetailActivity";
    private GlobalWorksheet worksheet;
    private String worksheetId;
    private String subject;
    private OnbackPresedTeno onbackPresedTeno;
    private ReachabilityObserver reachabilityObserver = null;
    private String mLaunchType;
    private String source = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet_detail);
        getExtras();
        setCustomActionBar();
        replaceFragment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is created on each start and stopped in onStop, so start and stop calls
        // pair up.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    private void getExtras() {
        // getIntent().getExtras() must be non-null, because it is used without a check. Two launch
        // forms are accepted: either a parcelable "worksheet" supplies the subject, or "subject"
        // and "worksheetId" arrive as plain strings and worksheet stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("str_source")) {
            source = bundle.getString("str_source");
            Log.d(TAG, "1st If: " + bundle.getString("worksheetId"));
        }
        if (bundle.containsKey("worksheet") && bundle.getParcelable("worksheet") != null) {
            worksheet = bundle.getParcelable("worksheet");
            subject = worksheet.subject;
            mLaunchType = bundle.getString("launchType");
            worksheetId = bundle.getString("worksheetId");
            Log.d(TAG, "2nd If: " + bundle.getString("worksheetId"));
        } else {
            worksheetId = bundle.getString("worksheetId");
            subject = bundle.getString("subject");
            mLaunchType = bundle.getString("launchType");
            Log.d(TAG, "MORE getExtras: " + bundle.getString("worksheetName"));
            Log.d(TAG, "ELSE: " + bundle.getString("worksheetId"));
        }
    }

    private void setCustomActionBar() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setActionBarTitleAndSubtitle(String title, String subTitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
    }

    private void replaceFragment() {
        // worksheet may be null here when the intent carried only an id; the fragment reads both
        // forms back from its arguments.
        GlobalWorksheetDetailsFragment worksheetDetailsFragment = GlobalWorksheetDetailsFragment.newInstance(worksheet, worksheetId, subject, source, mLaunchType);
        Helper.showFragment(this, null, worksheetDetailsFragment, false);
    }

    /**
     * While a listener is registered it fully replaces the default back behaviour;
     * removeOnBackPressedListener restores the default.
     */
    public void registerOnBackPressedListener(OnbackPresedTeno onbackPressedListener) {
        onbackPresedTeno = onbackPressedListener;
    }

    public void removeOnBackPressedListener() {
        onbackPresedTeno = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Routes the home arrow through onBackPressed so it obeys the same registered
            // listener.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (onbackPresedTeno != null) {
            onbackPresedTeno.doBack();
        } else {
            super.onBackPressed();
        }
    }
}
