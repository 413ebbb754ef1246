/*
 * Runs the phone verification step: it shows the target number, runs a 60-second countdown before
 * offering a resend, and waits for a four-digit code typed by the user or read from an incoming
 * SMS. Typed codes pass through OtpTextWatcher and ClickListner before verifyOtp; SMS codes go
 * straight from MessageObserver to verifyOtp. generateOtp and verifyOtp post JSON commands whose
 * tags route the reply in UIResponseHandler, which stores returned user or school data and calls
 * onNumberVerified to choose the next screen. The arguments bundle is shared state: it supplies
 * the number and flow flags, and the handler updates it before navigation reads it.
 */
package com.pelvovik.teno.registration; import com.lanrodor.registration.UserSchoolData;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.Fragment;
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

import com.android.volley.VolleyError;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.profile.admin.EditPersonalProfileFragment;
import com.lanrodor.commons.constants.AppConstants;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the resend link; the other views use the inner
 * ClickListner.
 */
public class OtpEnterCode extends Fragment implements View.OnClickListener {

    private View view;

    /**
     * Host activity; it is cast to MainActivity for the action bar and navigation and to
     * AppCompatActivity for the response handler, so the fragment must be hosted by a
     * MainActivity.
     */
    private Activity activity;

    private TextView otp_four_digit_code, invalidmobile, otp_veri_text, otpCounterText, reSendCode, resend;

    private Button buttonSubmit;

    private ImageView edit;

    private ClickListner clickListner;

    long timeInMilliseconds = 0L;

    long timeSwapBuff = 0L;

    long updatedTime = 0L;

    /**
     * Fragment arguments, read in initializeVariables; it must hold countryCode and mobileNumber,
     * may hold isFromEditProfile and otp, and gains isDetailFound and updated phone fields after a
     * successful verification.
     */
    private Bundle bundle;

    private UserManager um = UserManager.getInstance();
    private String otp = null;


