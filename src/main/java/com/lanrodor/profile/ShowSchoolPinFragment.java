/*
 * Shows the school's teacher pin and parent pin, read from UserManager, and lets the user
 * regenerate and save either one through a small dialog. Tapping an edit icon opens a dialog
 * filled with the stored pin. Its generate button sends an "edit-pin" request with pinType "1"
 * (teacher) or "2" (parent) and no pin, and a createPin reply puts the new pin into the dialog and
 * marks it as new. The create button sends the same command with the dialog's pin, and a savePin
 * reply stores the pin, updates the screen and closes the dialog. The isCallInProgress flag stops
 * a second request from starting while one is running, and a modal progress dialog stays up until
 * a response callback hides it.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.constants.FragmentEnum;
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

public class ShowSchoolPinFragment extends Fragment implements View.OnClickListener {

    /**
     * Shared singleton with the cached pins: read when the view is built, and written after a
     * savePin or get-school-pins reply.
     */
    private final UserManager um = UserManager.getInstance();
    private ClickListner clickListner;
    private TextView editPinTextViewTeacher;
    private TextView editPinTextViewParent;
    private TextView teachersPinTextView;
    private TextView schoolPinTextView;
    private LinearLayout teachersPinEditIcon;
    private LinearLayout parentsPinEditIcon;
    private Button invite;
    private String schoolPin;
    private String teachersPin;
    /**
     * Holds whichever edit dialog opened last. Both popup methods overwrite it, and
     * dismissEditPinDialog sets it back to null.
     */
    private Dialog dialogmain = null;
    /**
     * Set to true only by a createPin reply with pinType "1", and reset each time the teacher
     * dialog opens, so pressing create without a fresh generate shows "Pin not modified" instead
     * of saving.
     */
    private boolean isNewTeachersPinGenerated;
    /**
     * Set before each edit-pin request is sent, and cleared by the edit-pin success path and by
     * both error callbacks.
     */
    private boolean isCallInProgress = false;
    private boolean isNewParentsPinGenerated = false;
    private View view;
    /**
     * Set in onAttach and used as the Context for dialogs, toasts and response handlers. It is
     * package-private, unlike the other fields.
     */
    AppCompatActivity activity;
    private LinearLayout parentsPinView;
    private LinearLayout teacherPinView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // For a non-Activity context the ternary yields null, and casting null succeeds, so
        // activity becomes null. An Activity that is not an AppCompatActivity makes the cast throw
        // ClassCastException.
        activity = (AppCompatActivity) ((context instanceof  Activity)?(Activity)context:null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Helper.googleAnalyticsStart("ShowSchoolPin");
    }

    @Override
    public void onStop() {
        super.onStop();
        Helper.googleAnalyticsStop(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this fragment as taking part in options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: findViews needs the inflated view, and setViews reads the pins and
        // clickListner that initializeVariables sets.
        view = inflater.inflate(R.layout.fragment_show_school_pin, container, false);
        setCustomActionBar();
        initializeVariables();
        findViews();
        setViews();
        return view;
    }

    /**
     * The cast means the host activity must be a BaseActivity, or a ClassCastException is thrown.
     */
    public void setCustomActionBar() {
        ((BaseActivity) activity).setActionBarHomeAndDrawer(FragmentEnum.SHOW_SCHOOL_PIN, getResources().getString(R.string.title_show_school_pin), null);
    }

    public void initializeVariables() {
        // Pins come only from the local UserManager cache. Nothing is fetched from the server
        // here.
        schoolPin = um.getSchoolPin();
        teachersPin = um.getTeachersPin();
        clickListner = new ClickListner();
    }

    public void findViews() {
        teachersPinTextView = view.findViewById(R.id.teachersPin);
        // The parent pin is shown from um.getSchoolPin, so the view with id parentsPin holds the
        // school pin.
        schoolPinTextView = view.findViewById(R.id.parentsPin);
        teachersPinEditIcon = view.findViewById(R.id.teachersPinEditIcon);
        parentsPinEditIcon = view.findViewById(R.id.parentsPinEditIcon);
        invite = view.findViewById(R.id.invite_button_show_school_pin_fragment);
        // These two ids match the edit icons above, so hideDialog's visibility calls act on the
        // icon layouts.
        teacherPinView = view.findViewById(R.id.teachersPinEditIcon);
        parentsPinView = view.findViewById(R.id.parentsPinEditIcon);
    }

    public void setViews() {
        teachersPinTextView.setText(teachersPin);
        schoolPinTextView.setText(schoolPin);
        // The edit icons go to ClickListner, while the invite button goes to this fragment's own
        // onClick.
        teachersPinEditIcon.setOnClickListener(clickListner);
        parentsPinEditIcon.setOnClickListener(clickListner);
        invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the invite button is handled here. It navigates to the nav_graph_invite
        // destination.
        switch (view.getId()) {
            case R.id.invite_button_show_school_pin_fragment:
                NavHostFragment.findNavController(this).navigate(R.id.nav_graph_invite);
                break;
            default:
                break;
        }
    }


    public void initiateTeachersPinPopupWindow() {
        // Reset first, so a pin generated in an earlier dialog cannot be saved from this one.
        isNewTeachersPinGenerated=false;
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.edit_teacher_pin);
        dialogmain.setCancelable(true);
        dialogmain.show();
        // Kept in a field so UIResponseHandler can write a generated pin into this dialog later.
        editPinTextViewTeacher = (TextView) dialogmain.findViewById(R.id.editTeachersPin);
        editPinTextViewTeacher.setText(um.getTeachersPin());
        Button create = (Button) dialogmain.findViewById(R.id.buttonCreateTeacher);
        Button cancel = (Button) dialogmain.findViewById(R.id.buttonCancel);
        Button generate = (Button) dialogmain.findViewById(R.id.pinGeneratorTeacher);
        // All three buttons share ClickListner. Both layouts use the id buttonCancel, so one case
        // closes either dialog.
        create.setOnClickListener(clickListner);
        cancel.setOnClickListener(clickListner);
        generate.setOnClickListener(clickListner);
    }

    /**
     * Mirrors the teacher popup, but uses pinType "2" buttons and starts from the stored school
     * pin.
     */
    public void initiateParentsPinPopupWindow() {
        isNewParentsPinGenerated=false;
        dialogmain = new Dialog(activity);
        dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogmain.setContentView(R.layout.edit_parent_pin);
        dialogmain.setCancelable(true);
        dialogmain.show();
        editPinTextViewParent = (TextView) dialogmain.findViewById(R.id.editParentsPin);
        editPinTextViewParent.setText(um.getSchoolPin());
        Button create = (Button) dialogmain.findViewById(R.id.buttonCreateParent);
        Button cancel = (Button) dialogmain.findViewById(R.id.buttonCancel);
        Button generate = (Button) dialogmain.findViewById(R.id.pinGeneratorParent);
        create.setOnClickListener(clickListner);
        cancel.setOnClickListener(clickListner);
        generate.setOnClickListener(clickListner);
    }

    public void dismissEditPinDialog(){
        // The null check lets this run when no dialog is open. The field is always nulled
        // afterwards.
        if (dialogmain!=null){
            dialogmain.dismiss();
        }
        dialogmain=null;
    }

    /**
     * Sends clicks from the edit icons and from the dialog buttons to their handlers, keyed by
     * view id.
     */
    private class ClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.teachersPinEditIcon:
                    initiateTeachersPinPopupWindow();
                    break;
                case R.id.parentsPinEditIcon:
                    initiateParentsPinPopupWindow();
                    break;
                case R.id.buttonCreateTeacher:
                    // Example: open the teacher dialog (flag false) and press create, and the
                    // result is a toast with the dialog closed. Press generate first, get a
                    // createPin reply with pinType "1" (flag true), then press create, and
                    // saveTeachersPin runs.
                    if (isNewTeachersPinGenerated){
                        saveTeachersPin();
                    }else{
                        dismissEditPinDialog();
                        Toast.makeText(activity,"Pin not modified",Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.buttonCreateParent:
                    if (isNewParentsPinGenerated){
                        saveParentsPin();
                    }else{
                        dismissEditPinDialog();
                        Toast.makeText(activity,"Pin not modified",Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.pinGeneratorTeacher:
                    generateTeachersPin();
                    break;
                case R.id.pinGeneratorParent:
                    generateParentsPin();
                    break;
                case R.id.buttonCancel:
                    dismissEditPinDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  Handles server response for this API
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {

        /**
         * Passes activity to the base handler, so that value must be set before any request is
         * built.
         */
        public UIResponseHandler() {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String jsonObj) {
            super.serviceSuccessResponse(tag, jsonObj);
            try {
                JSONObject jsonObject = new JSONObject(jsonObj);
                // Only edit-pin replies clear isCallInProgress. The get-school-pins branch leaves
                // it unchanged.
                if ("edit-pin".equals(tag)) {
                    isCallInProgress = false;
                    // getString throws JSONException when a key is missing, so a reply without
                    // operation, pinType or pin falls through to the catch below.
                    String operation = jsonObject.getString("operation");
                    String pinType = jsonObject.getString("pinType");
                    String pin = jsonObject.getString("pin");
                    // createPin only fills the open dialog and sets the "new" flag. Nothing is
                    // stored until a later savePin reply.
                    if ("createPin".equals(operation)) {
                        if ("1".equals(pinType)) {
                            // Assumes the teacher dialog has been opened at some point, because
                            // that is what sets editPinTextViewTeacher.
                            editPinTextViewTeacher.setText(pin);
                            isNewTeachersPinGenerated=true;
                        } else if ("2".equals(pinType)) {
                            editPinTextViewParent.setText(pin);
                            isNewParentsPinGenerated=true;
                        } else {
                            Toast.makeText(activity, "Invalid pin type received from server",Toast.LENGTH_SHORT).show();
                        }
                    } else if ("savePin".equals(operation)) {
                        if ("1".equals(pinType)) {
                            um.setTeachersPin(pin);
                            teachersPinTextView.setText(pin);
                        } else if ("2".equals(pinType)) {
                            um.setSchoolPin(pin);
                            schoolPinTextView.setText(pin);
                        } else {
                            Toast.makeText(activity, "Invalid pin type received from server",Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every savePin reply, including one with an unknown pinType.
                        dismissEditPinDialog();
                    }else{
                        Toast.makeText(activity, "Unsupported operation",Toast.LENGTH_LONG).show();
                    }
                } else if ("get-school-pins".equals(tag)) {
                    // Refreshes both pins in the cache and on screen from one reply.
                    String schoolPinT = jsonObject.getString("schoolPin");
                    String teachersPinT = jsonObject.getString("teachersPin");
                    um.setTeachersPin(teachersPinT);
                    um.setSchoolPin(schoolPinT);
                    schoolPinTextView.setText(schoolPinT);
                    teachersPinTextView.setText(teachersPinT);
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

            }
            // Runs after every success reply, so the progress dialog closes even when parsing
            // failed.
            hideDialog();
        }

        @Override
        public void serviceErrorResponse(String tag,Map<String,String> jsonParamObj, String jsonString) {
            super.serviceErrorResponse(tag, jsonParamObj, jsonString);
            // Each error callback hides the progress dialog and clears the flag, so the user can
            // press the button again.
            hideDialog();
            isCallInProgress = false;
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error) {
            super.networkErrorResponse(responseTag, error);
            hideDialog();
            isCallInProgress = false;
        }

    }

    /**
     * Sends {"command":"edit-pin","pinType":"1"} as a JSON string under the form parameter
     * "command". There is no pin field, and the reply's operation field decides how it is handled.
     */
    public void generateTeachersPin() {
        // A second tap while a call is running returns quietly, so only one request is sent.
        if (isCallInProgress) return;
        isCallInProgress = true;
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("command", "edit-pin");
            jsonobject.put("pinType", "1");
            Map<String, String> jsonP = new HashMap<String, String>();
            jsonP.put("command", jsonobject.toString());
            UIResponseHandler handler = new UIResponseHandler();
            ServiceRequestManager edit = new ServiceRequestManager("edit-pin", TenoUrls.TENO_JAVA_SERVICE, jsonP, handler);
            edit.execute();
            // The progress dialog opens after execute, and the handler callbacks close it.
            showDialog();
        } catch (JSONException e) {
            // On failure the request is never sent, but the flag stays set.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);

        }
    }

    /**
     * Same request as generateTeachersPin, with pinType "2".
     */
    public void generateParentsPin() {
        if (isCallInProgress) return;
        isCallInProgress = true;
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("command", "edit-pin");
            jsonobject.put("pinType", "2");
            Map<String, String> jsonP = new HashMap<String, String>();
            jsonP.put("command", jsonobject.toString());
            UIResponseHandler handler = new UIResponseHandler();
            ServiceRequestManager edit = new ServiceRequestManager("edit-pin", TenoUrls.TENO_JAVA_SERVICE, jsonP, handler);
            edit.execute();
            showDialog();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Adds the dialog's current text as "pin", for example
     * {"command":"edit-pin","pinType":"1","pin":"<dialog text>"}. It needs the teacher dialog to
     * have been opened.
     */
    public void saveTeachersPin() {
        if (isCallInProgress) return;
        isCallInProgress = true;
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("command", "edit-pin");
            jsonobject.put("pinType", "1");
            jsonobject.put("pin", editPinTextViewTeacher.getText().toString());
            Map<String, String> jsonP = new HashMap<String, String>();
            jsonP.put("command", jsonobject.toString());
            UIResponseHandler handler = new UIResponseHandler();
            ServiceRequestManager edit = new ServiceRequestManager("edit-pin", TenoUrls.TENO_JAVA_SERVICE, jsonP, handler);
            edit.execute();
            showDialog();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Parent counterpart of saveTeachersPin: pinType "2", with the pin read from
     * editPinTextViewParent.
     */
    public void saveParentsPin() {
        if (isCallInProgress) return;
        isCallInProgress = true;
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("command", "edit-pin");
            jsonobject.put("pinType", "2");
            jsonobject.put("pin", editPinTextViewParent.getText().toString());
            Map<String, String> jsonP = new HashMap<String, String>();
            jsonP.put("command", jsonobject.toString());
            UIResponseHandler handler = new UIResponseHandler();
            ServiceRequestManager edit = new ServiceRequestManager("edit-pin", TenoUrls.TENO_JAVA_SERVICE, jsonP, handler);
            edit.execute();
            showDialog();
        } catch (JSONException e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * Holds the progress dialog made most recently. Each showDialog replaces it, and hideDialog
     * dismisses it.
     */
    ProgressDialog ringProgressDialog = null;

    private void showDialog() {
        ringProgressDialog = new ProgressDialog(activity);
        ringProgressDialog.setMessage("Please wait...");
        ringProgressDialog.setTitle(null);
        // Neither back nor an outside touch can close it, so only hideDialog ends the wait.
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setCanceledOnTouchOutside(false);
        ringProgressDialog.show();
    }

    private void hideDialog() {
        if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }
        // Runs even when no progress dialog exists, and makes both edit-icon layouts visible
        // again.
        teacherPinView.setVisibility(View.VISIBLE);
        parentsPinView.setVisibility(View.VISIBLE);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
    }

}
