/*
 * Renders one of four onboarding pages for a school user by making exactly one of four prebuilt
 * layouts visible, chosen by the position argument. The first page greets the user by first name
 * and school name, both read from UserManager. Pressing the get-started button on any page records
 * the initial subscription as complete and has the host PreLoginActivity start MainActivity.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvovik.teno.R;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.activities.PreLoginActivity;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class ProductSlideSchoolFragment extends Fragment implements View.OnClickListener {

    private Bundle bundle;
    private int position;
    private View v;
    private LinearLayout slide1Layout, slide2Layout, slide3Layout, slide4Layout;
    private TextView schoolName, welcomeNote;
    private Button getStarted;

    private AppCompatActivity activity = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_product_slide_school, container, false);

        findViews();

        bundle = this.getArguments();

        // Requires arguments; a missing position key reads as 0, the greeting page.
        position = bundle.getInt("position");

        findViews();
        // findViews must run before setViews, because setViews dereferences every view it looks
        // up.
        setViews();

        return v;
    }

    public void findViews() {

        schoolName = v.findViewById(R.id.name_text_product_slide_school_fragment);
        slide1Layout = v.findViewById(R.id.slide1);
        welcomeNote = v.findViewById(R.id.welcome_note_text_product_slide_school_fragment);
        slide2Layout = v.findViewById(R.id.slide2);
        slide3Layout = v.findViewById(R.id.slide3);
        slide4Layout = v.findViewById(R.id.slide4);
        getStarted = v.findViewById(R.id.get_started_button_product_slide_school_fragment);

    }

    public void setViews() {

        // The listener is attached for every position, so the button responds on each page.
        getStarted.setOnClickListener(this);

        switch (position) {
            case 0:
                // Only page 0 writes text, built from the first name and school name that
                // UserManager has stored.
                schoolName.setText("Hi " + UserManager.getInstance().getFirstName());
                welcomeNote.setText("Welcome to Teno For " + UserManager.getInstance().getValue("schoolName"));

                // Each case makes its own layout VISIBLE and the other three GONE, so exactly one
                // slide shows. A position outside 0 to 3 keeps the layout's initial visibility.
                slide1Layout.setVisibility(View.VISIBLE);
                slide2Layout.setVisibility(View.GONE);
                slide3Layout.setVisibility(View.GONE);
                slide4Layout.setVisibility(View.GONE);
                break;

            case 1:
                slide1Layout.setVisibility(View.GONE);
                slide2Layout.setVisibility(View.VISIBLE);
                slide3Layout.setVisibility(View.GONE);
                slide4Layout.setVisibility(View.GONE);
                break;

            case 2:
                slide1Layout.setVisibility(View.GONE);
                slide2Layout.setVisibility(View.GONE);
                slide3Layout.setVisibility(View.VISIBLE);
                slide4Layout.setVisibility(View.GONE);
                break;

            case 3:
                slide1Layout.setVisibility(View.GONE);
                slide2Layout.setVisibility(View.GONE);
                slide3Layout.setVisibility(View.GONE);
                slide4Layout.setVisibility(View.VISIBLE);
                break;

        }

    }

    public void getStarted() {

        // The flag is saved before MainActivity is started. The host must be a PreLoginActivity,
        // or the cast throws ClassCastException.
        UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);
        ((PreLoginActivity) activity).startActivity(MainActivity.class, false);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.get_started_button_product_slide_school_fragment:
                getStarted();
                break;
        }

    }

}
