/*
 * Confirms account deletion in a dialog without a title, offering cancel and delete buttons.
 * Cancel clears the stored delete-account flag and dismisses, so DeleteAccountFragment's resume
 * check no longer reopens this dialog. Delete sends an HTTP DELETE built from the stored school
 * and user ids and hands this fragment to the response handler as its callback. onResponse then
 * dismisses the dialog and, on success, cancels pending requests, removes the local user and shows
 * a toast; otherwise it shows an error toast.
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnResponseCallback;
import com.lanrodor.commons.network.AppController;
import com.lanrodor.commons.network.StringRequestManager;
import com.lanrodor.commons.network.api.ResponseHandlers;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUrls;

import java.util.HashMap;

public class DeleteAccountDialogFragment extends DialogFragment implements View.OnClickListener, OnResponseCallback {

    private View view;
    private Button cancel;
    private Button delete;
    private AppCompatActivity activity;

    public DeleteAccountDialogFragment(){

    }

    public static DeleteAccountDialogFragment newInstance () {
        Bundle args = new Bundle();
        DeleteAccountDialogFragment fragment = new DeleteAccountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the response handler and the toasts, which need the host activity as their
        // context.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requested before the layout is inflated, so the dialog window shows no title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.dialog_fragment_delete_account, container,false);

        findViews();
        setViews();

        return view;
    }

    public void findViews(){
        cancel = view.findViewById(R.id.cancel_button);
        delete = view.findViewById(R.id.delete_button);
    }

    public void setViews(){
        cancel.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    public void delete(){
        try {
            UserManager userManager = UserManager.getInstance();
            // For example, school id 7 and user id 42 give DELETE_ACCOUNT_URL followed by
            // 7/user/42.
            String DELETE_REQUEST_URL = TenoUrls.DELETE_ACCOUNT_URL + userManager.getSchoolId() + "/user/" + userManager.getUserId();
            // Sends an empty parameter map; because this fragment is passed as the callback, the
            // outcome arrives in onResponse.
            StringRequestManager request = new StringRequestManager(
                    Request.Method.DELETE,
                    DELETE_REQUEST_URL,
                    new HashMap<>(),
                    new ResponseHandlers().new DeleteAccountResponseHandler(activity, this,true)
            );
            request.makeRequest("delete-account");
        }catch (Exception e){
            // A failure while building or sending the request is only logged, and the dialog stays
            // open since dismiss is not reached.
            e.printStackTrace();
        }
    }

    public void cancel(){
        // Clearing this flag is what keeps DeleteAccountFragment.onResume from showing the dialog
        // again.
        UserManager.getInstance().setHasCompletedDeleteAccountCycle(false);
        this.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_button:{
                cancel();
                break;
            }
            case R.id.delete_button:{
                delete();
                break;
            }
        }
    }


    @Override
    public void onResponse(boolean isAccountDelete){
        // Dismissed before the outcome is checked, so the dialog closes on both success and
        // failure.
        this.dismiss();
        if (isAccountDelete) {
            AppController.getInstance().cancelAllPendingRequests();
            Helper.deleteUser(activity);
            Toast.makeText(activity, "Account Deleted successfully", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(activity, "Couldn't delete account.Try again later.", Toast.LENGTH_SHORT).show();
        }
    }

}
