/*
 * Shows a confirmation screen after a request is submitted. Its OK button clears the pending
 * school-PIN flag, then pops the back stack, or opens role selection when the stack is empty.
 */
package com.pelvovik.teno.registration;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.sharedpreferences.UserManager;

public class RequestSubmitted extends Fragment implements View.OnClickListener {

    private View view;
    private Button okBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.registration_info, container, false);
        Log.d("Teno", " REQUEST_SUBMITTTED ");
        setCustomActionBar();
        findViews();
        // The fragment itself receives the click through its onClick.
        okBtn.setOnClickListener(RequestSubmitted.this);
        return view;
    }

    /**
     * Casts the host to MainActivity, so this fragment must be attached to one.
     */
    public void setCustomActionBar() {
        ((MainActivity) getActivity()).setCustomActionBarAndSubtitleCopy(FragmentEnum.REQUEST_SUBMITTED, getResources().getString(R.string.title_request_submitted), null);
    }

    public void findViews() {
        okBtn = (Button) view.findViewById(R.id.okBtn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okBtn:
                // The flag is reset before navigating, on both paths.
                UserManager.getInstance().setBooleanValue("schoolPinRequested", false);
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) // if the back stack is empty, go directly to role selection
                    getActivity().getSupportFragmentManager().popBackStack(null, 1);
                else {
                    // Only the empty-stack path resets the school-select route flag before opening
                    // role selection.
                    UserManager.getInstance().setViaSchoolSelectRoute(false);
                    Helper.showFragment(getActivity(), RequestSubmitted.this, FragmentEnum.ROLESELECT, false);
                }
                break;
        }
    }
}
