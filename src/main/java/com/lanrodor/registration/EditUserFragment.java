/*
 * Shows a profile form and sends the first name, last name and email typed into it, along with the
 * stored schoolId, as an "edit-user-profile" command to the Java service. The submit button routes
 * through ClickListner.saveProfile, which builds the request and hands the reply to a nested
 * handler. That handler is bound to the host activity captured in onAttach. On success it marks
 * the initial subscription as complete and copies the name and email returned by the service into
 * the shared UserManager.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserFragment extends Fragment {

    private View view;
    private ClickListner clickListner;
    private Button buttonprocesregister = null;
    private EditText edittextconfirmpassword, firstName, lastName;
    private EditText email = null;
    /**
     * Shared UserManager singleton; saveProfile reads schoolId from it.
     */
    public UserManager um = UserManager.getInstance();
    /**
     * Host activity set in onAttach and passed to the response handler; it stays null when the
     * attached context is not an Activity.
     */
    AppCompatActivity activity;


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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.edit_user_profile, container, false);
        // One listener object serves both the submit button's clicks and the confirm-password
        // field's editor actions.
        clickListner = new ClickListner();
        buttonprocesregister = view.findViewById(R.id.submit_button_school_details_fragment);
        firstName = view.findViewById(R.id.edittextfirstname);
        lastName = view.findViewById(R.id.edittextlastname);
        email = view.findViewById(R.id.edittextemailaddress);
        edittextconfirmpassword = view.findViewById(R.id.edittextconfirmpassword);
        edittextconfirmpassword.setOnEditorActionListener(clickListner);
        buttonprocesregister.setOnClickListener(clickListner);
        edittextconfirmpassword = view.findViewById(R.id.edittextconfirmpassword);
        TextView tv = view.findViewById(R.id.texttermsandconditions);
        return view;

    }


    //ClickListner OnClick,OnTextEditor Listener on Button
    private class ClickListner implements View.OnClickListener ,TextView.OnEditorActionListener{


        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            // Only the submit button's id starts a save; clicks from any other view are ignored.
            if (viewId == R.id.submit_button_school_details_fragment) {
                saveProfile();
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Returning false leaves the editor action to the default handling; this path never
            // calls saveProfile.
            return  false;
        }

        public  void saveProfile()
        {
            // Builds {"userDetails": {firstName, lastName, email, schoolId}, "command":
            // "edit-user-profile"}. The whole object is then sent as the text of a single
            // "command" form parameter.
            JSONObject mainobject = new JSONObject();
            JSONObject userDetails = new JSONObject();

            try {
                userDetails.put("firstName",firstName.getText().toString());
                userDetails.put("lastName",lastName.getText().toString()) ;
                userDetails.put("email",email.getText().toString());
                userDetails.put("schoolId", um.getValue("schoolId"));
                mainobject.put("userDetails", userDetails);
                mainobject.put("command", "edit-user-profile");

                Map<String, String> params = new HashMap<String, String>();
                params.put("command", mainobject.toString());

                // The service id given here is the string serviceSuccessResponse checks before
                // reading the reply.
                new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, params, new EditUserFragment.ClickListner.UIResponseHandler(activity)).execute();
            } catch (JSONException e) {
                // Only the JSON puts can throw here; the failure is reported and no request is
                // sent.
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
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
                    if ("edit-user-profile".equals(serviceId)) {
                        // The subscription flag is set before the reply is parsed, so it stays set
                        // even if a field read below throws.
                        UserManager.getInstance().setSubScriptionCompleted("initial_subscription_complete", true);
                        // userDetails is taken as a string and parsed again, so its value must be
                        // valid JSON object text.
                        JSONObject userDetails = new JSONObject(response.getString("userDetails"));
                        UserManager um = UserManager.getInstance();
                        // Fields are stored one at a time. If a later key is missing, the
                        // JSONException lands in the catch below with the earlier values already
                        // saved.
                        um.setFirstName(userDetails.getString("firstName"));
                        um.setLastName(userDetails.getString("lastName"));
                        um.setEmail(userDetails.getString("email"));

                    }
                } catch (Exception e) {
                    ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

                }
            }

            @Override
            public void serviceErrorResponse(String serviceId,
                                             Map<String, String> errorMap, String errorResponseJson) {
                // Error and network failures only pass through to the base handler, with no
                // screen-specific handling.
                super.serviceErrorResponse(serviceId, errorMap, errorResponseJson);
            }

            @Override
            public void networkErrorResponse(String serviceId,
                                             VolleyError volleyError) {
                super.networkErrorResponse(serviceId, volleyError);
            }

        }

    }
}
