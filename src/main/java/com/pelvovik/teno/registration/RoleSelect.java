/*
 * Runs the role-choice step of registration, picking parent, student, teacher or admin and opening
 * the next screen from that choice and the fragment's arguments. onCreate reads the arguments
 * once, and they then decide whether the school card is shown and whether parent and student skip
 * the PIN screen. Every role has a row layout and a tick button, and all eight views share one
 * ClickListner that calls the matching checkinWith method. Each path records the user type in
 * UserManager and shows a green tick. The admin path sends a "verify-webhook-user" request and
 * leaves navigation and re-enabling of the other roles to UIResponseHandler.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.pelvovik.teno.AnalyticsEvents;
import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.TenoPhotoConstant;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.RoleType;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleSelect extends Fragment{

    /**
     * Cached UserManager reference, used for the "isDetailFound" check and for the phone, country
     * code and OTP sent by the admin request.
     */
    private UserManager um = UserManager.getInstance();
    private ClickListner clickListner;
    /**
     * Set in onAttach and cast to MainActivity for the action bar and back stack, so the host
     * activity must be a MainActivity.
     */
    Activity activity;
    /**
     * The fragment arguments, which may be null; the parent, student and teacher paths add
     * "roleName" to this same object and forward it.
     */
    private Bundle bundle;
    private RelativeLayout imageviewparent;
    private RelativeLayout imageviewstudent;
    private RelativeLayout imageviewteacher;
    private RelativeLayout imageviewadmin;
    private ImageButton parentRoleCheck;
    private ImageButton studentRoleCheck;
    private ImageButton teacherRoleCheck;
    private ImageButton adminRoleCheck;
    private View view;
    private CardView schoolCard;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("RoleSelect");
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
        bundle = getArguments();
        // The route flag is written only when the key is present, so without it UserManager keeps
        // whatever value it already held.
        if (bundle != null && bundle.containsKey("viaSchoolSelect")) {
            UserManager.getInstance().setViaSchoolSelectRoute(bundle.getBoolean("viaSchoolSelect"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: findViews needs the inflated view, setViews needs schoolCard from
        // findViews, and the listeners need the role fields already looked up.
        view = inflater.inflate(R.layout.role_select_teno, container, false);
        setCustomActionBar();
        findViews();
        setViews();
        clickListner = new ClickListner();
        parentRoleCheck.setOnClickListener(clickListner);
        imageviewparent.setOnClickListener(clickListner);
        studentRoleCheck.setOnClickListener(clickListner);
        imageviewstudent.setOnClickListener(clickListner);
        teacherRoleCheck.setOnClickListener(clickListner);
        imageviewteacher.setOnClickListener(clickListner);
        adminRoleCheck.setOnClickListener(clickListner);
        imageviewadmin.setOnClickListener(clickListner);
        return view;
    }

    /**
     * Shows the support action bar first, then sets the role-select title through MainActivity.
     */
    public void setCustomActionBar(){
        ((MainActivity)activity).getSupportActionBar().show();
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.ROLESELECT, getResources().getString(R.string.title_role_select), null);
    }

    public void findViews() {
        schoolCard = (CardView) view.findViewById(R.id.school_card);
        imageviewteacher = (RelativeLayout) view.findViewById(R.id.imageviewteacher);
        imageviewparent = (RelativeLayout) view.findViewById(R.id.imageviewparent);
        imageviewstudent = (RelativeLayout) view.findViewById(R.id.imageviewstudent);
        imageviewadmin = (RelativeLayout) view.findViewById(R.id.imageviewadmin);
        parentRoleCheck = (ImageButton) view.findViewById(R.id.parentRoleCheck);
        studentRoleCheck = (ImageButton) view.findViewById(R.id.studentRoleCheck);
        teacherRoleCheck = (ImageButton) view.findViewById(R.id.teacherRoleCheck);
        adminRoleCheck = (ImageButton) view.findViewById(R.id.adminRoleCheck);
    }

    /**
     * With no arguments the card keeps its layout default. A missing "hasSelectedSchool" key reads
     * as false, so the card is made visible.
     */
    public void setViews() {
        if (bundle != null) {
            if (bundle.getBoolean("hasSelectedSchool")) {
                schoolCard.setVisibility(View.GONE);
            } else {
                schoolCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Parent goes to ADD_CHILD only when the arguments hold "hasSelectedSchool" true and
     * UserManager has "isDetailFound" true. For example, arriving from SchoolSelect with a listed
     * school and known details opens ADD_CHILD, while "hasSelectedSchool" false opens ENTERPIN.
     */
    public void checkinWithParent(){
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.role.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
        parentRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("parent");
        // With a selected school whose details are already known, go straight to adding a child
        if (bundle != null && bundle.containsKey("hasSelectedSchool")) {
            if (um.getBooleanValue("isDetailFound") && bundle.getBoolean("hasSelectedSchool")) {
                bundle.putString("roleName", RoleType.parent.value);
                Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ADD_CHILD, true, bundle);
            } else {
                bundle.putString("roleName", RoleType.parent.value);
                Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, bundle);
            }
        } else {
            // This local bundle shadows the field, so with no arguments or no "hasSelectedSchool"
            // key only "roleName" is forwarded and "viaSchoolSelect" is not.
            Bundle bundle = new Bundle();
            bundle.putString("roleName", RoleType.parent.value);
            Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, bundle);
        }
    }

    /**
     * Routes like checkinWithParent, except that the known-details case opens STARTTENO instead of
     * ADD_CHILD.
     */
    public void checkinWithStudent(){
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.role.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
        studentRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("student");
        // With a selected school whose details are already known, go straight to the start screen
        if (bundle != null && bundle.containsKey("hasSelectedSchool")) {
            if (um.getBooleanValue("isDetailFound") && bundle.getBoolean("hasSelectedSchool")) {
                bundle.putString("roleName", RoleType.student.value);
                Helper.showFragment(activity, RoleSelect.this, FragmentEnum.STARTTENO, true, bundle);
            } else {
                bundle.putString("roleName", RoleType.student.value);
                Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("roleName", RoleType.student.value);
            Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, bundle);
        }
    }

    /**
     * Teacher always goes to ENTERPIN and never checks "isDetailFound". The local bundle is used
     * only when the fragment has no arguments.
     */
    public void checkinWithTeacher(){
        Bundle bundle = new Bundle();
        bundle.putString("roleName", RoleType.teacher.value);
        Helper.firebaseTagEvents(AnalyticsEvents.EventName.role.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
        teacherRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("teacher");
        if (this.bundle != null) {
            this.bundle.putString("roleName", RoleType.teacher.value);
            Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, this.bundle);
        } else {
            Helper.showFragment(activity, RoleSelect.this, FragmentEnum.ENTERPIN, true, bundle);
        }
    }

    /**
     * Parent, student and teacher stay disabled until a reply with this request's tag. A successful
     * reply, a service error or a network error re-enables them. The
     * admin controls are never disabled here.
     */
    public void checkinWithAdmin(){
        parentRoleCheck.setEnabled(false);
        imageviewparent.setEnabled(false);
        studentRoleCheck.setEnabled(false);
        imageviewstudent.setEnabled(false);
        teacherRoleCheck.setEnabled(false);
        imageviewteacher.setEnabled(false);
        adminRoleCheck.setBackgroundResource(R.drawable.tick_green);
        UserManager.getInstance().setType("school");

        // The same string is the request tag, and serviceSuccessResponse matches the reply against
        // it.
        String serviceName = "verify-webhook-user";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("command", serviceName);
            jsonObject.put("phone", um.getMobileNumber());
            jsonObject.put("countryCode", um.getCountryCode());
            // Sends the OTP previously stored in UserManager under "enteredOtp".
            jsonObject.put("enteredOtp", um.getValue("enteredOtp"));
            Map<String, String> params = new HashMap<String, String>();
            // The whole JSON body travels as one form parameter named "command".
            params.put("command", jsonObject.toString());
            ServiceRequestManager manager = new ServiceRequestManager(serviceName, TenoUrls.TENO_JAVA_SERVICE, params, new UIResponseHandler(activity));
            manager.execute();
        } catch(JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Handles replies to the admin request, calling the base handler before its own steps in each
     * callback.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler{

        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            try{
                // Fails early if the response is not valid JSON
                new JSONObject(response);
                if(tag.equalsIgnoreCase("verify-webhook-user")){
                    enableOtherRoles();
                    JSONObject json = new JSONObject(response);
                    if(json.has("userDetails")){
                        JSONObject userDetails = json.getJSONObject("userDetails");
                        UserManager.getInstance().putData(userDetails);
                        ((MainActivity)RoleSelect.this.activity).clearBackStack();
                        Helper.showFragment(RoleSelect.this.activity, RoleSelect.this, FragmentEnum.SCHOOL_ACCESS_CODE_FRAGMENT, true, null);
                    } else{
                        Helper.showFragment(RoleSelect.this.activity, RoleSelect.this, FragmentEnum.SCHOOL_DETAILS_FRAGMENT, true, null);
                    }
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String errorMessage) {
            super.serviceErrorResponse(tag, params, errorMessage);
            // A service error re-enables the roles without navigating, so the user can pick again.
            enableOtherRoles();
        }

        @Override
        public void networkErrorResponse(final String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            // A network failure likewise only re-enables the roles.
            enableOtherRoles();
        }
    }

    /**
     * Undoes exactly the six setEnabled(false) calls in checkinWithAdmin; the admin controls are
     * not touched.
     */
    private void enableOtherRoles() {
        parentRoleCheck.setEnabled(true);
        imageviewparent.setEnabled(true);
        studentRoleCheck.setEnabled(true);
        imageviewstudent.setEnabled(true);
        teacherRoleCheck.setEnabled(true);
        imageviewteacher.setEnabled(true);
    }

    /**
     * Each role's row and tick button map to the same action, and clicks from any other id fall
     * through the switch and are ignored.
     */
    private class ClickListner implements android.view.View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageviewparent:
                    checkinWithParent();
                    break;
                case R.id.parentRoleCheck:
                    checkinWithParent();
                    break;
                case R.id.imageviewteacher:
                    checkinWithTeacher();
                    break;
                case R.id.teacherRoleCheck:
                    checkinWithTeacher();
                    break;
                case R.id.imageviewstudent:
                    checkinWithStudent();
                    break;
                case R.id.studentRoleCheck:
                    checkinWithStudent();
                    break;
                case R.id.imageviewadmin:
                    checkinWithAdmin();
                    break;
                case R.id.adminRoleCheck:
                    checkinWithAdmin();
                    break;
            }
        }
    }
}
