/*
 * Bottom sheet where the user types a suggestion, feedback or issue report and posts it as a mail
 * request. The "for" argument, kept in `route`, picks the title, hint and mail subject, and an
 * optional "message" argument starts the mail body. On send, `send` fills the shared `um` and
 * `params` fields first, so that `constructSubject` and `constructMessage` can use them. The body
 * combines the typed text, profile fields, device and app details and child ids.
 * `SendMailResponseHandler` reports the outcome back through `onResponse`, which closes the sheet
 * and shows a toast.
 */
package com.lanrodor.help;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.NetworkConnectionUtils;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.help.responseHandler.SendMailResponseHandler;

import java.util.List;

import org.json.JSONObject;

public class HelpBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, OnResponseCallback, View.OnFocusChangeListener {


    private View view;
    private TextView title;
    private Button cancel;
    private Button send;
    private EditText edit;
    private String route;
    /**
     * The caller's Bundle must carry a "for" string, which `setViews` compares without a null
     * check, and may carry a "message" string.
     */
    public static HelpBottomSheetDialogFragment newInstance(Bundle bundle) {
        HelpBottomSheetDialogFragment instance = new HelpBottomSheetDialogFragment();
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Starts empty and only grows, since `constructMessage` and `addChildIds` append to it rather
     * than replacing it.
     */
    private String message = "";
    private AppCompatActivity activity = null;
    UserManager um;
    JSONObject params;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is an Activity is cast to `AppCompatActivity`; any other context leaves
        // `activity` null, and the toasts and back press in `onResponse` use it.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.bottom_sheet_dialog_fragment_help, container, false);
        // Clearing these window flags lets the dialog's text field take focus and receive keyboard
        // input, and the soft input mode asks for the keyboard to be shown.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        getExtras();
        findViews();
        setViews();
        return view;
    }

    public void getExtras() {
        route = getArguments().getString("for");
        String messageArgument = getArguments().getString("message");
        // Without a "message" argument the body starts from the empty default.
        if (messageArgument != null)
            message = messageArgument;
    }

    public void findViews() {
        title = view.findViewById(R.id.title_text_help_fragment_bottom_sheet_dialog_fragment);
        cancel = view.findViewById(R.id.cancel_button_help_fragment_bottom_sheet_dialog_fragment);
        send = view.findViewById(R.id.send_button_help_fragment_bottom_sheet_dialog_fragment);
        edit = view.findViewById(R.id.edit_help_fragment_bottom_sheet_dialog_fragment);
    }

    public void setViews() {
        // A route other than these three leaves the layout's own title and hint, and
        // `constructSubject` then adds no subject.
        if (route.equalsIgnoreCase("suggest")) {
            title.setText("Suggest New Features");
            edit.setHint("Type your suggestion here");
        } else if (route.equalsIgnoreCase("feedback")) {
            title.setText("Send Feedback");
            edit.setHint("Type your feedback here");
        } else if (route.equalsIgnoreCase("report")) {
            title.setText("Report an Issue");
            edit.setHint("Type your issue");
        }
        send.setOnClickListener(this);
        cancel.setOnClickListener(this);
        edit.setOnFocusChangeListener(this);
    }

