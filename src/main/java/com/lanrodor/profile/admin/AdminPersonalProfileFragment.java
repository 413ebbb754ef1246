/*
 * Displays the signed-in admin's first name, last name, phone with country code and email, all
 * read from UserManager. onCreate starts a self-profile sync through ProfileViewInteractor. While
 * the fragment is between onStart and onStop, a local broadcast with action selfProfileFetched
 * makes refreshDetails re-read the names and phone from the cache. The edit button navigates
 * through the parent fragment's NavController with a flag marking the edit as coming from the
 * profile.
 */
package com.lanrodor.profile.admin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.profile.ProfileViewInteractor;

public class AdminPersonalProfileFragment extends Fragment implements View.OnClickListener {

    private final UserManager um = UserManager.getInstance();
    private TextView firstName;
    private TextView lastName;
    private TextView mobileNumber;
    private TextView emailId;
    private Button edit;

    private ActionBar actionBar;

    private View view;
    private AppCompatActivity activity;

    /**
     * Handles the selfProfileFetched local broadcast by re-rendering name and phone; any exception
     * during the refresh is sent as a stack-trace error mail instead of propagating.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                if (action == null)
                    return;

                // Any other action falls through doing nothing.
                switch (action) {
                    case "selfProfileFetched":
                        refreshDetails();
                        break;
                }


            } catch (final Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    };

    public static AdminPersonalProfileFragment newInstance() {
        Bundle bundle = new Bundle();
        AdminPersonalProfileFragment profileFragment = new AdminPersonalProfileFragment();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity is the context handed to LocalBroadcastManager in onStart and onStop; it is
        // null when the attaching context is not an Activity.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Starts a self-profile sync tagged with this class's name; refreshed values reach the
        // screen only when a selfProfileFetched broadcast arrives at the receiver.
        ProfileViewInteractor.syncSelfProfile(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_admin_personal_profile, container, false);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        firstName = (TextView) view.findViewById(R.id.first_name_text_admin_personal_profile_fragment);
        lastName = (TextView) view.findViewById(R.id.last_name_text_admin_personal_profile_fragment);
        mobileNumber = (TextView) view.findViewById(R.id.mobile_number_text_admin_personal_profile_fragment);
        emailId = (TextView) view.findViewById(R.id.email_id_text_admin_personal_profile_fragment);
        edit = (Button) view.findViewById(R.id.edit_button_admin_personal_profile_fragment);
    }

    /**
     * Fills the four text rows from UserManager and wires the edit button.
     */
    public void setViews() {
        String firstNameText = um.getFirstName().trim();
        String lastNameText = um.getLastName().trim();
        String mobileNumberText = um.getMobileNumber().trim();
        // A missing country code falls back to 91, so a null code and mobile 12345 show as
        // 91-12345.
        String countryCodeText = um.getCountryCode() == null ? "91" : um.getCountryCode();
        String emailIdText = um.getEmail().trim();

        String concatenatedMobileNumberString = countryCodeText + "-" + mobileNumberText;

        firstName.setText(firstNameText);
        lastName.setText(lastNameText);
        mobileNumber.setText(concatenatedMobileNumberString);
        emailId.setText(emailIdText);

        edit.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart pairs with unregistering in onStop, so broadcasts are handled
        // only while the fragment is started.
        final IntentFilter filter = new IntentFilter("selfProfileFetched");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Navigates with isFromEditProfile set to true through the parent fragment's NavController, so
     * the action id must be valid from the parent's current destination.
     */
    public void edit() {

        Bundle args = new Bundle();
        args.putBoolean("isFromEditProfile", true);

        NavController navController = NavHostFragment.findNavController(getParentFragment());
        navController.navigate(R.id.action_adminProfileFragment_to_editPersonalProfileFragment, args);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edit_button_admin_personal_profile_fragment:
                edit();
                break;
        }
    }

    /**
     * Re-reads first name, last name and phone, formatting the phone as code, hyphen, number
     * exactly as setViews does; the email row keeps what setViews set.
     */
    public void refreshDetails() {
        String firstNameText = um.getFirstName().trim();
        String lastNameText = um.getLastName().trim();
        firstName.setText(firstNameText);
        lastName.setText(lastNameText);

        String countryCodeText = um.getCountryCode() == null ? "91" : um.getCountryCode();
        String mobileNumberText = um.getMobileNumber().trim();
        mobileNumber.setText(String.format("%s-%s", countryCodeText, mobileNumberText));
    }


    @Override
    public void onStop() {
        super.onStop();
        // Must unregister from the same LocalBroadcastManager instance used in onStart.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }


}
