/*
 * Hosts the developer tool screens in one container; fragments switch screens by calling
 * showFragment on this activity.
 */
package com.lanrodor.tools.dev;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvovik.teno.R;

public class DevToolsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dev_tools);

        // Only on a fresh start; after recreation the fragment manager restores the shown fragment
        // itself.
        if (savedInstanceState == null) {
            showFragment(null, DevToolsHomeFragment.newInstance(), true);
        }
    }

    /**
     * Tags toFragment with its class name. A back stack entry is added only when the flag is set
     * and fromFragment is non-null, so the first screen gets none. Returns the entry id, or a
     * negative number when none was added.
     */
    int showFragment(Fragment fromFragment, Fragment toFragment, boolean isAddToBackStack) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, toFragment, toFragment.getClass().getName());
        if (isAddToBackStack && fromFragment != null) {
            transaction.addToBackStack(fromFragment.getClass().getName());
        }
        return transaction.commitAllowingStateLoss();
    }
}