    public boolean isValidInputs() {
        String inputText = edit.getText().toString().trim();
        // Accepts trimmed text of 1 to 3999 characters. Whitespace-only input trims to empty and
        // is rejected, and text of exactly 4000 characters is rejected too.
        return !(inputText.equalsIgnoreCase("") || inputText.isEmpty() || inputText.length() == 0 || inputText.length() >= 4000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet is expanded here because the dialog's container, the parent of the inflated
        // view, is in place by `onStart`.
        BottomSheetBehavior.from(((View) view.getParent())).setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void constructSubject() {
        // `params` must already exist, since `send` creates it just before this call; a failing
        // put is logged through `ErrorReportProvider` and does not stop the send.
        try {
            if (route.equalsIgnoreCase("suggest"))
                params.put("subject", "Suggest New Feature");
            else if (route.equalsIgnoreCase("feedback"))
                params.put("subject", "Feedback");
            else if (route.equalsIgnoreCase("report"))
                params.put("subject", "Report an Issue");
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    public String constructMessage() {
        String msg = edit.getText().toString().trim();
        // Adds the typed text and then one "key = value" line per detail, each line starting with
        // the platform line separator. Calling this again appends a second copy onto `message`.
        message += System.getProperty("line.separator") + msg
                + System.getProperty("line.separator")
                + "userId = " + um.getUserId()
                + System.getProperty("line.separator")
                + "name = " + um.getFirstName() + " " + um.getLastName()
                + System.getProperty("line.separator")
                + "phone = " + um.getMobileNumber()
                + System.getProperty("line.separator")
                + "email = " + um.getEmail()
                + System.getProperty("line.separator")
                + "schoolName = " + um.getSchoolName()
                + System.getProperty("line.separator")
                + "deviceId = " + um.getDeviceID()
                + System.getProperty("line.separator")
                + "schoolId = " + um.getSchoolId()
                + System.getProperty("line.separator")
                + "versionName = " + Helper.getAppVersionName()
                + System.getProperty("line.separator")
                + "source = android"
                + System.getProperty("line.separator")
                + "osVersion = " + Build.VERSION.RELEASE
                + System.getProperty("line.separator")
                + "deviceModel = " + Build.MODEL
                + System.getProperty("line.separator")
                + "brand = " + Build.BRAND
                + System.getProperty("line.separator")
                + "appVersionName = " + Helper.getAppVersionName()
                + System.getProperty("line.separator")
                + "appVersionCode = " + Helper.getAppVersionCode()
                + System.getProperty("line.separator")
                + "networkType = " + NetworkConnectionUtils.getNetworkConnType(TenoContext.getInstance())
                + System.getProperty("line.separator")
                + "androidId = " + Helper.getUdid();
        addChildIds();
        return message;
    }

    public void addChildIds() {
        try {
            // The user id is parsed as an int; a non-numeric id or a child without "childId"
            // throws, which ends the loop, but any lines already added stay in the message.
            List<JSONObject> childList = ChildMaster.getChildList(Integer.parseInt(um.getUserId()));
            for (int i = 0; i < childList.size(); i++) {
                JSONObject child = childList.get(i);
                // Children are numbered from 1, giving lines such as "childId 1=" followed by the
                // id.
                message += System.getProperty("line.separator")
                        + "childId " + (i + 1) + "="
                        + child.getString("childId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void send() {
        try {
            // Both fields are assigned before `constructSubject` and `constructMessage` run,
            // because those methods read them.
            um = UserManager.getInstance();
            params = new JSONObject();
            params.put("emailTo", "support@helpdesk.example");
            params.put("emailFrom", "admin@helpdesk.example");
            constructSubject();
            params.put("text", constructMessage());
            // This fragment is passed to the response handler as its callback, so the result
            // arrives in `onResponse`.
            StringRequestManager srm = new StringRequestManager(Request.Method.POST, TenoUrls.SEND_MAIL, null, new SendMailResponseHandler(activity, this, true));
            // The JSON params become the request body, with the subject only present for one of
            // the three known routes.
            srm.volleyStringRequest.setBody(params);
            srm.makeRequest("send-mail");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button_help_fragment_bottom_sheet_dialog_fragment:
                dismiss();
                break;
            case R.id.send_button_help_fragment_bottom_sheet_dialog_fragment:
                // Invalid input is ignored silently, and the sheet stays open with no message.
                if (isValidInputs())
                    send();
                break;
        }
    }

    @Override
    public void onResponse(boolean status) {
        // The sheet is dismissed on both success and failure, before the toast is shown.
        dismiss();
        if (status) {
            Toast.makeText(activity, "We will get back to you shortly.", Toast.LENGTH_SHORT).show();
            // After a successful issue report, the host activity is also sent a back press.
            if (route.equalsIgnoreCase("report"))
                activity.onBackPressed();
        } else {
            Toast.makeText(activity, "Couldn't register your request.Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // When the text field gains focus, a click is performed on it.
            v.performClick();
        }
    }
}
