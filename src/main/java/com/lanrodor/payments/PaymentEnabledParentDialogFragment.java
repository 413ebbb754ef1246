/*
 * A confirmation dialog with a cancel icon and an OK button reports back to its target fragment.
 * The target is cast to OnDialogResponseListener when the views are set up. OK dismisses the
 * dialog and then calls onDialogResponse(null). Every dismissal, whether from cancel, OK or
 * elsewhere, also calls onDialogDismiss. Without a target fragment, neither callback runs.
 */
package com.lanrodor.payments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;

public class PaymentEnabledParentDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    private View view = null;
    private ImageView cancelButton = null;
    private Button okButton = null;
    private OnDialogResponseListener dialogResponseListener;

    public static PaymentEnabledParentDialogFragment newInstance() {
        Bundle args = new Bundle();
        PaymentEnabledParentDialogFragment fragment = new PaymentEnabledParentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_payment_enabled_for_parent, container, false);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        cancelButton = view.findViewById(R.id.cancel_button);
        okButton = view.findViewById(R.id.okButton);
    }

    public void setViews() {
        // Requested while the view is being created, before the dialog is shown, so the window
        // gets no title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (getTargetFragment() != null) {
            // A target fragment must implement OnDialogResponseListener, or this cast throws.
            dialogResponseListener = (OnDialogResponseListener) getTargetFragment();
        }
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists in onStart, so the dialog is stretched to full width here, with its
        // height wrapping the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogResponseListener != null) {
            // Runs for every dismissal, so after OK the listener receives both this and
            // onDialogResponse.
            dialogResponseListener.onDialogDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancel_button:
                onCancelClick();
                break;
            case R.id.okButton:
                onOkButtonClick();
        }
    }

    /**
     * Cancel only dismisses the dialog, so the listener hears only onDialogDismiss.
     */
    public void onCancelClick() {
        getDialog().dismiss();
    }

    public void onOkButtonClick() {
        getDialog().dismiss();
        if (dialogResponseListener != null) {
            dialogResponseListener.onDialogResponse(null);
        }
    }

}