    public OtpEnterCode() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.edit_mobile_no, container, false);

        setCustomActionBar();

        // Must run before the number label is filled below, because that reads bundle, and before
        // setViews, which needs clickListner.
        initializeVariables();

        findViews();

        // findViews has to run first, since setViews attaches listeners to the views it looks up.
        setViews();

        invalidmobile.setVisibility(View.GONE);

        otp_four_digit_code.addTextChangedListener(new OtpTextWatcher());

        String numberOnly = "".replaceAll("[^0-9]", "");

        otp_four_digit_code.setText(numberOnly);

        // The label reads as "+" country code, a dash, then the number, for example
        // "+91-9876543210" for countryCode "91".
        otp_veri_text.setText("+" + bundle.getString("countryCode") + "-" + bundle.getString("mobileNumber"));

        if(bundle.containsKey("otp")) {
            otp = bundle.getString("otp");
        }

        // Starts the countdown last, after otpCounterText and buttonSubmit have been looked up,
        // because showCountDown changes their visibility.
        showCountDown();

        return view;
    }

    /**
     * Set custom Action bar.
     */
    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(
                FragmentEnum.OTP_ENTER_CODE, getResources().getString(R.string.title_otp_enter_code), null);
    }

    /**
     * initialize all variables declared.
     */
    public void initializeVariables() {

        clickListner = new ClickListner();

        bundle = getArguments();
    }


    /**
     * find all the views used in this fragment.
     */
    public void findViews() {

        otp_four_digit_code = (TextView) view.findViewById(R.id.otp_four_digit_code);

        buttonSubmit = (Button) view
                .findViewById(R.id.submit_button_school_details_fragment);

        invalidmobile = (TextView) view.findViewById(R.id.invalidmobile);

        edit = (ImageView) view.findViewById(R.id.editBtn);

        otp_veri_text = (TextView) view.findViewById(R.id.otp_enter_code_text);

        otpCounterText = (TextView) view.findViewById(R.id.otpCounterText);

        resend = (TextView) view.findViewById(R.id.resend);
    }

    /**
     * set OnClick listener for all UI components.
     */
    public void setViews() {

        buttonSubmit.setOnClickListener(clickListner);

        edit.setOnClickListener(clickListner);

        otp_four_digit_code.setOnFocusChangeListener(clickListner);

        resend.setOnClickListener(this);
    }

    /**
     * Hides submit and shows the counter while a fresh 60-second timer ticks once per second; each
     * call replaces otpTimer, so cancelOtpCoundownTimer always stops the latest one.
     */
    public void showCountDown() {
        buttonSubmit.setVisibility(View.GONE);
        otpCounterText.setVisibility(View.VISIBLE);
        otpTimer = new OtpCountDownTimer(60000, 1000);
        otpTimer.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new receiver is registered on every start and unregistered in onStop, keeping the two
        // calls paired across restarts.
        registerBroadCastReceiver();

        Helper.googleAnalyticsStart("OtpEnterCode");
    }

    @Override
    public void onStop() {
        super.onStop();

        // Removes the same MessageObserver instance that onStart registered.
        activity.unregisterReceiver(messageObserver);

        Helper.googleAnalyticsStop(getActivity());
    }

    /**
     * Requests a new code, hides the resend link and restarts the countdown, which hides submit
     * again until four digits are entered.
     */
    public void resend() {
        generateOtp();
        resend.setVisibility(View.GONE);
        showCountDown();
    }

    @Override
    public void onClick(View item) {
        switch (item.getId()) {
            case R.id.resend:
                resend();
                break;
        }
    }

    /**
     Generate OTP
     */
    public void generateOtp() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Defaults the country code to "91" when UserManager holds none.
            String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
            jsonObject.put("command", "generate-otp");
            String mobileNumber = um.getMobileNumber();
            // In the edit-profile flow the number being verified is the new one passed in the
            // arguments, not the stored one, so it overrides the stored values.
            if(bundle.getBoolean("isFromEditProfile")){
                countryCode = bundle.getString("countryCode");
                mobileNumber = bundle.getString("mobileNumber");
            }
            jsonObject.put("countryCode", countryCode );
            jsonObject.put("mobileNumber", mobileNumber);
            // The whole JSON command travels as a single "command" form parameter.
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", jsonObject.toString());
            // The "generate-otp" tag is what UIResponseHandler checks to show the "code sent"
            // toast.
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("generate-otp", TenoUrls.TENO_JAVA_SERVICE,
                    map, new UIResponseHandler(activity));
            serviceRequestManager.execute();
        }catch(JSONException exception){
            ErrorReportProvider
                    .sendErrorMail(
                            Helper.getStackTrace(exception),TenoPhotoConstant.defaultDisplay);
        }
    }


    /**
     * Verify OTP
     */
    public void verifyOtp(String otp) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "verify-otp");
            jsonObject.put("enteredOtp", otp);
            if(bundle.getBoolean("isFromEditProfile")){
                jsonObject.put("mobileNumber", bundle.getString("mobileNumber"));
                jsonObject.put("countryCode", bundle.getString("countryCode" ));
            }else {
                String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
                jsonObject.put("mobileNumber", um.getMobileNumber());
                jsonObject.put("countryCode", countryCode );
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("verify-otp", TenoUrls.TENO_JAVA_SERVICE,
                    map, new UIResponseHandler(activity, otp));
            serviceRequestManager.execute();
        }catch(JSONException exception){
            ErrorReportProvider
                    .sendErrorMail(
                            Helper.getStackTrace(exception),TenoPhotoConstant.defaultDisplay);
        }
    }


    private MessageObserver messageObserver;

    /**
     * Listens for incoming SMS broadcasts so the code can be filled in without typing.
     */
    private void registerBroadCastReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        messageObserver = new MessageObserver();
        activity.registerReceiver(messageObserver, filter);
    }

    //Inner Class to Find OTP from user phone
    public class MessageObserver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {

            Bundle extras = intent.getExtras();
            String message = null;

            try {
                Object[] pdusObj = (Object[]) extras.get("pdus");

                String msgSender = "TENOAP";

                // Walks every PDU in the broadcast; only bodies from senders whose displayed
                // address contains msgSender are kept, and a later match overwrites an earlier
                // one.
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();

                    if (senderNum.contains(msgSender)) {
                        message = currentMessage.getDisplayMessageBody();

                    }
                }

                // Ignore messages that do not come from the OTP sender
                if (message == null) {
                    return;
                }

                // Strips every non-digit, so a body like "Your code is 4821" yields "4821";
                // setting it on the field also fires OtpTextWatcher.
                String otp = message.replaceAll("[^0-9]", "");
                otp_four_digit_code.setText(otp);

                verifyOtp(otp);

                // Stops the countdown so the resend link does not appear after an automatic
                // verification.
                cancelOtpCoundownTimer();

            } catch (Exception e) {
                // Any failure while parsing the broadcast, such as missing pdus extras, is
                // reported instead of crashing the receiver.
                ErrorReportProvider
                        .sendErrorMail(
                                Helper.getStackTrace(e),TenoPhotoConstant.defaultDisplay);
            }
        }
    }

    /**
     * Method to Check Numbers.
     */
    public static Boolean isValidInteger(String value) {
        // Returns true when the text parses as an int, false on NumberFormatException; for example
        // "0429" gives true and "12a4" gives false. A leading minus sign also parses.
        Boolean result;
        try {
            Integer integer = Integer.valueOf(value);

            result = integer != null ? true : false;

        } catch (NumberFormatException nfe) {
            result = false;
        }
        return result;
    }

    /**
     * inner class used to implement all listener for UI components.
     */
    private class ClickListner implements View.OnClickListener, TextView.OnEditorActionListener,
            View.OnFocusChangeListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.editBtn:
                    // Goes back to the previous screen so the number can be edited.
                    activity.onBackPressed();
                    break;

                case R.id.submit_button_school_details_fragment:

                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.otpSubmit.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    // Trimmed input must be exactly four characters and parse as an integer;
                    // "1234" is sent, while "123" or "12ab" only shows the invalid message.
                    String otp = otp_four_digit_code.getText().toString().trim();
                    if (otp.length() == 4 && isValidInteger(otp)) {
                        invalidmobile.setVisibility(View.GONE);
                        verifyOtp(otp);
                    } else {
                        invalidmobile.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // Returning false leaves editor actions to the default handling.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // Logs the analytics event only when the field gains focus, not when it loses it.
            if (hasFocus) {
                switch (v.getId()) {

                    case R.id.otp_four_digit_code:

                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterOtp.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());

                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Watches the OTP input and enables submit once four digits are entered.
     */
    class OtpTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence otpNumber, int start, int before,
                                  int count) {

            // Empty text changes nothing; non-numeric text is ignored too.
            if (otpNumber.length() != 0 && isValidInteger(otpNumber.toString())) {
                // At exactly four digits, for example "1234", the counter gives way to an enabled
                // submit button and the timer is cancelled; "123" only disables the button.
                if (otpNumber.length() == 4 && isValidInteger(otpNumber.toString())) {
                    buttonSubmit.setVisibility(View.VISIBLE);
                    otpCounterText.setVisibility(View.GONE);
                    enableButtonSubmit();
                    cancelOtpCoundownTimer();
                } else {
                    disableButtonSubmit();
                }

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void enableButtonSubmit() {

        buttonSubmit.setBackgroundResource(R.drawable.reg_btn);
        buttonSubmit.setEnabled(true);
    }

    private void disableButtonSubmit() {
        buttonSubmit.setBackgroundResource(R.drawable.reg_btn_disable);
        buttonSubmit.setEnabled(false);
    }

    //OTP Counter for Verify OTP
    private OtpCountDownTimer otpTimer;

    /**
     * Safe to call before any countdown exists, since it checks otpTimer for null.
     */
    private void cancelOtpCoundownTimer() {
        if (otpTimer != null) {
            otpTimer.cancel();
        }
    }

    /**
     * Counts down from 60 seconds in one-second ticks, then swaps the counter text for the resend
     * link.
     */
    public class OtpCountDownTimer extends CountDownTimer {

        public OtpCountDownTimer(int millisInFuture, int countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, for example 59000 ms gives 59, which formatElapsedTime renders
            // as "00:59".
            long seconds = millisUntilFinished / 1000;
            String elapsedTime = DateUtils.formatElapsedTime(seconds);
            otpCounterText.setText("Sending code in: " + elapsedTime + " seconds");
        }

        @Override
        public void onFinish() {
            otpCounterText.setVisibility(View.GONE);
            resend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes service replies by request tag; the otp field is set only by the verify constructor.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        String otp;
        public UIResponseHandler(Activity activity, String otp) {
            super((androidx.appcompat.app.AppCompatActivity) activity);
            this.otp = otp;
        }

        public UIResponseHandler(Activity activity) {
            super((androidx.appcompat.app.AppCompatActivity) activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);
                if ("generate-otp".equals(tag)) {
                    Helper.showToast("Verification code sent", Toast.LENGTH_SHORT, Gravity.CENTER);
                } else if ("verify-otp".equals(tag)) {
                    // Nothing happens when isVerified is false; the user stays on this screen.
                    if(responseObj.getBoolean("isVerified")) {
                        boolean isRegistered = responseObj.getBoolean("isRegistered");
                        // A registered user gets their details, children and chat data loaded
                        // locally before navigation.
                        if(isRegistered) {
                            JSONObject userDetails = new JSONObject(responseObj.getString("userDetails"));
                            UserManager.getInstance().putData(userDetails);
                            UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);
                            // Log referrer login event
                            Helper.logReferrerLoginEvent();
                            String userPhone = userDetails.getString("phone");
                            // Writes the server's phone and country code back into bundle, which
                            // is later passed to onNumberVerified.
                            bundle.putString("mobileNumber", userPhone);
                            String countryCode = userDetails.getString("countryCode") == null ? "91" : userDetails.getString("countryCode");
                            bundle.putString("countryCode", countryCode);
                            // Store child details
                            if(userDetails.getInt("roleId") == 3 && userDetails.has("childList") && userDetails.getString("childList") != null && !"".equals(userDetails.getString("childList").trim())) {
                                ChildMaster.addChildDetails(new JSONArray(userDetails.getString("childList")));
                            }

                            // Get last 25 latest conversation messages ids.
                            SyncHelper.syncChatIds(0, AppConstants.MAX_CHAT_IDS_TO_FETCH);

                            // Sync Latest Messages
                            SyncHelper.syncLatestChatMessages(null);

                            // Register for cloud messaging
                            CloudMessagingHelper.getRegistrationId();
                        } else {
                            // For an unregistered user the verified code and a submitted flag are
                            // saved so later registration steps can reuse them.
                            um.setValue("enteredOtp", otp);
                            um.setBooleanValue("otpSubmitted", true);
                            // If response contains school data then load it in memory
                            if(responseObj.has("schoolData")) {
                                JSONArray schoolArray = new JSONArray(responseObj.getString("schoolData"));
                                // Falls back to the fragment arguments if bundle has not been set.
                                if(bundle == null) {
                                    bundle = getArguments();
                                }
                                // isDetailFound decides in onNumberVerified whether school
                                // selection or role selection comes next.
                                bundle.putBoolean("isDetailFound", true);
                                um.setBooleanValue("isDetailFound", true);
                                um.setValue("userSchoolDetails", schoolArray.toString());
                                UserSchoolData.setUserDetailMap(schoolArray);
                            }

                        }
                        UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                        Helper.hideKeyboardWindow(view);
                        // Navigation runs only after all data above has been stored and the mobile
                        // number marked confirmed.
                        onNumberVerified(bundle);
                    }
                }
            } catch (Exception exception) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(exception),TenoPhotoConstant.defaultDisplay);
            }

        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
            // The invalid-code label is shown only when the error body parses as JSON and the
            // request was a verification.
            afterServiceResponse();
            JSONObject responseObj;
            try {
                responseObj = new JSONObject(response);
                if(tag.equals("verify-otp")) {
                    invalidmobile.setVisibility(View.VISIBLE);
                }
            } catch (JSONException exception) {
                ErrorReportProvider
                        .sendErrorMail(
                                Helper.getStackTrace(exception),TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    }

    /**
     * On Verifying a new number successfully
     */
    private void onNumberVerified(Bundle bundle) {
        // Logged-in users either return to a profile screen or go to their group list; others
        // continue registration.
        if (um.isLoggin()) {
            boolean isFromEditProfile = false;
            if (bundle != null && bundle.containsKey("isFromEditProfile")) {
                isFromEditProfile = bundle.getBoolean("isFromEditProfile");
            }
            UserManager.getInstance().setBooleanValue("isMobileConfirmed",
                    true);
            // In the edit-profile flow a school account returns to EditPersonalProfileFragment and
            // any other account to EnterMobileNumber, each by clearing the back stack to that
            // fragment and then going back.
            if (isFromEditProfile) {
                if (RoleType.school.getRole().equalsIgnoreCase(um.getType())) {

                    um.getType();
                    Helper.clearBackStackTillFragment(activity, EditPersonalProfileFragment.class.getName());
                    activity.onBackPressed();
                } else {
                    um.getType();
                    Helper.clearBackStackTillFragment(activity, EnterMobileNumber.class.getName());
                    activity.onBackPressed();
                }
            } else {
                ((MainActivity) activity).initializeClevertap();
                ((MainActivity) activity).clearBackStack();
                String type = um.getType();
                // The group list shown depends on the stored user type: teacher, school, or any
                // other type.
                if (type.equals("teacher")) {
                    Helper.showFragment(activity, this,
                            FragmentEnum.GROUP_LIST_TEACHER, false);
                } else if (type.equals("school")) {
                    Helper.showFragment(activity, this,
                            FragmentEnum.GROUP_LIST_SCHOOL, false);
                } else {
                    Helper.showFragment(activity, this,
                            FragmentEnum.GROUPlIST, false);
                }
                // Ask for permissions
                ((MainActivity) activity).askPermission();

                // Schedule periodic sync
                Helper.scheduleSync();
            }

        } else {
            // Clear the back stack
            ((MainActivity) activity).clearBackStack();

            // With school details found the user picks a school next; otherwise they pick a role.
            if (bundle.getBoolean("isDetailFound")) {
                Helper.showFragment(activity, this, FragmentEnum.SCHOOL_SELECT, false);
            } else {
                Helper.showFragment(activity, this, FragmentEnum.ROLESELECT, false);
            }
        }
    }

}
