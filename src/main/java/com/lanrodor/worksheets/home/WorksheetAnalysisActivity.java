/*
 * Sets up a white action bar with an Up arrow. On first creation only, it shows the
 * shared-with-groups list, built from the intent's worksheet, as the first screen.
 */
package com.lanrodor.worksheets.home;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.worksheets.entity.Worksheet;
import com.lanrodor.worksheets.myworksheets.SharedWithGroupListFragment;

/**
 * Hosts the shared-worksheet report flow: groups the worksheet was shared with, then a group's
 * marks, then one attempt's analysis. The launching intent carries the worksheet under
 * "str_worksheet".
 */
public class WorksheetAnalysisActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet_detail);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // After recreation the fragment manager restores the fragment already shown; adding it
        // again would put a second copy on screen.
        if (savedInstanceState == null) {
            Worksheet worksheet = getIntent().getParcelableExtra("str_worksheet");
            Helper.showFragment(this, null, SharedWithGroupListFragment.newInstance(worksheet), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The Up arrow behaves exactly like the Back button, instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
