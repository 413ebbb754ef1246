/*
 * A confirmation dialog whose title, message and button use the unblock-all strings when the
 * "isAllowReply" argument is true and the block-all strings otherwise. The fragment set as its
 * target must implement OnDialogResponseListener. Confirming hands the dialog's argument bundle
 * back through onDialogResponse, and every dismissal, confirmed or cancelled, then calls
 * onDialogDismiss.
 */
package com.lanrodor.main.onetoone.list;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.OnDialogResponseListener;

public class BlockAllDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, View.OnClickListener {

    private TextView title, popupText;
    private OnDialogResponseListener dialogResponseListener = null;
    private Bundle extraData = null;
    private TextView tvBlockAll = null;
    private boolean isAllowReply = false;

    public BlockAllDialogFragment() {
    }

    /**
     * The arguments start empty, so isAllowReply reads false unless the caller adds the key before
     * the dialog is created.
     */
    public static BlockAllDialogFragment newInstance() {
        Bundle args = new Bundle();
        BlockAllDialogFragment fragment = new BlockAllDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument bundle is kept whole so the same bundle can be handed back on confirm.
        extraData = getArguments();
        isAllowReply = extraData.getBoolean("isAllowReply");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_block_all_confirmation, container, false);
        setupView(view);
        return view;
    }

    void setupView(View view) {
        // Runs while the view is built, before the dialog receives its content, as requestFeature
        // requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The target fragment must implement OnDialogResponseListener, because both onDismiss and
        // onClick call it.
        dialogResponseListener = (OnDialogResponseListener) getTargetFragment();
        title = view.findViewById(R.id.title);
        popupText = view.findViewById(R.id.popupText);
        tvBlockAll = view.findViewById(R.id.tvBlockAll);
        if (isAllowReply) {
            title.setText(R.string.str_unblock_all);
            popupText.setText(R.string.str_unblock_all_message);
            tvBlockAll.setText(R.string.str_unblock_all);
        } else {
            title.setText(R.string.str_block_all);
            popupText.setText(R.string.str_block_all_message);
            tvBlockAll.setText(R.string.str_block_all);
        }
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvBlockAll).setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Makes the dialog full width with content height; this is done in onStart because the
        // window exists by then.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also runs on cancel or a back press, not only after a button.
        dialogResponseListener.onDialogDismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvBlockAll) {
            // Only the confirm button reports a response; cancel falls through to the dismiss.
            dialogResponseListener.onDialogResponse(extraData);
        }
        // Dismissing also triggers onDismiss, so after a confirm the listener gets
        // onDialogResponse and then onDialogDismiss.
        getDialog().dismiss();
    }
}
