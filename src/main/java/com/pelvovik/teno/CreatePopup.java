/*
 * Runs a two-step group creation flow in dialogs over the given activity. A name dialog's Create
 * button checks the name and sends a create-group request, and a group-type dialog generates a pin
 * when private is chosen. Clicks from both dialogs go through the inner listener, which branches
 * on view id. The chosen pin is kept in groupPin and read by createNewGroup when it builds the
 * request, so the radio choice must come before the create call for a pin to be sent. Server
 * responses go to the handler given at construction.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.network.ServiceRequestManager;
import com.lanrodor.util.TenoUrls;
import com.lanrodor.util.UserManager;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePopup {
    /**
     * The name dialog, kept so the listener can dismiss it after create or cancel.
     */
    private Dialog dialogmain = null;
    private Activity activity = null;
    /**
     * One listener serves every button. It is replaced when a dialog is built, but it holds no
     * state of its own, so either instance handles any id the same way.
     */
    private ClickListner clickListner = null;
    private EditText edittextcreategroup = null;
    private AbstractUIResponseHandler responseHandler = null;
    private Dialog dialogGroupType = null;
    /**
     * Null for an open group. It is set to a fresh pin when private is chosen, and cleared when
     * open is chosen or the type dialog is rebuilt.
     */
    private String groupPin = null;

    public CreatePopup(Activity activity, AbstractUIResponseHandler responseHandler) {
        this.activity = activity;
        this.responseHandler = responseHandler;
    }

    /**
     * Builds and shows the name dialog, then wires its views. Views are looked up after
     * setContentView because findViewById searches the inflated layout.
     */
    public void initiatePopupWindow() {
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.create_new_group_popup);
        dialogmain.setCancelable(true);
        dialogmain.show();

        clickListner = new ClickListner();
        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreate);
        Button buttonCancel = (Button) dialogmain.findViewById(R.id.buttonCancel);
        edittextcreategroup = (EditText) dialogmain.findViewById(R.id.edittextcreategroup);

        // Focus on the name field only logs an analytics event.
        edittextcreategroup.setOnFocusChangeListener(clickListner);

        buttonCreate.setOnClickListener(clickListner);
        buttonCancel.setOnClickListener(clickListner);

    }

    private void initiateOptionsPopup() {
        // Reset so that a pin from an earlier visit is not sent unless private is chosen again.
        groupPin = null;
        dialogGroupType = new Dialog(activity);
        dialogGroupType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGroupType.setContentView(R.layout.select_group_type);
        dialogGroupType.setCancelable(true);
        dialogGroupType.show();

        clickListner = new ClickListner();
        Button buttonCreate2 = (Button) dialogGroupType.findViewById(R.id.buttonCreate2);
        Button buttonBack = (Button) dialogGroupType.findViewById(R.id.buttonBack);

        buttonCreate2.setOnClickListener(clickListner);
        buttonBack.setOnClickListener(clickListner);

        final TextView textGroupPin = (TextView) dialogGroupType.findViewById(R.id.textGroupPin);

        RadioGroup radioGroup = (RadioGroup) dialogGroupType.findViewById(R.id.radioGroup);
        RadioButton openGroupButton = (RadioButton) dialogGroupType.findViewById(R.id.radioOpenGroup);
        RadioButton privateGroupButton = (RadioButton) dialogGroupType.findViewById(R.id.radioPrivateGroup);
        final RelativeLayout groupPinOptions = (RelativeLayout) dialogGroupType.findViewById(R.id.groupPinOptions);
        // The pin area starts hidden, matching the no-pin state set above.
        groupPinOptions.setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioOpenGroup:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.createOpenToAllGroup.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                        groupPinOptions.setVisibility(View.GONE);
                        groupPin = null;
                        // Setting null text clears the shown pin.
                        textGroupPin.setText(groupPin);
                        break;
                    case R.id.radioPrivateGroup:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.createPrivateGroup.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                        groupPinOptions.setVisibility(View.VISIBLE);
                        // Each private selection draws a new pin, so toggling between open and
                        // private changes the pin.
                        groupPin = generateGroupPin();
                        // Only the displayed copy is lowercased; groupPin keeps the generated
                        // form.
                        textGroupPin.setText(groupPin.toLowerCase());
                        break;
                }

            }
        });
    }


    // Builds a pin of "g" followed by three random characters from the allowed set
    public static String generateGroupPin() {
        String newPass = "";
        String pinInitial = "g";
        String chars = "23457";
        int passLength = 3;
        int len2 = chars.length();
        Random rdm = new SecureRandom();
        // With five allowed characters, nextInt(5) picks an index from 0 to 4 for each position,
        // giving 125 possible pins. For example, indices 1, 4 and 0 yield g372.
        for (int i = 0; i < passLength; i++)
            newPass = newPass + chars.charAt(rdm.nextInt(len2));
        return pinInitial + newPass;
    }

    /**
     * Sends create-group using the current name field and groupPin. It reads the EditText, so
     * initiatePopupWindow must have run first. The name is sent as typed, while the Create
     * button's checks count only the trimmed length.
     */
    public void createNewGroup() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "create-group");
            jsonObject.put("groupName", edittextcreategroup.getText().toString());
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jsonObject.put("createdBy", UserManager.getInstance().getUserId());
            jsonObject.put("groupPin", groupPin);
            jsonObject.put("isPinProtected", 0);
            jsonObject.put("callFrom", "createGroupPopUp");
            // The JSON goes to the service as a string under the single form key command.
            Map<String, String> map = new HashMap<String, String>();
            map.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("create-group", TenoUrls.TENO_JAVA_SERVICE, map, responseHandler);
            // The outcome is delivered to responseHandler; nothing is returned here.
            serviceRequestManager.execute();
        } catch (JSONException e) {
            // A failure while building the JSON is reported by error mail, and no request is sent.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }


    /**
     * Handles clicks from both dialogs and focus on the name field, dispatching on view id.
     */
    private class ClickListner implements View.OnClickListener, View.OnFocusChangeListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonCreate:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.nextGroupName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    // Example: "   " trims to length 0 and gets the first toast, a 21-letter name
                    // gets the second, and "Math 7A" passes.
                    if (edittextcreategroup.getText().toString().trim().length() == 0) {
                        Helper.showToast("Please Enter Valid Group Name", Toast.LENGTH_LONG, Gravity.CENTER);
                    } else if (edittextcreategroup.getText().toString().trim().length() > 20) {
                        Helper.showToast("Group name can not exceed 20 letters", Toast.LENGTH_LONG, Gravity.CENTER);

                    } else {
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.createOpenToAllGroup.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                        createNewGroup();
                        // The dialog closes right after the request is issued, without waiting for
                        // a response.
                        if (dialogmain != null)
                            dialogmain.dismiss();
                    }
                    break;
                case R.id.createNewGroup:
                    initiatePopupWindow();
                    break;

                case R.id.buttonCreateNewGroup:
                    initiatePopupWindow();
                    break;
                case R.id.buttonCancel:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.cancelGroupName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    if (dialogmain != null)
                        dialogmain.dismiss();
                    break;

                case R.id.buttonBack:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.backToGroupType.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    if (dialogGroupType != null)
                        dialogGroupType.dismiss();
                    break;

                case R.id.buttonCreate2:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.create.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.buttonPressed.getValue());
                    createNewGroup();
                    // Closes whichever dialogs exist; the null checks cover a dialog that was
                    // never built.
                    if (dialogGroupType != null)
                        dialogGroupType.dismiss();
                    if (dialogmain != null)
                        dialogmain.dismiss();
                    break;
            }

        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                switch (v.getId()) {
                    case R.id.edittextcreategroup:
                        Helper.firebaseTagEvents(AnalyticsEvents.EventName.enterGroupName.getValue(), AnalyticsEvents.EventCategory.UIAction.getValue(), AnalyticsEvents.EventAction.editingTextField.getValue());
                        break;
                }

            }
        }
    }
}
