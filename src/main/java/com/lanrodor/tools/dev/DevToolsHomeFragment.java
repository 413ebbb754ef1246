/*
 * Shows three buttons that open the developer tools: a database screen as its own activity, the
 * device info fragment inside the host activity, and the Chucker network log screen.
 */
package com.lanrodor.tools.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.chuckerteam.chucker.api.Chucker;
import com.pelvovik.teno.R;

public class DevToolsHomeFragment extends Fragment implements View.OnClickListener {

    public static Fragment newInstance() {
        return new DevToolsHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev_tools_home, container, false);

        ((Button) view.findViewById(R.id.btn_open_db)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_device_info)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.btn_network_logs)).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The device info branch casts the host to DevToolsActivity, so this fragment must live
        // there. Passing this as the source adds a back stack entry, so Back returns here.
        int id = view.getId();
        if (id == R.id.btn_open_db) {
            // Opens a separate activity, so it sits outside this activity's fragment back stack.
            startActivity(new Intent(getActivity(), AndroidDatabaseManager.class));
        } else if (id == R.id.btn_device_info) {
            ((DevToolsActivity) getActivity()).showFragment(this, DeviceInfoFragment.newInstance(), true);
        } else if (id == R.id.btn_network_logs) {
            getActivity().startActivity(Chucker.getLaunchIntent(getActivity()));
        }
    }
}
