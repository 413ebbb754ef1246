/*
 * Shows a dialog that inflates a fixed score layout and nothing more; no values are passed in or
 * bound to its views.
 */
package com.lanrodor.mathgame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelvovik.teno.R;

public class ScoreDialogFragment extends DialogFragment implements View.OnClickListener {

    private View view;

    /**
     * Passes an empty argument bundle; the dialog has no inputs.
     */
    public static ScoreDialogFragment newInstance() {
        Bundle args = new Bundle();
        ScoreDialogFragment fragment = new ScoreDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is returned unchanged, with no views looked up or listeners attached.
        view = inflater.inflate(R.layout.dialog_fragment_alien_attack_game_score, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
