/*
 * Shows a dialog saying the terms and privacy policy have changed, with clickable links. Pressing
 * OK closes it and sends an update-user-details command marking the terms accepted for the current
 * user. When the server replies and confirms acceptance, the inner handler stores the returned
 * tncVersion. The host activity captured in onAttach is what the handler reports through.
 */
package com.lanrodor.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TermsAndConditionDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;
    private TextView contents;
    private Button ok;
    private AppCompatActivity activity;

    /**
     * Arguments are an empty bundle; the dialog needs no input.
     */
    public static TermsAndConditionDialogFragment newInstance() {
        Bundle args = new Bundle();
        TermsAndConditionDialogFragment fragment = new TermsAndConditionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be an AppCompatActivity, since the response handler takes
        // one.
        if (context instanceof Activity) {
            this.activity = (AppCompatActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_terms_and_conditions, container, false);

        // findViews must run before setViews, which uses the fields it fills.
        findViews();
        setViews();

        return view;
    }

    private void findViews() {
        contents = (TextView) view.findViewById(R.id.tv_content_terms_and_conditions_dialog_fragment);
        ok = (Button) view.findViewById(R.id.button_ok_terms_and_conditions_dialog_fragment);

    }

    private void setViews() {
        // Without LinkMovementMethod the anchors would render but taps would not open them.
        contents.setMovementMethod(LinkMovementMethod.getInstance());
        contents.setText(Html.fromHtml("Teno has updated its<br><a href='https://legal.example/termsOfUse'>Terms of Use</a> & <a href='https://legal.example/privacy'> Privacy Policy. </a>" +
                "<br>By continuing to use Teno,<br>you agree to the updated terms."));

        ok.setOnClickListener(this);
    }


    private void ok() {
        try {
            // Dismissed first, so the dialog closes even if building the request throws; such an
            // exception is only logged.
            dismiss();
            JSONObject userDetails = new JSONObject();
            userDetails.put("isTncAccepted", true);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", UserManager.getInstance().getUserId());
            jsonObject.put("userDetails", userDetails);
            // The payload looks like
            // {"userId":…,"userDetails":{"isTncAccepted":true},"command":"update-user-details"}
            // and travels as text in the "command" query parameter.
            jsonObject.put("command", "update-user-details");

            Map<String, String> queryParams = new HashMap<>();
            queryParams.put("command", jsonObject.toString());
            // false is passed as blockUI to the base handler.
            AbstractUIResponseHandler handler = new UIResponseHandler(activity, false);
            ServiceRequestManager requestManager = new ServiceRequestManager("update-user-details",
                    TenoUrls.TENO_JAVA_SERVICE, queryParams, handler);

            requestManager.execute();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id.button_ok_terms_and_conditions_dialog_fragment:
                ok();
        }
    }

    public class UIResponseHandler extends AbstractUIResponseHandler {

        private final AppCompatActivity activity;

        public UIResponseHandler(AppCompatActivity mActivity, boolean blockUI) {
            super(mActivity, blockUI);
            this.activity = mActivity;
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String serviceResponse) {
            super.serviceSuccessResponse(responseTag, serviceResponse);

            try {
                JSONObject response = new JSONObject(serviceResponse);
                // The value is read as a string and parsed again, so it works whether the server
                // sends a nested object or a string of JSON.
                JSONObject userDetails = new JSONObject(response.getString("userDetails"));
                // Boolean.valueOf gives true only for "true" in any case; a missing key throws and
                // ends in the catch below, so no version is stored.
                boolean isTncAccepted = (userDetails.getString("isTncAccepted") != null && Boolean.valueOf(userDetails.getString("isTncAccepted")));
                if (isTncAccepted) {
                    UserManager.getInstance().setTNCVersion(userDetails.getString("tncVersion"));
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }


    }
}
