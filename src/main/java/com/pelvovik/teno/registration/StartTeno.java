/*
 * Welcome screen that greets the user by role and school name and offers a Start button. On Start,
 * teachers and students are registered with the backend through registerUser, and parents are sent
 * to the ADD_CHILD screen along with this fragment's arguments. registerUser builds a JSON command
 * from values stored in UserManager and sends it through ServiceRequestManager under the tag
 * "register-user-v1". UIResponseHandler matches that tag on success: it marks the mobile number as
 * confirmed, stores the response data, removes the stored OTP, starts cloud messaging registration
 * and sync, clears the back stack and opens the product tour. onAttach must have stored the
 * activity before onCreateView runs, because the action bar setup and the response handling both
 * use it.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartTeno extends Fragment{

    private View view;
    private Button buttonstart;
    private Bundle bundle;
    private Activity activity;
    private TextView textviewschoolname = null;
    private UserManager um = UserManager.getInstance();
    private ClickListner clickListner;
    private ImageView imageViewLogo;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("StartTeno");

    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fragment contributes no options menu items.
        setHasOptionsMenu(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.start_teno, container, false);
        Log.d("Teno", " START TENO ");
        setCustomActionBar();
        // Must run before setViews, which attaches clickListner to the button. If clickListner
        // were still null, the button would have no listener and Start would do nothing.
        initializeVariables();
        findViews();
        setViews();
        // Runs after findViews, because imageViewLogo is only assigned there.
        Helper.setSchoolLogo(activity, imageViewLogo);
        return view;
    }
    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.STARTTENO,
                UserManager.getInstance().getValue("schoolName"), null);
    }

    public void initializeVariables() {
        bundle = getArguments();
        clickListner = new ClickListner();
    }

    public void findViews() {
        buttonstart = (Button)view.findViewById(R.id.buttonstart);
        textviewschoolname = (TextView)view.findViewById(R.id.textviewschoolname);
        imageViewLogo = (ImageView)view.findViewById(R.id.logo);
    }

    public void setViews() {
        String role = UserManager.getInstance().getValue("type");
        // Upper-cases only the first letter, so "teacher" becomes "Teacher" and the greeting reads
        // "Teachers, Welcome to" followed by the school name on a new line. This needs a non-empty
        // stored type, since substring(0, 1) throws on an empty string.
        role = role.substring(0, 1).toUpperCase(Locale.getDefault()) + role.substring(1);
        textviewschoolname.setText(role + "s, Welcome to \n " + UserManager.getInstance().getValue("schoolName"));
        buttonstart.setOnClickListener(clickListner);
    }


    public void registerUser() {
        String countryCode;
        JSONObject jsonObject = new JSONObject();
        try {
            // When no country code is stored, "91" is sent.
            if (um.getCountryCode() == null) {
                countryCode = "91";
            } else {
                countryCode = um.getCountryCode();
            }
            jsonObject.putOpt("command", "register-user-v1");
            jsonObject.putOpt("firstName", um.getFirstName().trim());
            // A last name made only of whitespace is sent as an empty string, and any other last
            // name is sent trimmed.
            if (!um.getLastName().trim().isEmpty()) {
                jsonObject.putOpt("lastName", um.getLastName().trim());
            } else {
                jsonObject.putOpt("lastName", "");
            }
            jsonObject.putOpt("type", um.getType());
            if(RoleType.teacher.value.equals(um.getType())){
                // Teachers get a random PIN as their initial password
                String randomPIN = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
                // nextInt(9000) returns 0 to 8999, and adding 1000 gives 1000 to 9999, so the
                // value always has four digits (0 becomes "1000", 8999 becomes "9999"). The same
                // value is saved locally under "password" and sent in the request, so the device
                // keeps what the server receives.
                um.setValue("password", randomPIN);
                jsonObject.putOpt("password", randomPIN);
            }
            jsonObject.putOpt("schoolId", um.getValue("schoolId"));
            // The school id and the OTP entered in earlier registration steps are read back from
            // UserManager here.
            jsonObject.putOpt("enteredOtp", um.getValue("enteredOtp"));
            jsonObject.putOpt("phone", um.getMobileNumber());
            jsonObject.putOpt("countryCode", countryCode);
            Map<String, String> map = new HashMap<>();
            // The whole JSON object is sent as one string under the single form key "command". The
            // tag "register-user-v1" passed to ServiceRequestManager is the value the response
            // handler methods compare against.
            map.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("register-user-v1",
                    TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
            serviceRequestManager.execute();
        } catch (JSONException jsonException) {
            // If building the JSON fails, no request is sent; the stack trace is reported through
            // ErrorReportProvider instead.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(jsonException), TenoPhotoConstant.defaultDisplay);
        }
    }

    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try {
                JSONObject responseObj = new JSONObject(response);
                // Only the registration tag is handled; a response with any other tag is ignored
                // after the base class has handled it.
                if ("register-user-v1".equals(tag)) {
                    UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                    um.putData(responseObj);
                    // The OTP is removed only after the server accepts the registration, so a
                    // failed attempt keeps it stored.
                    um.remove("enteredOtp");
                    Helper.logReferrerRegistrationEvent();
                    // Registration completed register to cloud
                    CloudMessagingHelper.getRegistrationId();
                    Helper.scheduleSync();

                    ((MainActivity) activity).askPermission();
                    ((MainActivity) activity).clearBackStack();
                    ((MainActivity)getActivity()).initializeClevertap();
                    Helper.showFragment(activity, StartTeno.this, FragmentEnum.PRODUCT_TOUR, false);
                }
            } catch (Exception exception) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(exception), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
            super.serviceErrorResponse(tag, params, response);
            try {
                // A response body that is not valid JSON lands in the catch below and is reported
                // through ErrorReportProvider.
                JSONObject jsonObject = new JSONObject(response);
                if (tag.equals("register-user-v1")) {
                    if (String.valueOf(ErrorReturnCodeConstant.EMAIL_ADDRESS_ALREADY_EXISTS).equals(jsonObject.getString("errorCode"))) {

                    }
                }
            } catch (JSONException exception) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(exception), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    };

    private class ClickListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonstart:
                    // The start event is logged on every tap, before the role check, whatever the
                    // user type.
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.startTeno.getValue(),AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());

                    String type = UserManager.getInstance().getType();
                    // Only teacher and student call registerUser, and parent goes to ADD_CHILD
                    // with the bundle saved in initializeVariables. Any other type, for example
                    // school, logs the event and does nothing else.
                    if( RoleType.teacher.value.equals(type) || RoleType.student.value.equals(type)){
                        registerUser();
                    }else if( RoleType.parent.value.equals(type)){
                        Helper.showFragment(activity, StartTeno.this, FragmentEnum.ADD_CHILD, true, bundle);
                    }

                    break;
                default:
                    break;
            }
        }
    }

}
