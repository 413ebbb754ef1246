/*
 * A dialog fragment built through newInstance, which attaches the given arguments, and styled with
 * the platform Theme_Dialog in onCreate. onCreateView returns null, so this class supplies no
 * content view for the dialog.
 */
package com.pelvovik.teno;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportDialogFragment extends DialogFragment {

    private View rootView;

    public static SupportDialogFragment newInstance(Bundle arguments) {
        SupportDialogFragment fragment = new SupportDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return null;
    }
}
