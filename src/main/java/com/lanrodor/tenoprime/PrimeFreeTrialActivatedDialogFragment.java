/*
 * Shows a non-cancelable dialog confirming a free trial and relays taps to the fragment that
 * opened it. onCreateView inflates the layout, then findViews must run before setViews, because
 * setViews wires listeners on the found views and takes the target fragment as an
 * OnDialogResponseListener. The explore button and the surrounding layout both send
 * onDialogResponse(null) and dismiss, and each dismissal then reports onDialogDismiss.
 */
package com.lanrodor.tenoprime;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;

public class PrimeFreeTrialActivatedDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener{


    private OnDialogResponseListener dialogResponseListener;
    private View view = null;
    private ImageView cancelButton = null;
    private Button exploreBtn = null;
    private RelativeLayout rlFreeTrialActivated = null;

    public static PrimeFreeTrialActivatedDialogFragment newInstance() {

        Bundle b = new Bundle();

        PrimeFreeTrialActivatedDialogFragment fragment = new PrimeFreeTrialActivatedDialogFragment();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_prime_free_trial_activated, container, false);

        findViews();
        setViews();

        return view;
    }

    public void findViews() {

        cancelButton = (ImageView) view.findViewById(R.id.iv_cancel);
        exploreBtn = (Button) view.findViewById(R.id.btn_explore);
        rlFreeTrialActivated = (RelativeLayout) view.findViewById(R.id.rlFreeTrialActivated);
    }

    public void setViews() {

        // This runs from onCreateView, before the dialog's content is set, because requestFeature
        // fails once content exists. The cancel icon is hidden and back or outside dismissal is
        // disabled, leaving the explore path to close the dialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        cancelButton.setVisibility(View.GONE);

        // The opener must call setTargetFragment with a fragment that implements
        // OnDialogResponseListener; otherwise this cast throws, or a missing target leaves the
        // listener null for onDismiss.
        dialogResponseListener = (OnDialogResponseListener) getTargetFragment();

        cancelButton.setOnClickListener(this);
        exploreBtn.setOnClickListener(this);
        rlFreeTrialActivated.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sizing is applied in onStart, once the dialog window is set up, so the dialog wraps its
        // content instead of taking the default width.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        dialogResponseListener.onDialogDismiss();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.iv_cancel:
                onCancelClick();
                break;

            case R.id.btn_explore:
            case R.id.rlFreeTrialActivated:
                onExploreBtnClick();
                break;
        }
    }

    public void onCancelClick() {
        getDialog().dismiss();
    }

    public void onExploreBtnClick() {
        // Dismissing triggers onDismiss, so the target receives onDialogResponse first and then
        // onDialogDismiss.
        dialogResponseListener.onDialogResponse(null);
        getDialog().dismiss();
    }
}
