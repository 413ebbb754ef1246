/*
 * Shows a prompt whose OK button takes the user to the next step of payment setup, chosen from
 * values stored in UserManager. onCreateView inflates the layout, findViews binds the button and
 * setViews registers the fragment as its listener. On tap, goToEnablePaymentScreen copies the
 * payment flag, the three stage flags and the filing status into a bundle and picks a destination:
 * fee paid details when payments are enabled, GSTIN entry when no filing status is stored, and the
 * enable-payment screen otherwise.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;

public class PreEnablePaymentFragment extends Fragment implements View.OnClickListener {

    private AppCompatActivity activity = null;
    private View view = null;
    private Button okButton = null;
    private final UserManager um = UserManager.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.view = inflater.inflate(R.layout.pre_enable_payment, container, false);
        // findViews searches this.view, so the assignment above must come first.
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        okButton = view.findViewById(R.id.ok_button_pre_enable_payment);
    }

    public void setViews() {
        okButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button_pre_enable_payment) {
            goToEnablePaymentScreen();
            // The analytics event is tagged after navigation is requested, with no extra
            // properties.
            Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_do_it_now_payment.getValue(), null);
        }
    }

    public void goToEnablePaymentScreen() {
        Bundle bundle = new Bundle();
        Boolean isPaymentEnabled = um.getBooleanValue("isPaymentEnabled");
        Boolean isStage1Complete = um.getBooleanValue("isStage1Complete");
        Boolean isStage2Complete = um.getBooleanValue("isStage2Complete");
        Boolean isStage3Complete = um.getBooleanValue("isStage3Complete");
        String businessFilingStatus = um.getValue("businessFilingStatus");
        bundle.putBoolean("isPaymentEnabled", isPaymentEnabled);
        bundle.putString("businessFilingStatus", businessFilingStatus);
        bundle.putBoolean("isStage1Complete", isStage1Complete);
        bundle.putBoolean("isStage2Complete", isStage2Complete);
        bundle.putBoolean("isStage3Complete", isStage3Complete);
        // Without a filing status the GSTIN details have to be entered first
        if (isPaymentEnabled) {
            // This path navigates without the bundle, so the stage flags and filing status are not
            // passed on.
            NavHostFragment.findNavController(PreEnablePaymentFragment.this).navigate(R.id.action_preEnablePaymentFragment_to_feePaidDetailsFragment);
        } else {
            // Both null and "" count as no filing status, while a whitespace-only value such as "
            // " counts as present and leads to the enable-payment screen.
            if (businessFilingStatus == null || businessFilingStatus.equalsIgnoreCase("")) {
                NavHostFragment.findNavController(PreEnablePaymentFragment.this).navigate(R.id.action_preEnablePaymentFragment_to_enterGSTINDetailsFragment, bundle);
            } else {
                // The enable-payment screen receives the bundle with the filing status and all
                // three stage flags.
                NavHostFragment.findNavController(PreEnablePaymentFragment.this).navigate(R.id.action_preEnablePaymentFragment_to_enablePaymentFragment, bundle);
            }
        }
    }
}
