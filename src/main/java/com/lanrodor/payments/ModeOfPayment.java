/*
 * Lets the user pick credit card, debit card or net banking for a payment, then starts the PayU
 * flow. The base amount and the three per-mode totals arrive in the fragment arguments.
 * onCreateView reads the totals, derives each mode's convenience charge, labels the radio buttons
 * and preselects credit card. Each selection writes the chosen charge, total and mode name back
 * into that same arguments Bundle. The pay button stamps a fresh requestId into the Bundle and
 * hands it to a new PayuPayment, which this fragment then feeds onResume and onActivityResult
 * calls.
 */
package com.lanrodor.payments;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.callbacks.SetActionbar;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeOfPayment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,SetActionbar{
    /**
     * Each mode's charge is its total minus the base amount, rounded to two decimals. All three
     * stay null when any input fails to parse, because every parse runs before any of them is
     * assigned.
     */
    Double NB_convinienceCharge;
    /**
     * Totals are kept as the strings read from the "data" JSON, so the amount shown and forwarded
     * is exactly what arrived, not a reformatted double.
     */
    String netBankingTotalStr;
    String creditCardTotalStr;
    String debitCardTotalStr;
    RadioGroup radioGrp;
    Double DC_convinienceCharge;
    Double CC_convinienceCharge;
    PayuPayment payuPayment;
    TextView finalAmount;
    /**
     * Holds the fragment's arguments object itself. onCheckedChanged and onClick add keys to it,
     * and PayuPayment is built from it, so the mode choice reaches the payment through this
     * Bundle.
     */
    Bundle bundle;
    MainActivity activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_mode ,container, false);

        try{
            bundle =  getArguments();

            activity=(MainActivity)getActivity();
            setActionBarTitle(activity);
            setActionBarHome(activity);

            JSONObject data;
            // "data" is a JSON string in the arguments. A missing total key throws JSONException,
            // which skips all the view setup below and returns a bare layout.
            data = new JSONObject(bundle.getString("data"));
            creditCardTotalStr = data.getString("creditCardTotal");
            debitCardTotalStr = data.getString("debitCardTotal");
            netBankingTotalStr  = data.getString("netBankingTotal");

            // This must run after the three totals are read, because it parses them. If any parse
            // fails, all three charges stay null and the view is returned without labels or listeners.
            populateConvinienceChargesValue();
            if (CC_convinienceCharge == null) {
                return view;
            }

            RadioButton debitRadioBtn = view.findViewById(R.id.debitSel);
            RadioButton creditRadioBtn =  view.findViewById(R.id.creditSel);
            RadioButton netBankingRadioBtn = view.findViewById(R.id.netBank);

            // The label uses Double's default string form, so a charge of 20.5 shows as "+ ₹
            // 20.5*", not 20.50.
            debitRadioBtn.setText("Debit card \n + ₹ "+ DC_convinienceCharge +"*" );
            creditRadioBtn.setText("Credit card \n + ₹ "+ CC_convinienceCharge +"*" );
            netBankingRadioBtn.setText("Net Banking \n + ₹ "+ NB_convinienceCharge + "*" );

            finalAmount = view.findViewById(R.id.finalAmount);
            Button payNow = view.findViewById(R.id.paynow);
            payNow.setOnClickListener(this);

            radioGrp = view.findViewById(R.id.paymentSel);
            radioGrp.setOnCheckedChangeListener(this);
            // Checking credit card here fires onCheckedChanged through the listener attached just
            // above. The Bundle therefore holds the credit-card charge, total and mode, and the
            // final amount is shown, before any tap. Attaching the listener after this call would
            // leave them unset until the user changed the selection.
            radioGrp.check(R.id.creditSel);

        }catch(JSONException e){
            ErrorReportProvider.logError(e);
        }
        return view;
    }

    private void populateConvinienceChargesValue() {
        try{

            String baseValue = bundle.getString("amount");
            // A missing "amount" makes Double.valueOf throw NullPointerException and a non-numeric
            // one NumberFormatException. The broad catch below covers both.
            double baseValueDouble = Double.valueOf(baseValue);

            double creditCardTotalDouble = Double.valueOf(creditCardTotalStr);
            double debitCardTotalDouble = Double.valueOf(debitCardTotalStr);
            double netBankingTotalDouble = Double.valueOf(netBankingTotalStr);

            // Rounding to cents hides float error in the subtraction: a difference stored as
            // 20.349999… becomes 2034.999… after multiplying, rounds to 2035, and ends as 20.35.
            CC_convinienceCharge= Math.round((creditCardTotalDouble - baseValueDouble)*100.0)/100.0;
            DC_convinienceCharge= Math.round((debitCardTotalDouble - baseValueDouble)*100.0)/100.0;
            NB_convinienceCharge= Math.round((netBankingTotalDouble - baseValueDouble)*100.0)/100.0;

        }catch(Exception e){
            ErrorReportProvider.logError(e);

        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onResume() {
        // Before Pay now is first tapped, payuPayment is null, so nothing is resumed.
        if(payuPayment != null) {
            if (payuPayment.hasPendingTransaction()) {
                payuPayment.launchActivityForResult();
            }
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
        } else {
            long now = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results reach only the PayuPayment from the latest Pay now tap. Before any tap they are
        // dropped, and super is not called.
        if (payuPayment != null) {
            payuPayment.onPayuResponse(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.paynow :
                // Every tap writes a new random requestId into the shared Bundle and replaces
                // payuPayment. Repeat taps therefore start separate requests, and only the latest
                // one receives resume and result callbacks.
                bundle.putString("requestId", UUID.randomUUID().toString());
                payuPayment = new PayuPayment(getActivity(), this, bundle);
                payuPayment.navigateToPayU();
                break;

            default :
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Reads the group's current checked id rather than the passed one. An id matching no case,
        // such as -1 after a clear, leaves the Bundle and the final amount unchanged.
        switch (radioGroup.getCheckedRadioButtonId()){
            // putDouble unboxes the charge. This is non-null here because the listener is only
            // attached after the charges have parsed.
            case R.id.debitSel : bundle.putDouble("convinienceCharge", DC_convinienceCharge);
                                 bundle.putString("totalAmount", debitCardTotalStr);
                                 bundle.putString("paymentMode", "Debit Cards");
                                 setFinalAmount(debitCardTotalStr);
                                 break;

            case R.id.netBank : bundle.putDouble("convinienceCharge", NB_convinienceCharge);
                                bundle.putString("totalAmount", netBankingTotalStr);
                                bundle.putString("paymentMode", "Net Banking");
                                setFinalAmount(netBankingTotalStr);
                                break;

            case R.id.creditSel : bundle.putDouble("convinienceCharge", CC_convinienceCharge);
                                  bundle.putString("totalAmount", creditCardTotalStr);
                                  bundle.putString("paymentMode", "Credit Cards");
                                  setFinalAmount(creditCardTotalStr);
                                  break;
        }
    }

    private void setFinalAmount(String amount) {
        finalAmount.setText("₹" + amount);
    }

    @Override
    public void setActionBarTitle(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity; activity.setActionBarAndSubtitle("Select payment mode", null); }

    @Override
    public void setActionBarHome(androidx.appcompat.app.AppCompatActivity compatActivity) { MainActivity activity = (MainActivity) compatActivity;
        activity.setDrawerVisibility(false);
        activity.setActionBarHomeIcon(true,false);
    }
}
