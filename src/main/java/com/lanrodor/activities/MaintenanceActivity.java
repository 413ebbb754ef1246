/*
 * Shows a maintenance screen with an animated image, an optional message taken from the launching
 * intent, and an OK button. The activity finishes when OK is tapped and also whenever it stops, so
 * it never remains behind another screen.
 */
package com.lanrodor.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;

public class MaintenanceActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView iv_maintenance=null;
    TextView btn_ok = null;
    TextView tv_content_maintenance = null;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        // findViews must run first because setViews uses the fields it fills.
        findViews();
        setViews();
    }



    private void findViews()
    {
        iv_maintenance        =   findViewById(R.id.iv_maintenance);
        btn_ok                =   findViewById(R.id.btn_maintenance_ok);
        tv_content_maintenance=   findViewById(R.id.tv_content_maintenance);
    }

    private void setViews()
    {
        GlideUtility.loadFromGif(this,R.drawable.maintenance,-1,iv_maintenance);
        btn_ok.setOnClickListener(this);

        // Without the extra, the text view keeps whatever text the layout gives it.
        if(getIntent().hasExtra("maintenanceScreenMessage"))
        {
            String mMessage=getIntent().getStringExtra("maintenanceScreenMessage");
            tv_content_maintenance.setText(mMessage);
        }
    }


    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen by any route, such as Home or another
        // activity, ends it.
        finish();
    }
}
