/*
 * Hosts a SearchFragment built from an optional "data" HashMap passed in the intent extras; when
 * there are no extras, null is passed. A reachability observer runs only between onStart and
 * onStop, and the toolbar home button acts as back.
 */
package com.lanrodor.worksheets.search;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.ReachabilityObserver;

import java.util.HashMap;

public class SearchActivity extends AppCompatActivity {
    private ReachabilityObserver reachabilityObserver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findViews();
        setViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is created on every start, and onStop stops it, so onStop always follows
        // an onStart that set this field.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        reachabilityObserver.stopReachabilityObserver();
    }

    private void findViews() {

    }

    private void setViews() {
        Bundle bundle = getIntent().getExtras();
        SearchFragment fragment = SearchFragment.newInstance(bundle != null ? (HashMap) bundle.getSerializable("data") : null);
        replaceFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment's class name is used as its tag, and replace drops any fragment already in
        // the frame.
        fragmentTransaction.replace(R.id.content_frame_search_activity, fragment, fragment.getClass().getName())
                .commit();
    }
}
