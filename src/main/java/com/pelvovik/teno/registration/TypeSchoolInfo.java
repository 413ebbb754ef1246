/*
 * Form for a user without a school PIN to report their school name and their role there. The role
 * spinner is filled from R.array.role_array, and onItemSelected keeps the chosen position in
 * selectedItem. On submit, onClick checks both inputs, then sends a "user-dropoff" request with
 * the fixed feedback description "NO_PIN". On success, UIResponseHandler sets the
 * schoolPinRequested flag, clears the back stacks and shows REQUEST_SUBMITTED. The activity is
 * taken in onCreate so that onCreateView can use it for the adapter, the action bar and the layout
 * height.
 */
package com.pelvovik.teno.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TypeSchoolInfo extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Spinner enterRole;
    private EditText enterSchoolName;
    private Button submitInfo;
    private TextView errSelectRole, schoolNameError;
    private Activity activity;
    /**
     * Holds the spinner position and starts at 0. onClick treats position 0 the same as no choice,
     * so the first entry in the role array can never be submitted.
     */
    private int selectedItem;
    private UserManager um = UserManager.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken here so it is set before onCreateView uses it.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.school_info,container,false);
        Log.d("Teno", " TYPE_SCHOOL_INFO ");
        setCustomActionBar();
        findViews(view);
        // The fragment itself is the click listener, and onClick tells views apart by id.
        submitInfo.setOnClickListener(this);

        // The entries are CharSequence values from a string array. Later code casts them to String
        // when reading the selected role.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.role_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        enterRole.setAdapter(adapter);
        enterRole.setOnItemSelectedListener(this);
        Helper.setRootLayoutHeightToDisplayHeight(activity, view);
        return view;
    }
    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.TYPE_SCHOOL_INFO,
                getResources().getString(R.string.title_enter_pin), null);
    }

    public void findViews(View view) {
        errSelectRole = (TextView) view.findViewById(R.id.errSelectRole);
        enterSchoolName = (EditText) view.findViewById(R.id.schoolName);
        schoolNameError = (TextView) view.findViewById(R.id.schoolNameError);
        submitInfo = (Button) view.findViewById(R.id.submitInfo);
        enterRole = (Spinner)view.findViewById(R.id.spinner);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitInfo:
                // Checks run in order. An empty or whitespace-only school name shows only the name
                // error, and the role is not checked until a name is entered. Error labels are
                // hidden again only when a submission passes both checks.
                if (enterSchoolName.getText().toString().trim().isEmpty()) {
                    schoolNameError.setVisibility(View.VISIBLE);
                } else if (selectedItem <= 0) {
                    errSelectRole.setVisibility(View.VISIBLE);
                    Helper.showToast("Select your role in school", Toast.LENGTH_SHORT, Gravity.CENTER);
                }else {
                    schoolNameError.setVisibility(View.GONE);
                    errSelectRole.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        String countryCode;
                        if (um.getCountryCode() == null) {
                            countryCode = "91";
                        } else {
                            countryCode = um.getCountryCode();
                        }
                        // The request reuses the stored phone number and country code (defaulting
                        // to "91" when none is stored) together with the user's full name.
                        jsonObject.put("command", "user-dropoff");
                        jsonObject.put("phone", um.getMobileNumber());
                        jsonObject.put("countryCode", countryCode);
                        jsonObject.put("schoolName", enterSchoolName.getText().toString().trim());
                        // roleId is the number derived in getSelectedRoleId, and roleName is the
                        // spinner entry's own text.
                        jsonObject.put("roleId", getSelectedRoleId());
                        jsonObject.put("roleName", (String) enterRole.getAdapter().getItem(selectedItem));
                        jsonObject.put("userName", um.getFirstName() + " " + um.getLastName());
                        // The feedback type 1 and the description "NO_PIN" are fixed, so this
                        // request always reports a missing PIN.
                        jsonObject.put("feedbackTypeId", 1);
                        jsonObject.put("feedbackDescription", "NO_PIN");
                        Map<String, String> map = new HashMap<>();
                        map.put("command", jsonObject.toString());
                        ServiceRequestManager serviceRequestManager = new ServiceRequestManager("user-dropoff",
                                TenoUrls.TENO_JAVA_SERVICE, map, new UIResponseHandler(activity));
                        serviceRequestManager.execute();
                    } catch (JSONException jsonException) {
                        ErrorReportProvider.sendErrorMail(Helper.getStackTrace(jsonException), TenoPhotoConstant.defaultDisplay);
                    }
                }
                break;
        }
    }

    /**
     * Matches the selected text case-insensitively by substring, in the order parent, student,
     * teacher. For example, "Class Teacher" gives 2 and "Parent of a student" gives 3, because
     * parent is checked first. Text matching none of the three gives 1.
     */
    private int getSelectedRoleId(){
        SpinnerAdapter adapter = enterRole.getAdapter();
        String selectedRole = (String)adapter.getItem(selectedItem);
        int roleId;
        if(selectedRole.toLowerCase().contains("parent")){
            roleId =3;
        }else if(selectedRole.toLowerCase().contains("student")){
            roleId =4;
        }else if(selectedRole.toLowerCase().contains("teacher")){
            roleId =2;
        }else{
            roleId =1;
        }
        return roleId;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Records only the position. The role text is looked up from the adapter when the form is
        // submitted.
        selectedItem = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing to do here.
    }

    class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(Activity activity) {
            // The host activity must be an AppCompatActivity, otherwise this cast throws when the
            // handler is built.
            super((androidx.appcompat.app.AppCompatActivity) activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String response) {
            super.serviceSuccessResponse(tag, response);
            if ("user-dropoff".equals(tag)) {
                // Pops every entry from the activity's framework fragment back stack (null name,
                // inclusive). It then clears MainActivity's own back stack before showing
                // REQUEST_SUBMITTED.
                getActivity().getFragmentManager().popBackStack(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // Records that a PIN request was submitted, so other code can check for it.
                um.setBooleanValue("schoolPinRequested", true);
                ((MainActivity) activity).clearBackStack();
                Helper.showFragment(activity, TypeSchoolInfo.this, FragmentEnum.REQUEST_SUBMITTED, false);
            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> params, String response) {
            super.serviceErrorResponse(tag, params, response);
            if ("user-dropoff".equals(tag)) {

            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
        }
    }
}
