/*
 * Runs the school PIN step of registration: the user types a PIN, and the submit button is enabled
 * only while the field holds text. Submitting by button, or by a keyboard action that comes
 * without a key event, trims the PIN and posts a "verify-pin" command. The command carries the
 * stored user type, mobile number and country code, plus the schoolId when one is stored. A nested
 * handler bound to the activity captured in onAttach saves the returned schoolId and schoolName.
 * It then navigates to a details screen chosen by the "roleName" fragment argument read in
 * onCreate. Error codes in a failed reply become toasts or a popup, and the no-PIN link opens a
 * dialog that can navigate to the school info screen.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPinFragment extends Fragment implements View.OnClickListener,
        TextView.OnEditorActionListener,View.OnFocusChangeListener
{

    private View view;
    private Button buttonproceed = null;
    private EditText et_enter_school_pin = null;
    private Dialog dialogmain = null;
    /**
     * Fragment arguments saved in onCreate; the success handler reads "roleName" from them to pick
     * the next screen.
     */
    private Bundle bundle;
    private final UserManager um = UserManager.getInstance();
    /**
     * Host activity set in onAttach and used for dialogs, the keyboard service and the response
     * handler; it is null if the context is not an Activity.
     */
    AppCompatActivity activity;
    private TextView doNotHavePin;
    private String roleName;
    private TextView headingText;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (AppCompatActivity) context;
        } else {
            this.activity = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("EnterPin");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the soft keyboard whenever the fragment stops, for example after navigating away.
        Helper.googleAnalyticsStop(activity);
        Helper.hideKeyboardWindow(view);
    }

    private void getExtras() {
        bundle = getArguments();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Arguments are captured here, before any view or request exists, so bundle is set by the
        // time a verify reply arrives.
        getExtras();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_enter_pin, container, false);
        // findViews must run first because setViews attaches listeners to the fields it fills.
        findViews();
        setViews();
        return view;

    }

    private void findViews() {

        buttonproceed = view.findViewById(R.id.button_proceed_enter_pin_fragment);
        et_enter_school_pin = view.findViewById(R.id.et_enter_school_pin);
        doNotHavePin = view.findViewById(R.id.tv_do_not_have_pin_enter_pin_fragment);
        headingText = view.findViewById(R.id.tv_heading_text);
    }

    private void setViews() {

        try
        {
            doNotHavePin.setOnClickListener(this);
            buttonproceed.setOnClickListener(this);
            // The button starts disabled because the field starts empty; the text watcher below
            // enables it.
            disableSubmitButton();
            // Only a stored type equal to the teacher role gets the teacher heading; a null or any
            // other type gets the parent heading.
            if((um.getType() !=null) && (um.getType().equals(RoleType.teacher.getRole() ))){
                headingText.setText(getString(R.string.enter_school_code_heading_txt_teacher));
            }else {
                headingText.setText(getString(R.string.enter_school_code_heading_txt_parent));
            }
            et_enter_school_pin.setOnEditorActionListener(this);
            et_enter_school_pin.setOnFocusChangeListener(this);
            et_enter_school_pin.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    try {
                        // Uses the raw length, so typing a single space enables the button. verify
                        // later trims that to "" and shows the invalid code toast instead of
                        // sending.
                        int textLength = s.length();
                        if (textLength > 0)
                            enableSubmitButton();
                        else
                            disableSubmitButton();
                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ((InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .toggleSoftInput(
                            InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
            et_enter_school_pin.requestFocus();

        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public void enableSubmitButton() {

        buttonproceed.setBackgroundColor(getResources().getColor(
                R.color.tenoBrandColor));
        buttonproceed.setTextColor(getResources().getColor(
                R.color.white));
        buttonproceed.setEnabled(true);

    }

    /**
     * Called from setViews and the text watcher. The disabled state uses the subtitle color, so it
     * looks different from the brand-colored enabled state.
     */
    public void disableSubmitButton() {
        buttonproceed.setBackgroundColor(getResources().getColor(
                R.color.actionbarSubtitleColor));
        buttonproceed.setTextColor(getResources().getColor(
                R.color.white));
        buttonproceed.setEnabled(false);
    }


    private void verifyPin(String pin) {

        JSONObject mainobject = new JSONObject();
        try {
            // Falls back to "91" only when no country code is stored; an empty stored value is
            // sent as it is.
            String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
            mainobject.put("command", "verify-pin");
            mainobject.put("type", um.getType());
            mainobject.put("pin", pin);
            mainobject.put("mobileNumber", um.getMobileNumber());
            mainobject.put("countryCode", countryCode);
            // schoolId is added only when UserManager already holds one; otherwise the request has
            // no schoolId key.
            if (UserManager.getInstance().contains("schoolId")) {
                mainobject.put("schoolId", um.getValue("schoolId"));

            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("command", mainobject.toString());

            // The id "verify-pin" is what both reply callbacks compare serviceId against.
            new ServiceRequestManager("verify-pin", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity)).execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }


    private void verify() {
        // The PIN is trimmed before the length check, so "  1234 " is sent as "1234" and an
        // all-space entry gets the invalid code toast.
        String enterpin = et_enter_school_pin.getText().toString().trim();
        if (enterpin != null && enterpin.length() > 0) {
            verifyPin(enterpin);
        } else {
            Helper.showToast(getString(
                    R.string.error_invalid_school_code),
                    Toast.LENGTH_SHORT, Gravity.CENTER);
        }

    }

    private void proceed(){
        // The tap event is tagged before validation, so it is recorded even when the field is
        // empty. The keyboard is hidden after the request is started.
        Helper.tagCleverTapEvent(CleverTapEvents.tapSubmitSchoolCode.getValue(),null);
        verify();
        Helper.hideKeyboardWindow(view);
    }

    private void showNoPinDialog() {
        // A new dialog is built on every tap. "HaveNotReceived" navigates to the school info
        // screen and then dismisses; cancel only dismisses.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_school_code_confirm);
        dialog.findViewById(R.id.HaveNotReceived)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NavHostFragment.findNavController(EnterPinFragment.this).navigate(R.id.action_enterPinFragment_to_typeSchoolInfoFragment);
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.button_proceed_enter_pin_fragment) {
            proceed();
        } else if (viewId == R.id.tv_do_not_have_pin_enter_pin_fragment) {
            showNoPinDialog();
        }
    }
    // on keyboard send click
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The keyboard is hidden for every editor action.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_enter_school_pin.getWindowToken(), 0);
        // Verifies only when no KeyEvent comes with the action, as with an IME action button. An
        // action that arrives with a key event just hides the keyboard, and false lets default
        // handling continue.
        if(keyEvent == null){
            verify();
        }
        return false;
    }
    // onfocus
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(!hasFocus) return;
        switch (view.getId()){

        }
    }


    //Button Click Response Handler
    private class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String serviceId,
                                           String responseJson) {
            super.serviceSuccessResponse(serviceId, responseJson);
            try {

                JSONObject response = new JSONObject(responseJson);
                if (serviceId.equals("verify-pin")) {
                    JSONObject responseObj = new JSONObject(responseJson);
                    // Both getString calls throw if their key is missing; the catch below then
                    // reports it, with nothing saved and no navigation.
                    String schoolId = responseObj.getString("schoolId");
                    String schoolName= responseObj.getString("schoolName");


                    // The school is saved to UserManager before any navigation starts.
                    UserManager.getInstance().setValue("schoolId", schoolId);
                    UserManager.getInstance().setValue("schoolName", schoolName);
                    // roleName from the arguments is matched, ignoring case, against the parent,
                    // student and teacher role values in that order. A value matching none leaves
                    // the user on this screen. A missing bundle or roleName throws and is caught
                    // below.
                    if (bundle.getString("roleName").equalsIgnoreCase(RoleType.parent.value)) {
                        NavHostFragment.findNavController(EnterPinFragment.this).navigate(R.id.childDetailsFragment);
                    } else if (bundle.getString("roleName").equalsIgnoreCase(RoleType.student.value)) {
                        NavHostFragment.findNavController(EnterPinFragment.this).navigate(R.id.studentDetailsFragment);
                    } else if (bundle.getString("roleName").equalsIgnoreCase(RoleType.teacher.value)) {
                        NavHostFragment.findNavController(EnterPinFragment.this).navigate(R.id.teacherDetailsFragment);
                    }

                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String serviceId,
                                         Map<String, String> errorMap, String errorResponseJson) {

            // Calls afterServiceResponse rather than the base error method, then maps the
            // errorCode field itself.
            afterServiceResponse();
            try {
                JSONObject errorResponse = new JSONObject(errorResponseJson);
                if (serviceId.equals("verify-pin")) {
                    // errorCode is read as a string and compared to the string forms of 150, 101
                    // and 202; any other code shows nothing from this method.
                    String code = errorResponse.getString("errorCode");


                    if (code.equals(String.valueOf(150))) {
                        Helper.showToast(getString(R.string.error_invalid_school_code),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }


                    if (code.equals(String.valueOf(101))) {
                        Helper.showToast("Field is blank", Toast.LENGTH_SHORT,
                                Gravity.CENTER);
                    }

                    if (code.equals(String.valueOf(202))) {
                        showInvalidNumberPopup();

                    }

                } else if (serviceId.equals("get-role-by-pin")) {
                    String code = errorResponse.getString("errorCode");

                    if (code.equals(String.valueOf(150))) {
                        Helper.showToast(getString(R.string.error_invalid_school_code),
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }


                    if (code.equals(String.valueOf(101))) {
                        Helper.showToast("Field is blank",
                                Toast.LENGTH_SHORT, Gravity.CENTER);
                    }

                }

            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }


        }

        private void showInvalidNumberPopup() {

            // The dialog is kept in the field so the OK button's listener can dismiss the one
            // currently shown; each call replaces the reference with a new dialog.
            dialogmain = new Dialog(activity);
            dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialogmain.setContentView(R.layout.phone_no_valid_popup);
            dialogmain.setCancelable(true);
            dialogmain.show();

            Button cancel = dialogmain.findViewById(R.id.buttonOk);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                    }
                }
            });

        }

        @Override
        public void networkErrorResponse(String serviceId,
                                         VolleyError volleyError) {
            // Network failures go only to the base handler.
            super.networkErrorResponse(serviceId, volleyError);
        }

    }
}
