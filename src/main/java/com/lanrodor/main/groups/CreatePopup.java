/*
 * Runs a two-step flow for creating a group and then sends the create request to the service. The
 * first dialog collects and checks a group name. The second dialog lets the user pick an open
 * group or a private group, which gets a generated pin. The dialogs, name field, error text and
 * chosen pin are kept in fields so that one click listener, which dispatches on view id, can reach
 * both dialogs. initiatePopupWindow must run before initiateOptionsPopup or createNewGroup,
 * because both read the name field it assigns; the supplied handler receives the service response.
 */
package com.lanrodor.main.groups;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing the create group dialogs
 */

public class CreatePopup {
    private AppCompatActivity activity;
    /**
     * Passed unchanged to ServiceRequestManager, so it receives the outcome of the create-group
     * request.
     */
    private AbstractUIResponseHandler responseHandler;
    /**
     * Notified after this class dismisses one of its dialogs, including once for each dialog
     * closed on confirm or cancel.
     */
    private final CreateDialogCallback callback;

    public CreatePopup(AppCompatActivity activity, AbstractUIResponseHandler responseHandler, CreateDialogCallback callback) {
        this.activity = activity;
        this.responseHandler = responseHandler;
        this.callback = callback;
    }

    /**
     * The name dialog stays open underneath the type dialog, so dismissing only the type dialog
     * returns the user to name entry.
     */
    private Dialog dialogmain = null;
    private ClickListner clickListner = null;
    private TextInputEditText edittextcreategroup = null;
    private Dialog dialogGroupType = null;
    /**
     * A null value means an open group. It is set only when the private radio is selected, and
     * createNewGroup reads it to build the request.
     */
    private String groupPin = null;
    private TextView errorGrpCreateText = null;

    //Creates the dialog for entering the name of a new group
    public void initiatePopupWindow() {
        // The dialog is not cancelable, so back or an outside touch cannot close it; only the
        // cancel icon or a successful create dismisses it.
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.dialog_create_new_group);
        dialogmain.setCancelable(false);
        dialogmain.show();
        // Clearing these flags and forcing the soft input visible makes the keyboard appear as
        // soon as the name dialog opens.
        dialogmain.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogmain.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // A fresh listener is enough here because the listener keeps no state of its own and reads
        // everything through this class's fields.
        clickListner = new ClickListner();
        Button buttonCreate = (Button) dialogmain.findViewById(R.id.buttonCreate);
        ImageView canel_create_group = (ImageView) dialogmain.findViewById(R.id.cancel_create_group);
        edittextcreategroup = (TextInputEditText) dialogmain.findViewById(R.id.edittextcreategroup);
        errorGrpCreateText = (TextView) dialogmain.findViewById(R.id.create_group_error_text);

