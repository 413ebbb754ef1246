/*
 * Hosts the sign-up and login flow shown before a user is signed in. onCreate picks the first
 * fragment from flags stored in UserManager, then may show a session-timeout dialog. The hosted
 * fragments call back into the public methods here to set the action bar, start the next activity,
 * clear the fragment back stack and push the user's profile to CleverTap. A reachability observer
 * runs only between onStart and onStop, and the counting idling resource is exposed for Espresso
 * tests.
 */
package com.lanrodor.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.test.espresso.idling.CountingIdlingResource;

import com.clevertap.android.sdk.CleverTapAPI;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.ReachabilityObserver;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.questionbank.common.CustomAlertDialog;
import com.lanrodor.tenoprime.subscription.PrimePostRegistrationFragment;

import java.util.HashMap;

public class PreLoginActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Name of the boolean intent extra that asks for the session-timeout dialog.
     */
    public static String IS_SESSION_TIMEOUT = "IS_SESSION_TIMEOUT";
    private final UserManager um = UserManager.getInstance();
    private ReachabilityObserver reachabilityObserver = null;
    /**
     * Espresso idling resource named "API CALL", handed out through getIdlingResource.
     */
    private final CountingIdlingResource countingIdlingResource = new CountingIdlingResource("API CALL");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_login);
        setCustomActionBar();
        switchRoute();
        showSessionDialog();
    }

    private void showSessionDialog() {
        Bundle dataBundle = getIntent().getExtras();
        // The dialog appears only when extras exist, hold this key, and the value is true; missing
        // extras or false show nothing.
        if (dataBundle != null && dataBundle.containsKey(IS_SESSION_TIMEOUT)) {
            boolean isSessionTimeOut = dataBundle.getBoolean(IS_SESSION_TIMEOUT);
            if (isSessionTimeOut) {
                dataBundle.remove(IS_SESSION_TIMEOUT);
                new CustomAlertDialog(this, 0, null, R.string.str_title_session_timeout, R.string.str_message_session_timeout, R.string.str_ok, -1);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new observer is created on each start and stopped in onStop, so connectivity is
        // watched only while the screen is visible.
        reachabilityObserver = new ReachabilityObserver(this);
        reachabilityObserver.startReachabilityObserver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Relies on onStart having created the observer.
        reachabilityObserver.stopReachabilityObserver();
    }

    private void setCustomActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * Chooses the first fragment: otpSubmitted with schoolPinRequested gives REQUEST_SUBMITTED;
     * otpSubmitted with isDetailFound gives SCHOOL_SELECT; any other otpSubmitted case gives
     * ROLESELECT; and a missing or false otpSubmitted gives PRE_LOGIN_REGISTER. isDetailFound is
     * read without a contains check, so UserManager's default applies when it is absent.
     */
    private void switchRoute() {
        if (um.contains("otpSubmitted") && um.getBooleanValue("otpSubmitted")) {
            if(um.contains("schoolPinRequested") && um.getBooleanValue("schoolPinRequested")) {
                Helper.showFragment(this, null, FragmentEnum.REQUEST_SUBMITTED, false);
            }
            else if(um.getBooleanValue("isDetailFound")) {
                Helper.showFragment(this, null, FragmentEnum.SCHOOL_SELECT, false);
            } else {
                Helper.showFragment(this, null, FragmentEnum.ROLESELECT, false);
            }
        } else {
            Helper.showFragment(this, null, FragmentEnum.PRE_LOGIN_REGISTER, false);
        }
    }

    public void setActionBarHomeIcon(boolean setHomeIcon) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(setHomeIcon);
    }

    public void setActionBarTitleAndSubtitle(String title,String subTitle) {
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setSubtitle(subTitle);
    }

    /**
     * With addTransactionToBackstack false the new activity starts a fresh task, so back never
     * returns to this screen.
     */
    public void startActivity(Class<? extends AppCompatActivity> className, boolean addTransactionToBackstack) {
        Intent intent = new Intent(PreLoginActivity.this, className);
        if (!addTransactionToBackstack) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
    }

    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only enqueues the pop, so the count stays the same during the loop and one
        // pop is queued per entry; for example, three entries give three pops.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
    }

    /**
     * Pushes the profile only until the isUserIdentifiedToUser flag has been stored as true.
     */
    public void initializeClevertap() {
        if (!um.getBooleanValue("isUserIdentifiedToUser")) {
            pushClevertapProfileUpdate();
        }
    }

    public void pushClevertapProfileUpdate() {
        try {
            // When the user is not logged in, nothing is pushed and the flag stays unset, so a
            // later call tries again.
            if (um.isLoggin()) {
                CleverTapAPI clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(getApplicationContext());
                HashMap<String, Object> profileUpdate = new HashMap<>();
                profileUpdate.put("Name", um.getFirstName() + um.getLastName());
                profileUpdate.put("Identity", um.getMobileNumber());
                // A null email becomes an empty string under both email keys.
                profileUpdate.put("Email", um.getEmail() != null ? um.getEmail() : "");
                profileUpdate.put("Email Id", um.getEmail() != null ? um.getEmail() : "");
                profileUpdate.put("Phone", um.getMobileNumber());
                // Builds an international number; for example, country code 91 and number
                // 9876543210 give "+919876543210".
                profileUpdate.put("Phone Number", "+" + um.getCountryCode() + um.getMobileNumber());
                profileUpdate.put("School Name", um.getValue("schoolName"));
                profileUpdate.put("Role", um.getType());
                profileUpdate.put("Role Id", RoleType.getRoleId(um.getType()));
                profileUpdate.put("Country Code",um.getCountryCode());
                // Postal code and student count are sent only for the school role, compared
                // without regard to case.
                if (RoleType.school.value.equalsIgnoreCase(um.getType())) {
                    profileUpdate.put("Postal Code", um.getPincode());
                    profileUpdate.put("Number of Students", um.getNumberOfStudents());
                }
                // The flag is stored before the push, so if pushProfile throws, the flag stays set
                // and initializeClevertap will not try again.
                um.setBooleanValue("isUserIdentifiedToUser", true);
                clevertapDefaultInstance.pushProfile(profileUpdate);
            }
        } catch (Exception e) {
            // Any failure is sent as an error report instead of being thrown to the calling
            // fragment.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like Back, so it goes through the onBackPressed override below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showActionBar() {
        if(getSupportActionBar() != null){
            getSupportActionBar().show();
        }
    }

    public void hideActionBar() {
        if(getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public CountingIdlingResource getIdlingResource() {
        return countingIdlingResource;
    }

    @Override
    public void onBackPressed() {
        Fragment homeFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // On the post-registration fragment, Back opens MainActivity in a fresh, cleared task
        // instead of popping back into the sign-up flow.
        if (homeFragment instanceof PrimePostRegistrationFragment) {
            startActivity(MainActivity.class, false);
        } else {
            super.onBackPressed();
        }
    }
}
