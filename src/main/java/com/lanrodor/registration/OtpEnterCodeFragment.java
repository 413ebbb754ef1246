/*
 * Runs the code-entry step of phone verification: it shows a one-minute countdown, takes a
 * four-digit code typed by the user or filled in from an SMS caught by a broadcast receiver, and
 * sends it to the backend to be checked. Each request goes through ServiceRequestManager with a
 * single "command" parameter that holds a JSON string, and UIResponseHandler routes each reply by
 * its tag, "generate-otp" or "verify-otp-v3". A verified reply stores user or school data in
 * UserManager, and onNumberVerified then picks the next screen from the login state and from the
 * fragment arguments held in bundle, which the handler also updates. The SMS receiver is
 * registered in onStart and removed in onStop.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.ShareActivity;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.viewmodel.TenoViewModel;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.interactor.GlobalNodeInteractor;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpEnterCodeFragment extends Fragment implements View.OnClickListener{
    /**
     * Host activity, set in onAttach and used to register the receiver, to go back and to build
     * response handlers; every use assumes it is not null.
     */
    private AppCompatActivity activity;
    /**
     * Created anew on each onStart, so the instance that onStop unregisters is always the one
     * registered last.
     */
    private MessageObserver messageObserver;

    private TextView otp_four_digit_code;
    private ClickListner clickListner;
    private ImageView edit;
    /**
     * Fragment arguments, kept by reference, so the values the response handler puts here
     * (mobileNumber, countryCode, isDetailFound) are the ones onNumberVerified and
     * trackOTPAnalytics read later.
     */
    private Bundle bundle;
    private View view;
    private TextView otp_veri_text;
    private TextView otpCounterText;
    private TextView resend;
    private TextView reSendCode;
    private Button buttonSubmit;
    private PrincipalOrAdminInvitationViewModel principalOrAdminInvitationViewModel;
    private TenoViewModel tenoViewModel;
    /**
     * Key used both in the verify request JSON and for the UserManager value saved when an
     * unregistered number is verified.
     */
    private final static String ENTERED_OTP = "enteredOtp";

    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    private final UserManager um = UserManager.getInstance();

    /**
     * Code passed in the arguments or taken from an SMS; the response handler keeps its own copy
     * for the request it answers.
     */
    private String otp = null;
    /**
     * Replaced by each showCountDown call; cancelOtpCoundownTimer stops whichever timer is
     * current.
     */
    private OtpCountDownTimer otpTimer;
    private CleverTapAPI cleverTap;
    private TextView invalidmobile;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any non-Activity context leaves activity null; an Activity that is not an
        // AppCompatActivity would make this cast throw.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        setHasOptionsMenu(false);
        // Both ViewModels are scoped to this fragment, so they are rebuilt when the fragment is.
        principalOrAdminInvitationViewModel = new ViewModelProvider(this).get(PrincipalOrAdminInvitationViewModel.class);
        tenoViewModel = new ViewModelProvider(this).get(TenoViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before setViews, since setViews attaches listeners to the fields that
        // findViews fills.
        view = inflater.inflate(R.layout.fragment_otp_enter_code, container, false);
        initializeVariables();
        findViews();
        setViews();
        invalidmobile.setVisibility(View.GONE);
        otp_four_digit_code.addTextChangedListener(new OtpTextWatcher());
        String digitsOnly = ("" ).replaceAll("[^0-9]", "");
        otp_four_digit_code.setText(digitsOnly);
        // Shows the number being verified, for example "+44-12345" for countryCode "44" and
        // mobileNumber "12345"; both keys are expected in the arguments.
        otp_veri_text.setText("+"+bundle.getString("countryCode")+"-"+bundle.getString("mobileNumber"));

        if (bundle.containsKey("otp")) {
            otp = bundle.getString("otp");
        }
        // The countdown starts as soon as the view is built, so the submit button stays hidden
        // until four digits are entered.
        showCountDown();
        return view;
    }


    public void initializeVariables() {
        // One listener serves both the submit and the edit buttons and tells them apart by view
        // id.
        clickListner = new ClickListner();
    }

    public void findViews() {
        otp_four_digit_code = view.findViewById(R.id.otp_four_digit_code);
        buttonSubmit = view.findViewById(R.id.submit_button_school_details_fragment);
        invalidmobile = view.findViewById(R.id.invalidmobile);
        edit = view.findViewById(R.id.editBtn);
        otp_veri_text = view.findViewById(R.id.otp_enter_code_text);
        otpCounterText = view.findViewById(R.id.otpCounterText);
        resend = view.findViewById(R.id.resend);
    }

    public void setViews() {
        buttonSubmit.setOnClickListener(clickListner);
        edit.setOnClickListener(clickListner);
        // Resend uses the fragment itself as its listener, which routes to resend() by id.
        resend.setOnClickListener(this);
    }

    public void showCountDown(){
        buttonSubmit.setVisibility(View.GONE);
        otpCounterText.setVisibility(View.VISIBLE);
        // 60000 ms in total with a tick every 1000 ms, so the label counts down once a second for
        // one minute.
        otpTimer = new OtpCountDownTimer(1*60*1000, 1000);
        otpTimer.start();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered on every start and removed in onStop, so an SMS is only picked up while the
        // fragment is visible.
        registerBroadCastReceiver();
        Helper.googleAnalyticsStart("OtpEnterCode");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the registration in onStart; the field holds the receiver made in that call.
        activity.unregisterReceiver(messageObserver);
        Helper.googleAnalyticsStop(activity);
    }

    public void resend(){
        // Asks for a new code first, then hides the link and restarts the one-minute countdown,
        // which brings the link back in onFinish.
        generateOtp();
        resend.setVisibility(View.GONE);
        showCountDown();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.resend){
            resend();
        }
    }

    public void generateOtp() {
        JSONObject requestJson = new JSONObject();
        try {

            // Falls back to "91" when no country code is stored; the edit-profile flow below
            // replaces both values with the new number from the arguments.
            String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
            requestJson.put("command", "generate-otp");
            String mobileNumber = um.getMobileNumber();
            if (bundle.getBoolean("isFromEditProfile")) {
                countryCode = bundle.getString("countryCode");
                mobileNumber = bundle.getString("mobileNumber");
            }
            requestJson.put("countryCode", countryCode);
            requestJson.put("mobileNumber", mobileNumber);
            Map<String, String> params = new HashMap<>();
            // The whole request is sent as one form parameter whose value is the JSON text.
            params.put("command", requestJson.toString());
            // The handler is built without a code, since the reply to "generate-otp" only shows a
            // toast.
            new ServiceRequestManager("generate-otp", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity)).execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    public void verifyOtp(String otp) {

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("command", "verify-otp-v3");
            requestJson.put(ENTERED_OTP, otp);

            // Edit-profile verifies the new number from the arguments; any other flow verifies the
            // number stored in UserManager, with country code "91" when none is stored.
            if(bundle.getBoolean("isFromEditProfile"))
            {
                requestJson.put("mobileNumber", bundle.getString("mobileNumber"));
                requestJson.put("countryCode", bundle.getString("countryCode"));
            }
            else
            {
                String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
                String mobileNumber = um.getMobileNumber();
                requestJson.put("mobileNumber", mobileNumber);
                requestJson.put("countryCode", countryCode);

            }

            Map<String, String> params = new HashMap<>();
            params.put("command", requestJson.toString());
            // The handler keeps the entered code so that a verified but unregistered number can
            // have it saved in UserManager.
            new ServiceRequestManager("verify-otp-v3", TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity, otp)).execute();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

    }

    /**
     * Chooses the next screen once the number is confirmed, from whether the user is logged in and
     * from the flags in the given arguments.
     */
    private void onNumberVerified(Bundle bundle) {
        NavController navController;
        final NavController navController1 = NavHostFragment.findNavController(this);
        int graphId = navController1.getGraph().getId();
        // Pops the whole navigation graph, inclusive, so the destination reached with this option
        // is left as the only entry on the back stack.
        final NavOptions navOption = new NavOptions.Builder().setPopUpTo(graphId, true).build();
        navController = NavHostFragment.findNavController(OtpEnterCodeFragment.this);
        if(UserManager.getInstance().isLoggin())
        {
            boolean isFromEditProfile = false;
            boolean isFromDeleteAccount = false;
            // When both flags are present only isFromEditProfile is read, because the
            // delete-account key is checked in the else branch.
            if(bundle!=null) {
                if (bundle.containsKey("isFromEditProfile"))
                    isFromEditProfile = bundle.getBoolean("isFromEditProfile");
                else if (bundle.containsKey("isFromDeleteAccount"))
                    isFromDeleteAccount = bundle.getBoolean("isFromDeleteAccount");
            }
            UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
            if (isFromEditProfile) {
                // Leaves the whole verify-mobile graph (number and code screens) for the profile editor.
                if (RoleType.school.getRole().equalsIgnoreCase(um.getType())) {
                    navController.popBackStack(R.id.mobileVerificationFragment, true);
                } else if (RoleType.teacher.getRole().equalsIgnoreCase(um.getType())) {
                    navController.popBackStack(R.id.mobileVerificationFragment, true);
                } else if (RoleType.student.getRole().equalsIgnoreCase(um.getType())) {
                    navController.popBackStack(R.id.mobileVerificationFragment, true);
                } else {
                    navController.popBackStack(R.id.mobileVerificationFragment, true);
                }
                return;
            }
            else if (isFromDeleteAccount) {
                UserManager.getInstance().setHasCompletedDeleteAccountCycle(true);
                // Leaves the whole verify-mobile graph (number and code screens) for the delete screen.
                navController.popBackStack(R.id.mobileVerificationFragment, true);
                return;
            }
            // The logged-in case waits for the school config: a driver whose school has bus
            // tracking turned off goes to the bus-tracking welcome screen, and everyone else goes
            // to the main screen.
            tenoViewModel.fetchSchoolConfig().observe(this, (fetchSchoolDto -> {
                if (!fetchSchoolDto.isBusTrackingEnabled() && um.getType().equals(RoleType.driver.getRole())) {
                navController1.navigate(R.id.BTWelcomeFragment, null, navOption);
                } else {
                navController1.navigate(R.id.mainBlankFragment, null, navOption);
                }
            }));
        }
        else
        {
            // isDetailFound is set by the verify handler when the reply carries school data;
            // without it the user is sent to the eligibility screen.
            if(bundle.getBoolean("isDetailFound"))
            {
                Bundle localbbundle = new Bundle();
                if (RoleType.driver.name().equalsIgnoreCase(um.getType())) {
                    navController.navigate(R.id.action_otpEnterCodeFragment_to_driverRegistrationFragment, null, navOption);
                } else {
                    // The school-select screen gets the current arguments nested under the
                    // "BUNDLE" key and not as top-level arguments.
                    localbbundle.putBundle("BUNDLE", bundle);
                    navController.navigate(R.id.action_otpEnterCodeFragment_to_schoolSelectFragment, localbbundle, navOption);
                }
            }
            else {
                navController.navigate(R.id.action_global_registrationEligibilityFragment);
            }
        }
    }
    private void onLoginSuccess() {
        // Starts the post-login syncs of chats, school pins and the messaging registration, then
        // the migration-profile check.
        com.lanrodor.commons.util.SyncHelper.syncChatIds(0, 25);
        com.lanrodor.commons.util.SyncHelper.syncLatestChatMessages(null);
        com.lanrodor.commons.util.SyncHelper.getSchoolPins();
        CloudMessagingHelper.getRegistrationId();

        GlobalNodeInteractor.getGlobalNode();
        getNewAccount();

    }

    private void getNewAccount() {
        // Only school accounts fetch a migration profile; every other role does nothing here.
        if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.school.value)) {
            principalOrAdminInvitationViewModel.getMigrationProfile();
        }
    }

    private void registerBroadCastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the SMS Retriever action is added to the filter.
        intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        messageObserver = new MessageObserver();
        activity.registerReceiver(messageObserver, intentFilter);
    }

    /**
     * Returns true exactly when the text parses as an int, since Integer.valueOf never returns
     * null; for example "0427" gives true, while "42a7" and an empty string give false.
     */
    public static Boolean isValidInteger(String value) {
        try {
            return Integer.valueOf(value) != null;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    class OtpTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence otpNumber, int start, int before, int count) {
            // Empty or non-numeric text changes nothing, so the button keeps its last state; one
            // to three digits grey it out.
            if (otpNumber.length() != Integer.valueOf(0) && isValidInteger(otpNumber.toString())) {
                if (otpNumber.length() != Integer.valueOf(4)) {
                    disableButtonSubmit();
                }
                else if(otpNumber.length() == Integer.valueOf(4) && isValidInteger(otpNumber.toString())){
                    // At exactly four digits the submit button replaces the countdown label and is
                    // enabled.
                    buttonSubmit.setVisibility(View.VISIBLE);
                    otpCounterText.setVisibility(View.GONE);
                    enableButtonSubmit();
                    // A cancelled CountDownTimer never calls onFinish, so the resend link stays
                    // hidden once four digits are entered, until a verify attempt fails.
                    cancelOtpCoundownTimer();
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.editBtn) {
                activity.onBackPressed();
            } else if (id == R.id.submit_button_school_details_fragment) {
                // Logs the submit tap before checking the input, so invalid attempts are counted
                // as well.
                Helper.tagCleverTapEvent(CleverTapEvents.tapSubmitOtp.getValue(), null);
                String otpNumber = otp_four_digit_code.getText().toString().trim();
                // The trimmed text must be four characters long and parse as an int; "0427" is
                // sent, while "42a7" only shows the invalid-code label.
                if (!(otpNumber.length() == Integer.valueOf(4) && isValidInteger(otpNumber)))
                {
                    invalidmobile.setVisibility(View.VISIBLE);
                }else {
                    invalidmobile.setVisibility(View.GONE);
                    verifyOtp(otpNumber);
                }
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    }

    public class OtpCountDownTimer extends CountDownTimer {

        public OtpCountDownTimer(int millisInFuture, int countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Turns the remaining milliseconds into whole seconds, for example 45000 ms to 45,
            // which DateUtils shows as "00:45".
            String otpTimerSeconds = DateUtils.formatElapsedTime(millisUntilFinished/1000);
            otpCounterText.setText("Sending code in: "+otpTimerSeconds+" seconds");
        }

        @Override
        public void onFinish() {
            // Runs only when the minute ends without a cancel, swapping the label for the resend
            // link.
            otpCounterText.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);

        }
    }

    private void enableButtonSubmit() {
        // Colour and enabled state change together, so a greyed button also ignores clicks.
        buttonSubmit.setBackgroundColor(getResources().getColor(R.color.tenoBrandColor));
        buttonSubmit.setEnabled(true);
    }

    private void disableButtonSubmit() {
        buttonSubmit.setBackgroundColor(getResources().getColor(R.color.grey9E));
        buttonSubmit.setEnabled(false);
    }

    private class UIResponseHandler extends AbstractUIResponseHandler {
        /**
         * Set only by the two-argument constructor, which verifyOtp uses; it is null in the
         * handler for "generate-otp".
         */
        String otp;

        public UIResponseHandler(AppCompatActivity activity, String otp) {
            super(activity);
            this.otp = otp;
        }

        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            // The base class handles the reply first; the parsing below runs after it, and any
            // failure goes to the catch at the end.
            super.serviceSuccessResponse(responseTag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("generate-otp".equals(responseTag)) {
                    Helper.showToast("Verification code sent", Toast.LENGTH_SHORT, Gravity.CENTER);

                } else if ("verify-otp-v3".equals(responseTag)) {
                    // A false isVerified shows the resend link again. A missing key throws and is
                    // logged by the catch below.
                    if (jsonObject.getBoolean("isVerified")) {
                        Helper.showToast(OtpEnterCodeFragment.this.getResources().getString(R.string.mobile_number_verified_toast_txt), Toast.LENGTH_SHORT, Gravity.CENTER);

                        // identify the user in CleverTap by mobile number
                        cleverTap = CleverTapAPI.getDefaultInstance(TenoContext.getInstance());
                        HashMap<String,Object> profileUpdate = new HashMap<String, Object>();
                        profileUpdate.put("Identity", um.getMobileNumber());
                        cleverTap.pushProfile(profileUpdate);
                        String userDetails;
                        // The reply splits two ways: registered users get their profile loaded and
                        // are logged in, while new users only get their names, role and code saved
                        // for the registration screens.
                        boolean isRegistered = jsonObject.getBoolean("isRegistered");
                        if (isRegistered) {
                            userDetails = jsonObject.getString("userDetails");
                            JSONObject userdetailsJson = new JSONObject(userDetails);
                            // The whole userDetails object goes into UserManager before the single
                            // fields below are read from it.
                            um.putData(userdetailsJson);
                            um.setSubScriptionCompleted("initial_subscription_complete", true);
                            // True only when isTncAccepted is present and its string value is
                            // "true" in any letter case; only then is the TNC version stored.
                            boolean isNew = userdetailsJson.has("isTncAccepted") ? Boolean.valueOf(userdetailsJson.getString("isTncAccepted")) : false;
                            if (isNew) {
                                UserManager.getInstance().setTNCVersion(userdetailsJson.getString("tncVersion"));
                            }
                            Helper.logReferrerLoginEvent();

                            String mobileNumber = userdetailsJson.getString("phone");
                            // Puts the phone and country code from the server into the arguments,
                            // with "91" when countryCode is JSON null.
                            bundle.putString("mobileNumber", mobileNumber);
                            String countryCode = userdetailsJson.isNull("countryCode") ? "91" : userdetailsJson.getString("countryCode");
                            bundle.putString("countryCode", countryCode);
                            // Child records are stored only for roleId 3 with a childList that is
                            // not blank.
                            if (userdetailsJson.getInt("roleId") == 3 && userdetailsJson.has("childList") && userdetailsJson.getString("childList")!=null &&!"".equals(userdetailsJson.getString("childList").trim())) {
                                ChildMaster.addChildDetails(new JSONArray(userdetailsJson.getString("childList")));
                            }
                            onLoginSuccess();
                            // If the school turns out to be deleted, the ShareActivity component
                            // is switched off without killing the app.
                            SchoolUtils.INSTANCE.doIfSchoolDeleted(()->{
                                TenoContext.getInstance().getPackageManager().setComponentEnabledSetting(new ComponentName(OtpEnterCodeFragment.this.activity, ShareActivity.class),
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                                return Unit.INSTANCE;
                            });

                        } else {
                            // Names and role come from userDetails when the reply has it; the role
                            // name is looked up from the numeric roleId.
                            if(jsonObject.has("userDetails")) {
                                JSONObject object1 = jsonObject.getJSONObject("userDetails");
                                String firstName = object1.optString("firstName");
                                String lastName = object1.optString("lastName");
                                int roleId = object1.optInt("roleId");
                                UserManager.getInstance().setFirstName(firstName);
                                UserManager.getInstance().setLastName(lastName);
                                String role = RoleType.getRoleType(roleId).name();
                                UserManager.getInstance().setType(role);
                            }

                            // Saves the code that was just verified, together with the
                            // otpSubmitted flag, for later steps of registration.
                            UserManager.getInstance().setValue(ENTERED_OTP, otp);
                            UserManager.getInstance().setBooleanValue("otpSubmitted", true);
                            if(jsonObject.has("schoolData")) {
                                JSONArray schoolDataArray = new JSONArray(jsonObject.getString("schoolData"));

                                // Only the first school entry is read; subscriberLimitExceeded is
                                // parsed with Boolean.valueOf, so any text but "true" in some
                                // letter case gives false.
                                String subscriberLimitExceeded = schoolDataArray.getJSONObject(0).getString("subscriberLimitExceeded");
                                String firstName = schoolDataArray.getJSONObject(0).optString("firstName");
                                String lastName = schoolDataArray.getJSONObject(0).optString("lastName");
                                UserManager.getInstance().setFirstName(firstName);
                                UserManager.getInstance().setLastName(lastName);
                                int roleId = jsonObject.optInt("roleId");
                                if (bundle == null) {
                                    bundle = getArguments();
                                }
                                // Must be set before onNumberVerified below, which sends the user
                                // to driver registration or school select only when this flag is
                                // true.
                                bundle.putBoolean("isDetailFound", true);
                                UserManager.getInstance().setBooleanValue("isDetailFound", true);
                                UserManager.getInstance().setSubscriberLimitExceeded(Boolean.valueOf(subscriberLimitExceeded));
                                UserManager.getInstance().setValue("userSchoolDetails", schoolDataArray.toString());
                                UserSchoolData.setUserDetailMap(schoolDataArray);
                            }
                        }
                        UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                        Helper.hideKeyboardWindow(view);
                        // Navigation comes before analytics; both read the updated arguments, so
                        // edit-profile and delete-account flows take their own route and event.
                        onNumberVerified(bundle);
                        trackOTPAnalytics(bundle, isRegistered);
                    } else {
                        // A reply with isVerified false only shows the resend link; the
                        // invalid-code label is left as it was.
                        resend.setVisibility(View.VISIBLE);
                    }

                }

            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }

        }


        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> params, String response) {
            // Called first, before any check of the tag or of the body.
            afterServiceResponse();
            if ("verify-otp-v3".equals(responseTag)) {
                // Any server error on verify brings back the resend link, whether or not the body
                // is JSON.
                resend.setVisibility(View.VISIBLE);
            }
            try {
                // Parsing is used as a check: the invalid-code label is shown only when the error
                // body is valid JSON, and text that is not JSON is reported by the catch.
                JSONObject jsonObject = new JSONObject(response);
                if (responseTag.equals("verify-otp-v3")) {
                    invalidmobile.setVisibility(View.VISIBLE);

                }

            } catch (JSONException e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError volleyError) {
            super.networkErrorResponse(responseTag, volleyError);
        }
    }

    /**
     * Fills in and submits the code from an incoming SMS, so the user need not type it.
     */
    public class MessageObserver extends BroadcastReceiver {
        private static final String SENDER = "TENOAP";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read up front for the PDU branch; the retriever branch reads them again.
            Bundle bundle = intent.getExtras();
            try {
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    // Status codes other than SUCCESS fall through the switch and are ignored.
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                    int statusCode = status.getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.SUCCESS:
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            // Takes the first standalone run of four to six digits; for "Your code
                            // is 4821." the match is "4821".
                            Pattern optPattern = Pattern.compile("\\b[\\d]{4,6}\\b");
                            final Matcher matcher = optPattern.matcher(message);
                            if (!matcher.find()) {
                                return;
                            }
                            otp = matcher.group(0);
                            // Setting the text also runs OtpTextWatcher, which shows the submit
                            // button for a four-digit code before verify is sent.
                            otp_four_digit_code.setText(otp);
                            verifyOtp(otp);
                            // Cancelling the timer keeps the resend link from appearing while the
                            // verify call is in flight.
                            cancelOtpCoundownTimer();
                            break;
                    }
                } else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    String body = null;
                    // Keeps the body of the last message whose sender contains SENDER; when none
                    // match, body stays null and replaceAll throws, which the catch reports.
                    for (int i = 0; i < pdus.length; i++) {
                        SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        if (message.getDisplayOriginatingAddress().contains(SENDER) ) {
                            body = message.getDisplayMessageBody();
                        }
                    }
                    // Keeps every digit in the body, for example "Code 1234 valid" gives "1234";
                    // any other digits in the text are joined onto the code.
                    String digitsOnly = (body ).replaceAll("[^0-9]", "");
                    otp_four_digit_code.setText(digitsOnly);
                    verifyOtp(digitsOnly);
                    cancelOtpCoundownTimer();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    private void cancelOtpCoundownTimer(){
        // Null before the first countdown; cancel stops the ticks and onFinish is never called.
        if(otpTimer != null) {
            otpTimer.cancel();
        }
    }

    /**
     * Logs exactly one success event: edit-profile comes first, then delete-account, then login
     * for registered users, and onboarding otherwise.
     */
    void trackOTPAnalytics(Bundle bundle, boolean isRegistered) {
        boolean isFromEditProfile = false;
        boolean isFromDeleteAccount = false;
        if(bundle!=null) {
            if (bundle.containsKey("isFromEditProfile"))
                isFromEditProfile = bundle.getBoolean("isFromEditProfile");
            else if (bundle.containsKey("isFromDeleteAccount"))
                isFromDeleteAccount = bundle.getBoolean("isFromDeleteAccount");
        }
        if (isFromEditProfile) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_OTP_SUCCESSFUL_EDIT_PROFILE.getValue(), null);

        } else if (isFromDeleteAccount) {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_OTP_SUCCESSFUL_DELETE_ACCOUNT.getValue(), null);
        }
        else if(isRegistered){
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_OTP_SUCCESSFUL_LOGIN.getValue(), null);

        } else {
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.TAP_OTP_SUCCESSFUL_ON_BOARDING.getValue(), null);
        }
    }

}
