/*
 * Shows a two-button dialog asking the user to update the profile and reports the choice to the
 * fragment that opened it. onCreateView inflates the layout, then wires both buttons to this
 * fragment's onClick, which dispatches by view id to ok or cancel.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class CompleteProfileDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view = null;

    private Button cancel = null;

    private Button ok = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_complete_profile, container, false);
        getDialog().setTitle("Update Your Profile");
        // findViews must run before setViews, or the buttons are still null when the listeners are
        // attached.
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        cancel = (Button) view.findViewById(R.id.cancel_button);
        ok = (Button) view.findViewById(R.id.ok_button);
    }

    public void setViews() {
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
    }

    public void ok() {
        dismiss();
        // Requires a target fragment set by the opener, or getTargetFragment returns null; the
        // result carries the opener's request code and the activity's intent.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, getActivity().getIntent());
    }

    public void cancel() {
        dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                cancel();
                break;
            case R.id.ok_button:
                ok();
                break;
        }
    }
}
