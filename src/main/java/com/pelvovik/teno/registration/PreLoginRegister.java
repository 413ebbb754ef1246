/*
 * Shows the first screen before sign-in, with a login button that opens mobile number entry and a
 * register button that opens role selection. The host activity must implement
 * PreLoginRegisterCallback; it is told when the view is created and when it is destroyed. If the
 * arguments carry isActive set to false, the deactivated-user screen is shown and the flag is set
 * back to true, so rebuilding the view from the same arguments does not show it again.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.commons.constants.FragmentEnum;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;

/**
 * Fragment for the pre-login register screen
 */

public class PreLoginRegister extends Fragment {

    Activity activity;
    private Button buttonlogin, buttonRegister = null;
    private ClickListner clickListner;
    private View view;
    /**
     * Host activity cast in onAttach; called from onCreateView and onDestroyView.
     */
    public PreLoginRegisterCallback  callback;

    /**
     * interface for call backs to activity
     */
    public interface PreLoginRegisterCallback {

        /**
         * Called at the end of each onCreateView.
         */
        void onPreLoginRegisterAttached();

        /**
         * Called from onDestroyView, pairing with the attached call.
         */
        void onPreLoginRegisterDeAttached();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        try {
            // The cast fails early with a clear message if the host does not implement the
            // callback.
            callback = (PreLoginRegisterCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PreLoginRegisterCallback");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("PreLoginRegister");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        callback.onPreLoginRegisterDeAttached();
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.pre_login_register, container, false);

        Bundle bundle = this.getArguments();

        // initialize ClickListner.
        clickListner = new ClickListner();

        buttonlogin = (Button) view.findViewById(R.id.buttonLogin);

        buttonRegister = (Button) view.findViewById(R.id.buttonRegister);

        buttonlogin.setOnClickListener(clickListner);

        buttonRegister.setOnClickListener(clickListner);

        // Only an explicit isActive of false triggers this; a missing key or a null bundle does
        // not.
        if(bundle != null && (bundle.containsKey("isActive") && !bundle.getBoolean("isActive"))) {
            Helper.showFragment(activity, this, FragmentEnum.USER_DEACTIVATED, true);
            // Set to true
            bundle.putBoolean("isActive", true);
        }

        callback.onPreLoginRegisterAttached();
        return view;
    }

    /* (non-Javadoc)
    * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
    */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Logs the same event as the login button but opens SELECT_LINK_FRAGMENT rather than mobile
     * number entry.
     */
    public void login(){
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.mainLogin.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
        Helper.showFragment(activity,this,FragmentEnum.SELECT_LINK_FRAGMENT,true);
    }

    /**
     * for Button Click
     */
    private class ClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.buttonLogin:

                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.mainLogin.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    // Login from here goes to mobile number entry, the screen that leads to code
                    // verification.
                    Helper.showFragment(activity, PreLoginRegister.this, FragmentEnum.ENTER_MOBILE_NUMBER, true);

                    break;

                case R.id.buttonRegister:

                    // Registration starts at role selection and logs no analytics event.
                    Helper.showFragment(activity, PreLoginRegister.this, FragmentEnum.ROLESELECT, true);

                    break;

                default:

                    break;
            }
        }

    }

}
