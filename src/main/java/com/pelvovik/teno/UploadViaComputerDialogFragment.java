/*
 * Dialog fragment that shows the signed-in user's email address and, when OK is pressed, closes
 * itself and reports RESULT_OK to the fragment that set it as a target.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanrodor.util.UserManager;

public class UploadViaComputerDialogFragment extends DialogFragment implements View.OnClickListener {
    private View view = null;
    private Button okButton = null;
    private TextView emailTextView = null;
    private UserManager um = UserManager.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.upload_via_computer_popup, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        okButton = (Button) view.findViewById(R.id.btnOK);
        emailTextView = (TextView) view.findViewById(R.id.sentToEmail);
        // The address is appended after a space to whatever text the layout already holds, so this
        // must run after the view is inflated.
        emailTextView.append(" " + um.getEmail());
    }

    public void setViews() {
        okButton.setOnClickListener(this);
    }

    public void okClicked() {
        dismiss();
        // getTargetFragment returns null unless the caller used setTargetFragment; the intent
        // passed back is the hosting activity's own intent.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                okClicked();
                break;
        }
    }
}