        edittextcreategroup.setOnFocusChangeListener(clickListner);
        buttonCreate.setOnClickListener(clickListner);
        canel_create_group.setOnClickListener(clickListner);
    }

    //Creates Options Popup for creating group
    private void initiateOptionsPopup() {
        // The pin is reset on every opening, so reopening after editing the name gives an open
        // group until the private option is chosen again.
        groupPin = null;
        dialogGroupType = new Dialog(activity);
        dialogGroupType.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogGroupType.setContentView(R.layout.dialog_select_group_type);
        dialogGroupType.setCancelable(true);
        dialogGroupType.show();
        clickListner = new ClickListner();
        Button buttonCreate = (Button) dialogGroupType.findViewById(R.id.buttonCreate2);
        ImageView cancel_group_type = (ImageView) dialogGroupType.findViewById(R.id.cancel_group_type);
        TextView groupNameonGrpType = (TextView) dialogGroupType.findViewById(R.id.groupNameonGrpType);
        ImageView editGroupNameIcon = (ImageView) dialogGroupType.findViewById(R.id.editGroupNameIcon);
        editGroupNameIcon.setOnClickListener(clickListner);
        buttonCreate.setOnClickListener(clickListner);
        cancel_group_type.setOnClickListener(clickListner);
        // Copies the name typed in the first dialog, so edittextcreategroup must already exist.
        groupNameonGrpType.setText(edittextcreategroup.getText().toString());
        final TextView textGroupPin = (TextView) dialogGroupType.findViewById(R.id.textGroupPin);
        RadioGroup radioGroup = (RadioGroup) dialogGroupType.findViewById(R.id.radioGroup);
        RadioButton radioOpenGroup = (RadioButton) dialogGroupType.findViewById(R.id.radioOpenGroup);
        RadioButton radioPrivateGroup = (RadioButton) dialogGroupType.findViewById(R.id.radioPrivateGroup);
        final RelativeLayout groupPinOptions = (RelativeLayout) dialogGroupType.findViewById(R.id.groupPinOptions);
        // Pin details stay hidden until the private option fires a check change.
        groupPinOptions.setVisibility(View.GONE);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioOpenGroup:
                        groupPinOptions.setVisibility(View.GONE);
                        groupPin = null;
                        // Setting null text clears any pin shown from an earlier private
                        // selection.
                        textGroupPin.setText(groupPin);
                        break;
                    case R.id.radioPrivateGroup:
                        groupPinOptions.setVisibility(View.VISIBLE);
                        // A new pin is drawn each time private is selected, so switching open then
                        // private again replaces the pin.
                        groupPin = generateGroupPin();
                        // Only the displayed text is lowercased; the stored pin keeps its
                        // uppercase G prefix and is sent that way.
                        textGroupPin.setText(groupPin.toLowerCase());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Serves both dialogs, telling buttons apart by id and using the shared fields for state.
     */
    private class ClickListner implements View.OnClickListener, View.OnFocusChangeListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.buttonCreate:
                    // Hiding the error first removes a stale message before the name is checked
                    // again.
                    errorGrpCreateText.setVisibility(View.GONE);
                    // Length is measured after trimming, so "   " counts as blank, exactly 20
                    // characters passes, and 21 shows the too-long error; the name sent later is
                    // the untrimmed text.
                    if (edittextcreategroup.getText().toString().trim().length() == 0) {
                        errorGrpCreateText.setVisibility(View.VISIBLE);
                        errorGrpCreateText.setText(getErrorBlankGroupName());

                    } else if (edittextcreategroup.getText().toString().trim().length() > 20) {
                        errorGrpCreateText.setVisibility(View.VISIBLE);
                        errorGrpCreateText.setText(getErrorLongGroupName());
                    } else {
                        initiateOptionsPopup();
                    }
                    break;
                case R.id.cancel_create_group:
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                        callback.onDismissed();
                    }
                    break;
                // Cancel on the type dialog also closes the name dialog, which ends the whole
                // flow.
                case R.id.cancel_group_type:
                    if (dialogGroupType != null) {
                        dialogGroupType.dismiss();
                        callback.onDismissed();
                    }
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                        callback.onDismissed();
                    }
                    break;
                // Either of these ids opens a fresh name dialog.
                case R.id.createNewGroup:
                    initiatePopupWindow();
                    break;
                case R.id.buttonCreateNewGroup:
                    initiatePopupWindow();
                    break;
                // Dismisses only the type dialog without calling the callback, leaving the name
                // dialog open for editing.
                case R.id.editGroupNameIcon:
                    if (dialogGroupType != null) {
                        dialogGroupType.dismiss();
                    }
                    break;
                case R.id.buttonCreate2:
                    Helper.firebaseTagEvents(AnalyticsEvents.EventName.create.getValue(),
                            AnalyticsEvents.EventCategory.UIAction.getValue(),
                            AnalyticsEvents.EventAction.buttonPressed.getValue());
                    // The request is built before the dialogs close; it reads the name field and
                    // groupPin, which remain in the fields.
                    createNewGroup();
                    if (dialogGroupType != null) {
                        dialogGroupType.dismiss();
                        callback.onDismissed();
                    }
                    if (dialogmain != null) {
                        dialogmain.dismiss();
                        callback.onDismissed();
                    }
                    break;
                default:
            }
        }


        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus loss is ignored, and gaining focus on the name field currently takes no
            // action.
            if (!hasFocus) {
                return;
            }

            int id = view.getId();
            switch (id) {
                case R.id.edittextcreategroup:
                    break;
            }
        }
    }

    /**
     * Resolved through the application-wide context singleton, so these static helpers work
     * without a dialog or activity.
     */
    public static String getErrorBlankGroupName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorBlankGroupName);
    }

    public static String getErrorLongGroupName() {
        return TenoContext.getInstance().getApplicationContext().getResources().getString(R.string.errorLongGroupName);
    }

    /**
     * Builds "G" followed by 3 characters, each chosen by SecureRandom.nextInt(5) as an index into
     * the 5 allowed characters; indices 1, 4 and 0 give "G372". There are 125 possible pins.
     */
    public static String generateGroupPin() {
        String finalPin = "";
        String possibleCharacters = "23457";
        int length = 3;
        SecureRandom rnd = new SecureRandom();
        for (int i = 0; i < length; i++) {
            finalPin += possibleCharacters.charAt(rnd.nextInt(possibleCharacters.length()));
        }
        return "G" + finalPin;

    }

    /**
     * Wraps the whole JSON text as the single "command" form parameter. isPinProtected is 1 when a
     * pin such as "G372" is set and 0 for an open group. Android's JSONObject drops a key that is
     * put with a null value, so open groups carry no groupPin field.
     */
    public void createNewGroup() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "create-group");
            jsonObject.put("groupName", this.edittextcreategroup.getText().toString());
            jsonObject.put("schoolId", UserManager.getInstance().getValue("schoolId"));
            jsonObject.put("createdBy", UserManager.getInstance().getUserId());
            jsonObject.put("groupPin", this.groupPin);
            jsonObject.put("isPinProtected", this.groupPin == null ? 0 : 1);
            jsonObject.put("callFrom", "createGroupPopUp");
            Map<String, String> params = new HashMap<>();
            params.put("command", jsonObject.toString());
            ServiceRequestManager serviceRequestManager = new ServiceRequestManager("create-group", TenoUrls.TENO_JAVA_SERVICE, params, responseHandler);
            serviceRequestManager.execute();
        } catch (JSONException e) {
            // A JSON failure is reported by error mail rather than thrown, and no request is sent
            // in that case.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Implemented by the caller to react when a dialog from this flow is dismissed.
     */
    public interface CreateDialogCallback {
        void onDismissed();
    }
}
