/*
 * Shows a confirmation dialog for leaving or deleting one group, then sends the chosen request and
 * applies the server's reply locally. initiatePopupWindow reads the group's row from the local
 * SQLite "groups" table, picks the delete or unsubscribe layout, and stores the action as the Yes
 * button's tag. ClickListner reads that tag, calls the matching Helper request with a new
 * UIResponseHandler and closes the dialog. The handler then updates GroupMaster according to the
 * response tag and calls oss.onSuccess. The dialog and group_id are shared by all three parts.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelvovik.teno.utilities.Helper;
import com.lanrodor.mobile.error.reporter.provider.ErrorReportProvider;
import com.lanrodor.network.AbstractUIResponseHandler;
import com.lanrodor.util.AndroidSQLite;
import com.lanrodor.util.GroupMaster;
import com.lanrodor.util.onServiceSuccess;

import java.util.Map;

import org.json.JSONObject;

public class UnSubscribeOrDeleteGroup {

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    ClickListner clickListner = new ClickListner();
    /**
     * Stays null until initiatePopupWindow runs; ClickListner dismisses it after either button.
     */
    Dialog confirmDialog;
    /**
     * Kept as a string: it is parsed to an Integer for unsubscribing and passed unchanged for
     * deleting.
     */
    String group_id;
    Fragment fragment;
    Activity activity;
    onServiceSuccess oss;


    public UnSubscribeOrDeleteGroup(final Fragment fragment, String group_id, onServiceSuccess oss) {
        this.fragment = fragment;
        this.group_id = group_id;
        // getActivity is read here, so the fragment must already be attached when this object is
        // built.
        this.activity = fragment.getActivity();
        this.oss = oss;
    }

    public void initiatePopupWindow() {
        Cursor c = null;
        try {
            confirmDialog = new Dialog(fragment.getActivity());
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setCancelable(true);
            // The dialog is shown before its content is set; if no row matches group_id, it stays
            // shown with no layout and no button listeners.
            confirmDialog.show();
            // The null projection returns every column of the rows whose group_Id equals group_id.
            c =  AndroidSQLite.getInstatnce().query("groups", null, "group_Id= ?", new String[]{group_id}, null, null, null);
            // Default action; it becomes "delete" only in the admin branch below.
            String tag = "unsubscribe";
            if(c.moveToFirst())
            {
                String senderData = c.getString(c.getColumnIndex("authorizedSenders"));
                int isAdmin = c.getInt(c.getColumnIndex("can_post_message"));
                // The only authorized sender may delete the group instead of leaving it
                if(isAdmin==1 && senderData.indexOf(",")==-1){
                    confirmDialog.setContentView(R.layout.group_delete_confirmation_popup);
                    TextView tv = (TextView)confirmDialog.findViewById(R.id.deleteGroupView);
                    tv.setText(R.string.deleteConfirmationString);
                    tag = "delete";
                }else{
                    confirmDialog.setContentView(R.layout.unsubscribe_popup);
                }
                Button buttonYes = (Button) confirmDialog.findViewById(R.id.buttonYes);
                Button buttonNo = (Button) confirmDialog.findViewById(R.id.buttonNo);
                // The tag carries the chosen action to ClickListner.onClick.
                buttonYes.setTag(tag);
                buttonYes.setOnClickListener(clickListner);
                buttonNo.setOnClickListener(clickListner);
            }
        } catch(Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }finally {
            if(c!=null) {
                c.close();
            }
        }
    }

    /**
     * Handles replies to both requests; the response tag says which request replied.
     */
    public class UIResponseHandler extends AbstractUIResponseHandler {

        public UIResponseHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String responseTag, String response) {
            super.serviceSuccessResponse(responseTag, response);
            try {
                JSONObject resps = new JSONObject(response);
                if ("delete-group".equals(responseTag)) {
                    // The reply's groupId is a string parsed to int; a non-numeric value throws,
                    // skips oss.onSuccess and is reported.
                    GroupMaster.removeGroup(Integer.parseInt(resps.getString("groupId")));
                    Helper.showToast("Group Deleted",Toast.LENGTH_SHORT,Gravity.CENTER);
                    oss.onSuccess();
                }else if("unsubscribe-groups".equals(responseTag)){
                    // The whole reply object is passed on to update the local group data.
                    GroupMaster.updateUnsubscribedGroups(resps);
                    oss.onSuccess();
                }
            } catch (Exception e) {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void serviceErrorResponse(String responseTag, Map<String, String> headers, String response)
        {
            // Runs before parsing, so it happens even when the body is not valid JSON.
            afterServiceResponse();
            String errcode;
            try
            {
                JSONObject errorMsg = new JSONObject(response);
                errcode = errorMsg.getString("errorCode");
                // Superclass error handling runs only for errorCode "201" on these two tags; any
                // other code gets no further handling here.
                if("unsubscribe-groups".equals(responseTag) && "201".equals(errcode))
                {
                    super.serviceErrorResponse(responseTag, headers, response);
                }
                if("delete-group".equals(responseTag) && "201".equals(errcode)){
                    super.serviceErrorResponse(responseTag, headers, response);
                }
            }
            catch (Exception e)
            {
                ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
            }
        }

        @Override
        public void networkErrorResponse(String responseTag, VolleyError error)
        {
            super.networkErrorResponse(responseTag, error);
        }
    }

    public class ClickListner implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonYes:
                    // findViewById on a view whose own id matches returns that view, so vi is v
                    // itself.
                    View vi = v.findViewById(R.id.buttonYes);
                    String tag = (String) vi.getTag();
                    if (tag.equals("unsubscribe")) {
                        // Integer.valueOf throws NumberFormatException if group_id is not numeric.
                        Helper.unSubscribeToGroup(Integer.valueOf(group_id), (new UIResponseHandler(fragment.getActivity())));
                    } else if (tag.equals("delete")) {
                        Helper.deleteGroup(group_id, (new UIResponseHandler(fragment.getActivity())));
                    }
                    // The dialog closes as soon as the request is sent; the result arrives later
                    // through UIResponseHandler.
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;

                // No only closes the dialog; no request is sent.
                case R.id.buttonNo:
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
