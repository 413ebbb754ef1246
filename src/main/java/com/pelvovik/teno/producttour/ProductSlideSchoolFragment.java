/*
 * Shows one of four welcome slides for school users, picked by the "position" argument. It toggles
 * four layout blocks in a single layout so that exactly one is visible. The first slide greets the
 * user by first name and names the school, both read from the UserManager singleton. The
 * get-started button marks the initial subscription as complete and clears the back stack. For
 * school users it then opens the school group list.
 */
package com.pelvovik.teno.producttour;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.util.UserManager;

public class ProductSlideSchoolFragment extends Fragment implements View.OnClickListener {

    private View v;
    private Bundle bundle;
    private int position;
    private TextView schoolName;
    private TextView welcomeNote;
    private LinearLayout slide1Layout;
    private LinearLayout slide2Layout;
    private LinearLayout slide3Layout;
    private LinearLayout slide4Layout;
    private Button getStarted;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_product_slide_school, container, false);
        findViews();
        // The arguments must hold an int "position"; a missing key reads as 0, the greeting slide.
        // findViews has run by this point, so setViews finds its fields set.
        bundle = getArguments();
        position = bundle.getInt("position");
        findViews();
        setViews();

        return v;
    }

    public void findViews() {
        schoolName = (TextView) v.findViewById(R.id.name_text_product_slide_school_fragment);
        slide1Layout = (LinearLayout) v.findViewById(R.id.slide1);
        welcomeNote = (TextView) v.findViewById(R.id.welcome_note_text_product_slide_school_fragment);
        slide2Layout =(LinearLayout) v.findViewById(R.id.slide2);
        slide3Layout =(LinearLayout) v.findViewById(R.id.slide3);
        slide4Layout =(LinearLayout) v.findViewById(R.id.slide4);
        getStarted = (Button) v.findViewById(R.id.get_started_button_product_slide_school_fragment);
    }

    public void setViews() {
        // The listener is attached on every slide; whether the button shows is left to the layout.
        getStarted.setOnClickListener(this);

        // A position outside 0 to 3 changes no visibility.
        switch (position) {
            case 0:
                // Only slide 0 sets these two texts; on the other slides they keep the layout's
                // defaults.
                schoolName.setText("Hi" + " " +UserManager.getInstance().getFirstName());
                welcomeNote.setText("Welcome to Teno For" + " "+ UserManager.getInstance().getValue("schoolName"));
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
        // The completion flag is stored before the type check, so it is set even when the type is
        // not school.
        UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);

        UserManager um = UserManager.getInstance();
        ((MainActivity)getActivity()).clearBackStack();

        if ("school".equals(um.getType())) {
            Helper.showFragment(getActivity(), this, FragmentEnum.GROUP_LIST_SCHOOL, false);
        } else {
            // For any other type no screen is shown. Instead, a RuntimeException carrying the text
            // of um.getAll() is passed to Helper.getStackTrace and is not thrown.
            Helper.getStackTrace(new RuntimeException("Unknown Type : "+um.getAll()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_started_button_product_slide_school_fragment:
                getStarted();
                break;
            default:
                break;
        }
    }

}
