/*
 * Collects a new user's first name, last name, optional email and, for teachers, a password with
 * confirmation. It then either registers the account with the remote service or, for parents,
 * moves on to adding a child. The role stored in the UserManager singleton picks the action bar
 * title, which password rows are shown, whether a password is validated and which request path
 * runs. Submit taps and soft-keyboard actions both pass through validateInputs, which stops at the
 * first bad field. Each request is tagged with its command name so the nested response handler can
 * route the reply.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.CloudMessagingHelper.CloudMessagingHelper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.ErrorReturnCodeConstant;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity, because the stored activity is cast to it for the
 * action bar and the permission request.
 */
public class Register extends Fragment{
    private Button buttonprocesregister = null;
    /**
     * passWord and edittextpassword are both bound to the same password view by findViews.
     * passWord is used for validation and the request, while edittextpassword is used only to
     * toggle visibility.
     */
    private EditText passWord, firstName, lastName, email, edittextconfirmpassword, edittextpassword;
    private TextView invalidFirstName, invalidLastName, invalidEmail, invalidPassWord, invalidConfirmPassword, invalidMobile, tv;
    private View view;
    private Bundle bundle;
    /**
     * Set in onAttach. It is used for the MainActivity casts, for Helper.showFragment and as the
     * context of each response handler, so it must be set before onCreateView runs.
     */
    Activity activity;
    /**
     * Shared singleton that supplies the role, phone, country code, school id and entered OTP, and
     * receives the names, email and the registration result.
     */
    public UserManager um = UserManager.getInstance();
    private Dialog dialogmain = null;
    private ClickListner clickListner;
    private RelativeLayout confirmPassCont, confirmPassCont1;
    private EditText mobileNumber;
    /**
     * Read once in onCreateView. validateInputs uses it to decide whether the password checks run,
     * so validation depends on onCreateView having run first.
     */
    private String type;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("Register");
    }

    // Method to stop the GoogleAnalytics tracker
    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen adds no options menu items.
        setHasOptionsMenu(false);
    }

    /**
     * {@inheritDoc}
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.register, container, false);
        Log.d("Teno", " REGISTER ");
        // The title depends only on the stored role and the attached activity, so it can be set
        // before the views are bound.
        setCustomActionBar();
        findViews();
        // One listener instance handles the submit tap, the confirm-password keyboard action and
        // focus analytics for the name and email fields.
        clickListner = new ClickListner();
        edittextconfirmpassword.setOnEditorActionListener(clickListner);
        buttonprocesregister.setOnClickListener(clickListner);
        // The arguments are kept only to be forwarded unchanged to the add-child screen in
        // callAddChild.
        bundle = this.getArguments();
        // The terms text is parsed as HTML, linkified, and given a link movement method so that
        // taps on its links are handled inside the TextView.
        tv.setText(Html.fromHtml(getResources().getString(R.string.terms_and_conditions)));
        Linkify.addLinks(tv, Linkify.ALL);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        firstName.setOnFocusChangeListener(clickListner);
        lastName.setOnFocusChangeListener(clickListner);
        email.setOnFocusChangeListener(clickListner);
        // Re-checks the email on every keystroke, separately from the check made at submit time.
        email.addTextChangedListener(new EmailTextWatcher());

        // Teachers see both password rows and parents have them hidden. Any other role, such as
        // student, keeps whatever visibility the layout declares.
        type = UserManager.getInstance().getType();
        if (type.equals("teacher")) {
            confirmPassCont.setVisibility(View.VISIBLE);
            confirmPassCont1.setVisibility(View.VISIBLE);
            edittextpassword.setVisibility(View.VISIBLE);
            edittextconfirmpassword.setVisibility(View.VISIBLE);
            edittextconfirmpassword.setOnEditorActionListener(clickListner);
        } else if (type.equals("parent")) {
            confirmPassCont1.setVisibility(View.GONE);
            confirmPassCont.setVisibility(View.GONE);
            edittextpassword.setVisibility(View.GONE);
            edittextconfirmpassword.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Picks the title from the stored role. When the role matches none of parent, student or
     * teacher, the action bar is left unchanged.
     */
    public void setCustomActionBar() {
        UserManager um = UserManager.getInstance();
        if (RoleType.parent.name().equals(um.getType())) {
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.REGISTER, getResources().getString(R.string.title_register_parent), null);
        } else if (RoleType.student.name().equals(um.getType())) {
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.REGISTER, getResources().getString(R.string.title_register_student), null);
        } else if (RoleType.teacher.name().equals(um.getType())) {
            ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.REGISTER, getResources().getString(R.string.title_register_teacher), null);
        }
    }

    /**
     * Must run after view has been inflated, because every lookup is made on that view.
     */
    public void findViews() {
        buttonprocesregister = (Button) view.findViewById(R.id.submit_button_school_details_fragment);
        passWord = (EditText) view.findViewById(R.id.edittextpassword);
        firstName = (EditText) view.findViewById(R.id.edittextfirstname);
        lastName = (EditText) view.findViewById(R.id.edittextlastname);
        email = (EditText) view.findViewById(R.id.edittextemailaddress);
        edittextconfirmpassword = (EditText) view.findViewById(R.id.edittextconfirmpassword);
        invalidFirstName = (TextView) view.findViewById(R.id.invalidfirstname);
        invalidLastName = (TextView) view.findViewById(R.id.invalidlastname);
        invalidEmail = (TextView) view.findViewById(R.id.invalidemail);
        invalidPassWord = (TextView) view.findViewById(R.id.invalidpassword);
        invalidConfirmPassword = (TextView) view.findViewById(R.id.invalidconfirmpassword);
        edittextpassword = (EditText) view.findViewById(R.id.edittextpassword);
        edittextconfirmpassword = (EditText) view.findViewById(R.id.edittextconfirmpassword);
        tv = (TextView) view.findViewById(R.id.texttermsandconditions);
        confirmPassCont = (RelativeLayout) view.findViewById(R.id.confirmPassCont);
        confirmPassCont1 = (RelativeLayout) view.findViewById(R.id.confirmPassCont1);

    }



    /**
     * Carries the submission flow: validation, the choice between registration, email check and
     * child setup, building the requests, and handling their replies through the inner
     * UIResponseHandler.
     */
    private class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.submit_button_school_details_fragment:
                    // The tap is logged before validation, so failed submissions are counted too.
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.personalDetailProceed.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    boolean validationResult = validateInputs();
                    if (validationResult) {
                        Helper.hideKeyboardWindow(view);
                        // Teachers and students register directly. A parent with an email first
                        // has it checked on the server and reaches the add-child step only from a
                        // successful reply. A parent without an email goes straight to that step.
                        if (("teacher").equals(um.getType()) || ("student").equals(um.getType())) {
                            registerUser();
                        } else if (("parent").equals(um.getType())) {
                            if (!(email.getText().toString().trim().isEmpty()))
                                verifyEmailId();
                            else
                                callAddChild();
                        }

                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFocusChange(View view, boolean b) {
            // b is true when the view gains focus, so each field logs one editing event per focus
            // gain and nothing on focus loss.
            if (b) {
                switch (view.getId()) {
                    case R.id.edittextfirstname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.firstName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;

                    case R.id.edittextlastname:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.lastName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;

                    case R.id.edittextemailaddress:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.email.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;

                }
            }
        }

        /**
         * Stores the entered names and email in UserManager instead of sending them to the server,
         * then opens the add-child screen with this fragment's arguments.
         */
        private void callAddChild() {
            um.setFirstName(firstName.getText().toString());
            um.setLastName(lastName.getText().toString());
            um.setEmail(email.getText().toString());
            Helper.showFragment(activity, Register.this, FragmentEnum.ADD_CHILD, true, bundle);
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // A null KeyEvent means the call came from a soft-keyboard editor action rather than a
            // hardware key, so only that path submits. The same role routing as in onClick
            // follows.
            if (keyEvent == null) {
                boolean validationResult = validateInputs();
                if (validationResult) {
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (("teacher").equals(um.getType()) || ("student").equals(um.getType())) {
                        registerUser();
                    } else if (("parent").equals(um.getType())) {
                        if (!(email.getText().toString().trim().isEmpty()))
                            verifyEmailId();
                        else
                            callAddChild();
                    }

                }
            }
            // Returning false leaves the action unconsumed, so the editor still performs its
            // default handling.
            return false;
        }

        /**
         * Calls register user api for register details
         */
        public void registerUser() {
            JSONObject jsonObject = new JSONObject();
            try {
                // Falls back to "91" when no country code is stored.
                String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
                jsonObject.put("command", "register-user-v1");
                jsonObject.put("firstName", firstName.getText().toString().trim());
                jsonObject.put("lastName", lastName.getText().toString().trim());
                // The key is left out entirely when the trimmed email is empty.
                if (!(email.getText().toString().trim().isEmpty()))
                    jsonObject.put("email", email.getText().toString().trim());
                // Students also reach this method but skip password validation, so for them the
                // value may be empty.
                jsonObject.put("password", passWord.getText().toString().trim());
                jsonObject.put("type", um.getType());
                // schoolId and enteredOtp come from earlier steps stored in UserManager.
                // enteredOtp is removed after a successful registration.
                jsonObject.put("schoolId", um.getValue("schoolId"));
                jsonObject.put("enteredOtp", um.getValue("enteredOtp"));
                jsonObject.put("phone", um.getMobileNumber());
                jsonObject.put("countryCode", countryCode);

                // The whole JSON object is sent as a single string under the "command" parameter.
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("command", jsonObject.toString());


                // The first argument is the tag handed back to UIResponseHandler. It must match
                // the strings checked there, or the reply triggers no follow-up.
                ServiceRequestManager tenoWebServiceManager = new ServiceRequestManager("register-user-v1", TenoUrls.TENO_JAVA_SERVICE, requestParams, new UIResponseHandler(activity));
                tenoWebServiceManager.execute();
            } catch (JSONException e) {
                // If building the JSON fails, no request is sent and the failure is only reported
                // by error mail.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }

        }

        /**
         * Verify email is existing or not with duplicate-email-check
         */
        private void verifyEmailId() {
            JSONObject jsonObject = new JSONObject();
            try {
                String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
                jsonObject.put("command", "duplicate-email-check");
                // Unlike registerUser, the email is sent here without trimming.
                jsonObject.put("email", email.getText().toString());
                jsonObject.put("schoolId", um.getValue("schoolId"));
                jsonObject.put("enteredOtp", um.getValue("enteredOtp"));
                jsonObject.put("phone", um.getMobileNumber());
                jsonObject.put("countryCode", countryCode);
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("command", jsonObject.toString());

                ServiceRequestManager tenoWebServiceManager = new ServiceRequestManager("duplicate-email-check", TenoUrls.TENO_JAVA_SERVICE, requestParams, new UIResponseHandler(activity));
                tenoWebServiceManager.execute();
            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        /**
         * Validate the user inputs
         *
         * @return true if all inputs are valid
         */
        public boolean validateInputs() {
            // Checks fields in this order: first name, last name, email, then password and
            // confirmation for teachers only. The first failure shows a toast, focuses a field,
            // shows its error label and leaves the result false. Labels of fields that passed
            // along the way are hidden, while labels of later fields keep their current state.
            boolean validate = false;
            if (firstName.getText().toString().trim().length() < 1) {
                Helper.showToast("First name can't be empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                firstName.requestFocus();
                invalidFirstName.setVisibility(View.VISIBLE);
            } else if (!Helper.validateFirstName(firstName.getText().toString().trim())) {
                Helper.showToast("Invalid First name", Toast.LENGTH_SHORT, Gravity.CENTER);
                firstName.requestFocus();
                invalidFirstName.setVisibility(View.VISIBLE);
            } else {
                invalidFirstName.setVisibility(View.GONE);
                if (lastName.getText().toString().trim().length() < 1) {
                    Helper.showToast("Last name can't be empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                    lastName.requestFocus();
                    invalidLastName.setVisibility(View.VISIBLE);
                } else if (!Helper.validateLastName(lastName.getText().toString().trim())) {
                    Helper.showToast("Invalid Last name", Toast.LENGTH_SHORT, Gravity.CENTER);
                    lastName.requestFocus();
                    invalidLastName.setVisibility(View.VISIBLE);
                } else {
                    invalidLastName.setVisibility(View.GONE);
                    // The format check applies only when the trimmed text is longer than one
                    // character, so an empty email passes.
                    if (email.getText().toString().trim().length() > 1 && (!Helper.isValidEmail(email.getText().toString().trim()))) {
                        Helper.showToast("Invalid Email", Toast.LENGTH_SHORT, Gravity.CENTER);
                        email.requestFocus();
                        invalidEmail.setVisibility(View.VISIBLE);
                    } else {
                        invalidEmail.setVisibility(View.GONE);
                        if (type.equals("teacher")) {
                            // Length is measured on the untrimmed text and must be from 4 to 15
                            // characters, with no spaces. For example, "abc" fails the minimum at
                            // length 3, and a 16-character value fails the maximum.
                            if (passWord.getText().toString().length() < 1) {
                                Helper.showToast("Password can't be empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                                passWord.requestFocus();
                                invalidPassWord.setVisibility(View.VISIBLE);
                            } else if (passWord.getText().toString().length() < 4) {
                                Helper.showToast("Use atleast 4 characters", Toast.LENGTH_SHORT, Gravity.CENTER);
                                passWord.requestFocus();
                                invalidPassWord.setVisibility(View.VISIBLE);
                            } else if (passWord.getText().toString().length() > 15) {
                                Helper.showToast("Maximum Limit Exceeds", Toast.LENGTH_SHORT, Gravity.CENTER);
                                passWord.requestFocus();
                                invalidPassWord.setVisibility(View.VISIBLE);
                            } else if (passWord.getText().toString().contains(" ")) {
                                Helper.showToast("Password can't contain space", Toast.LENGTH_SHORT, Gravity.CENTER);
                                passWord.requestFocus();
                                invalidPassWord.setVisibility(View.VISIBLE);
                            } else {
                                invalidPassWord.setVisibility(View.GONE);
                                // The confirmation is compared with both sides trimmed. On a
                                // mismatch, both fields are cleared and focus returns to the
                                // password field.
                                if (edittextconfirmpassword.getText().toString().trim().length() < 1) {
                                    Helper.showToast("Confirm Password can't be empty", Toast.LENGTH_SHORT, Gravity.CENTER);
                                    passWord.requestFocus();
                                    invalidConfirmPassword.setVisibility(View.VISIBLE);
                                } else if (passWord.getText().toString().trim().equals(edittextconfirmpassword.getText().toString().trim())) {
                                    validate = true;
                                } else {
                                    Helper.showToast("Password fields do not match", Toast.LENGTH_SHORT, Gravity.CENTER);
                                    passWord.setText("");
                                    edittextconfirmpassword.setText("");
                                    passWord.requestFocus();
                                    invalidPassWord.setVisibility(View.VISIBLE);
                                    invalidConfirmPassword.setVisibility(View.VISIBLE);
                                }
                            }
                        } else
                            validate = true;
                    }
                }
            }
            return validate;
        }


        /**
         * Routes each reply by the tag passed to ServiceRequestManager, using the attached
         * activity as its context.
         */
        private class UIResponseHandler extends AbstractUIResponseHandler {

            public UIResponseHandler(Activity activity) {
                super(activity);
            }

            @Override
            public void serviceSuccessResponse(String responseTag, String response) {
                // The base class handles the reply first, and then the body is parsed. A body that
                // is not a JSON object throws, is reported by the catch below, and no navigation
                // happens.
                super.serviceSuccessResponse(responseTag,response);
                try {
                    JSONObject responseObj = new JSONObject(response);
                    if ("duplicate-email-check".equals(responseTag)) {
                        // Only parents advance. A successful duplicate check under any other role
                        // does nothing further.
                        if ((um.getType()).equalsIgnoreCase("parent".toString())) {
                            callAddChild();
                        }
                    } else if ("register-user-v1".equals(responseTag)) {
                        // The confirmation flag and server data are saved, and the one-time OTP is
                        // dropped, before sync, messaging registration and navigation run.
                        UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                        um.putData(responseObj);
                        um.remove("enteredOtp");
                        CloudMessagingHelper.getRegistrationId();

                        Helper.scheduleSync();

                        ((MainActivity)activity).askPermission();

                        // The back stack is emptied before subscription selection is shown, so
                        // back navigation does not return to the registration steps.
                        clearBackStack();
                        Helper.showFragment(activity, Register.this, FragmentEnum.SUBSCRIPTION_LIST_SELECTION, false);
                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }

            @Override
            public void serviceErrorResponse(String responseTag, Map<String, String> requestParams, String response) {
                // afterServiceResponse runs before the body is parsed, so it happens even when
                // parsing fails.
                afterServiceResponse();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (responseTag.equals("duplicate-email-check")) {
                        // getString throws when errorCode is missing, which lands in the catch and
                        // is reported. Any other error code leaves the screen unchanged.
                        if (String.valueOf(ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS).equals(jsonObject.getString("errorCode"))) {
                            invalidEmail.setVisibility(View.VISIBLE);
                            email.requestFocus();
                        }
                    } else if (responseTag.equals("register-user-v1")) {
                        // optString returns an empty string when errorCode is missing, so that
                        // case falls to the toast, which shows responseMessage or "Error
                        // occurred".
                        if (String.valueOf(ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS).equals(jsonObject.optString("errorCode"))) {
                            invalidEmail.setVisibility(View.VISIBLE);
                            email.requestFocus();
                        } else {
                            Helper.showToast(jsonObject.optString("responseMessage", "Error occurred"), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    }
                } catch (JSONException e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
                }
            }

            @Override
            public void networkErrorResponse(String responseTag, VolleyError error) {
                super.networkErrorResponse(responseTag, error);
            }
        }
    }



    /**
     * Show popup for invalid number
     *
     */

    private void showInvalidNumberPopup() {

        // Builds a cancelable dialog without a title from the popup layout. Its OK button is wired
        // to clickListner, so this must run after onCreateView has created that listener.
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.phone_no_valid_popup);
        dialogmain.setCancelable(true);
        dialogmain.show();


        Button btn_create = (Button) dialogmain.findViewById(R.id.buttonOk);
        btn_create.setOnClickListener(clickListner);

    }

    private void clearBackStack() {
        //clear all fragments from back stack
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The count is re-read on each pass, but popBackStack only enqueues a pop. The count
        // therefore does not drop during the loop, and one pop is queued per entry.
        for (int i = 0; i < (fm.getBackStackEntryCount()); i++) {
            fm.popBackStack();
        }
    }

    /**
     * Toggles the email error label live as the user types.
     */
    class EmailTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change with no length threshold, unlike validateInputs. Any text that
            // Helper.isValidEmail rejects, including an empty field, shows the label.
            if (Helper.isValidEmail(s)) {
                invalidEmail.setVisibility(View.GONE);
            } else {
                invalidEmail.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
