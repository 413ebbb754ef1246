/*
 * Activity that shows the remedial worksheets fragment under a white action bar with an up arrow,
 * and treats that arrow like the back button.
 */
package com.lanrodor.worksheets.remedial;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;

/**
 * Hosts RemedialWorksheetsFragment, opened from the AIT home's remedial-worksheets section.
 */
public class RemedialWorksheetsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worksheet_detail);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // On recreation the saved state is non-null and the fragment is not shown a second time.
        if (savedInstanceState == null) {
            Helper.showFragment(this, null, RemedialWorksheetsFragment.newInstance(), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Returning true consumes the home press; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
