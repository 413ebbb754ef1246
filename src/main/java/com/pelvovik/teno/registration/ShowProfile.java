/*
 * Shows a read-only profile for the current user, with values read from the UserManager singleton.
 * onAttach keeps the host activity, and onCreateView later casts it to MainActivity to set the
 * "Profile" title. onCreateView also picks an icon from the user type, fills in the name and
 * mobile number, and shows the email only when one is present. onStart and onStop start and stop
 * the analytics screen session for this screen.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class ShowProfile extends Fragment {
    Activity activity;
    private View view;

    private TextView textViewFirstName,textviewmobilenumber;
    private TextView textviewemail=null;
    UserManager um = UserManager.getInstance();
    private ImageView imageView = null;
    /**
     * Read once, when the fragment instance is created. onCreateView reads the type again instead
     * of using this field.
     */
    private String userType = um.getType();
    private ClickListner clickListner;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("ShowProfile");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.show_profile, container, false);
        ImageView emailIcon = (ImageView)view.findViewById(R.id.ic_email_address_1);
        ((MainActivity) activity).getSupportActionBar().setTitle("Profile");

        imageView = (ImageView) view.findViewById(R.id.profileIcon);
        // The comparisons are exact and case-sensitive. "school", "teacher" and "parent" each get
        // their own icon, and any other value, such as "Teacher" with a capital T, falls through
        // to the student icon.
        if (um.getType().equals("school")){
            imageView.setImageResource(R.drawable.ic_school);
        }else if(um.getType().equals("teacher")){
            imageView.setImageResource(R.drawable.ic_teacher);
        }else if(um.getType().equals("parent")){
            imageView.setImageResource(R.drawable.ic_parent);
        }else {
            imageView.setImageResource(R.drawable.ic_student);
        }
        textViewFirstName = (TextView)view.findViewById(R.id.textViewFirstName);
        textviewmobilenumber = (TextView)view.findViewById(R.id.textviewmobilenumber);
        textviewemail = (TextView)view.findViewById(R.id.textviewemail_1);

        // First and last name are joined with one space, so an empty last name leaves a trailing
        // space, for example "Ravi ".
        textViewFirstName.setText(UserManager.getInstance().getFirstName() + " "+ UserManager.getInstance().getLastName());
        UserManager.getInstance().getMobileNumber();
        textviewmobilenumber.setText(UserManager.getInstance().getMobileNumber());
        String email = UserManager.getInstance().getEmail();
        // An email counts as present only if it is non-null and not made up only of whitespace.
        // Otherwise both the text and its icon are hidden, so no empty email row is shown.
        if (email != null && !email.trim().isEmpty()){
            textviewemail.setText(UserManager.getInstance().getEmail());
        }else{
            textviewemail.setVisibility(View.GONE);
            emailIcon.setVisibility(View.GONE);
        }

        clickListner = new ClickListner();
        return view;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }



    /**
     * Has no case for any id, so every click falls to default and does nothing.
     */
    private class ClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                default:
                    break;
            }
        }
    }

}
