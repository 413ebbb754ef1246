/*
 * The second step of a payment flow offers three payment modes: credit card, debit card and net
 * banking. Each mode shows a convenience charge, worked out as that mode's total from the "data"
 * JSON argument minus the "amount" argument. Choosing a mode writes the charge, the total and the
 * mode into the fragment's arguments Bundle, and the total is then shown. Pay Now checks that a
 * mode is chosen, adds a random requestId, and hands the same Bundle to PayuPayment, which starts
 * the gateway. Results come back through onActivityResult, and a transaction still pending is
 * relaunched in onResume.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kofigyan.stateprogressbar.StateProgressBar;
import com.pelvovik.teno.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents.EventName;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ModeOfPaymentFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    AppCompatActivity activity;
    public View view;
    RadioButton debitRadioBtn, creditRadioBtn, netBankingRadioBtn;
    Button payNow;
    RadioGroup radioGrp;
    /**
     * Filled only by validateInputs with the label of the checked mode; it is empty when no mode
     * is checked.
     */
    public String selectedMode = "";
    public String rupeesString = "";
    /**
     * Stays null until Pay Now passes validation; onResume and onActivityResult do nothing until
     * then.
     */
    PayuPayment payuPayment;
    public StateProgressBar progress_payment;
    String creditCardTotalStr;
    String debitCardTotalStr;
    String netBankingTotalStr;
    TextView hintText;
    TextView finalAmount;
    TextView termsAndConditionsTV;
    TextView selectModOfPaymentTV;
    /**
     * The three charges stay null unless populateConvinienceChargesValue parses every input;
     * onCreateView uses that null to skip wiring the views.
     */
    Double CC_convinienceCharge;
    Double DC_convinienceCharge;
    Double NB_convinienceCharge;
    /**
     * The arguments Bundle itself. onCheckedChanged and onClickPayButton write into it, and
     * PayuPayment receives it, so its keys carry the choices into the payment.
     */
    Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mode_of_payment, container, false);
        try {
            bundle = getArguments();
            // "data" must be JSON holding creditCardTotal, debitCardTotal and netBankingTotal. A
            // missing key throws JSONException, which is logged, and the view is returned without
            // listeners.
            JSONObject response = new JSONObject(bundle.getString("data"));
            creditCardTotalStr = response.getString("creditCardTotal");
            debitCardTotalStr = response.getString("debitCardTotal");
            netBankingTotalStr = response.getString("netBankingTotal");
            rupeesString = activity.getResources().getString(R.string.rupeesTxt);
            populateConvinienceChargesValue();
            // All three charges are assigned together, and only after all four numbers parse. A
            // null credit charge therefore means parsing failed, and the view is returned without
            // any listeners or labels.
            if (CC_convinienceCharge == null) {
                return view;
            }
            findViews();
            setViews();
        }catch (JSONException e){
            ErrorReportProvider.logError(e);
        }
        return view;
    }

    public void findViews() {
        debitRadioBtn = view.findViewById(R.id.debitSel);
        creditRadioBtn = view.findViewById(R.id.creditSel);
        netBankingRadioBtn = view.findViewById(R.id.netBank);
        hintText = view.findViewById(R.id.hintText);
        finalAmount = view.findViewById(R.id.finalAmount);
        payNow = view.findViewById(R.id.pay_now_button_mode_of_payment_fragment);
        radioGrp = view.findViewById(R.id.paymentSel);
        termsAndConditionsTV = view.findViewById(R.id.termsConditionsTV);
        selectModOfPaymentTV = view.findViewById(R.id.selectModeOfPaymentTV);
        progress_payment = view.findViewById(R.id.stateProgressBar);
    }

    public void setViews() {
        debitRadioBtn.setText("Debit card ");
        creditRadioBtn.setText("Credit card ");
        netBankingRadioBtn.setText("Net Banking ");

        Spannable asterisk = new SpannableString("*");
        asterisk.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redF4)), 0, asterisk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        asterisk.setSpan(new SuperscriptSpan(), 0, asterisk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        asterisk.setSpan(new RelativeSizeSpan(0.7f), 0, asterisk.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Spannable asteriskRed = new SpannableString("*");
        asteriskRed.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.redF4)), 0, asteriskRed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        asteriskRed.setSpan(new RelativeSizeSpan(0.9f), 0, asteriskRed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The charge is a Double joined into the string, so a charge of 12.5 shows as "( +
        // <rupees> 12.5 )" and a whole charge of 20 shows as "20.0".
        Spannable DCText = new SpannableString("( + "+rupeesString+" "+DC_convinienceCharge+" )");
        DCText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey9E)), 0, DCText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        debitRadioBtn.append(DCText);
        Spannable CCText = new SpannableString("( + "+rupeesString+" "+CC_convinienceCharge+" )");
        CCText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey9E)), 0, CCText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        creditRadioBtn.append(CCText);
        Spannable NBText = new SpannableString("( + "+rupeesString+" "+NB_convinienceCharge+" )");
        NBText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey9E)), 0, NBText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        netBankingRadioBtn.append(NBText);

        // Keeps the hint text from the layout and puts a red asterisk and a space in front of it.
        CharSequence hint = hintText.getText();
        hintText.setText(asteriskRed);
        hintText.append(" "+hint);

        payNow.setOnClickListener(this);
        // Mode selection is wired only here, after the charges are known. This is why
        // onCheckedChanged can unbox them.
        radioGrp.setOnCheckedChangeListener(this);

        Spannable asteriskBlue = new SpannableString("*");
        asteriskBlue.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueTermsConditions)), 0, asteriskBlue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        asteriskBlue.setSpan(new RelativeSizeSpan(0.9f), 0, asteriskBlue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsAndConditionsTV.setText(asteriskBlue);
        termsAndConditionsTV.append(" "+activity.getResources().getString(R.string.strTermsAndConditions));
        termsAndConditionsTV.setOnClickListener(this);

        String[] stringArray = getResources().getStringArray(R.array.progressBarItems);
        progress_payment.setStateDescriptionData(stringArray);
        // The payment progress bar marks the second of the states listed in progressBarItems.
        progress_payment.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
    }


    private void populateConvinienceChargesValue() {
        try{
            // A missing "amount" or any non-numeric total throws. The catch logs it and leaves
            // every charge null.
            Double amount = Double.valueOf(bundle.getString("amount"));
            Double CCTotal = Double.valueOf(creditCardTotalStr);
            Double DCTotal = Double.valueOf(debitCardTotalStr);
            Double NBTotal = Double.valueOf(netBankingTotalStr);
            // The charge is rounded to two decimals. For example, total 1023.456 and amount 1000
            // give 23.456, then 2345.6 after multiplying, 2346 after rounding, and 23.46 after
            // dividing.
            CC_convinienceCharge = ((double) Math.round(((CCTotal - amount) * 100))) / 100;
            DC_convinienceCharge = ((double) Math.round(((DCTotal - amount) * 100))) / 100;
            NB_convinienceCharge = ((double) Math.round(((NBTotal - amount) * 100))) / 100;
        }catch (Exception e){
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // When the user comes back while a started transaction is still pending, the gateway
        // activity is launched again.
        if (payuPayment != null && payuPayment.hasPendingTransaction()) {
            payuPayment.launchActivityForResult();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        long time = System.currentTimeMillis()/1000;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on once a payment has started; PayuPayment gets the request code
        // to handle it.
        if (payuPayment != null) {
            payuPayment.onPayuResponse(requestCode, resultCode, data);
        }
    }

    public void showTotalAmount(){
        // Runs after each mode choice. It swaps the "select a mode" prompt for the terms link and
        // the final amount.
        selectModOfPaymentTV.setVisibility(View.GONE);
        termsAndConditionsTV.setVisibility(View.VISIBLE);
        finalAmount.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_now_button_mode_of_payment_fragment:
                onClickPayButton();
                break;
            case R.id.termsConditionsTV:
                redirectToTermsConditions();
                break;
        }
    }

    public void onClickPayButton(){
        // If no mode is checked, the prompt turns red instead of starting a payment.
        if(validateInputs()) {
            HashMap<String, String> payuHashMap = new HashMap<String, String>();
            payuHashMap.put("paymentMode", bundle.getString("paymentMode"));
            selectModOfPaymentTV.setTextColor(getResources().getColor(R.color.grey600));
            // Each valid tap gets a new UUID requestId and a new PayuPayment, which replaces any
            // earlier one.
            bundle.putString("requestId", UUID.randomUUID().toString());
            payuPayment = new PayuPayment(activity, this, bundle);
            payuPayment.navigateToPayU();

        }
        else{
            selectModOfPaymentTV.setTextColor(getResources().getColor(R.color.redF4));
        }
        // The tap event is recorded whether or not validation passed.
        Helper.tagCleverTapEvent(EventName.tap_pay_securely_payment.getValue(),null);
    }

    public void redirectToTermsConditions(){
        Uri uri = Uri.parse("https://app.example/termsOfUse");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // A chooser lets the user pick the app that opens the terms page.
        startActivity(Intent.createChooser(intent,"Open"));
    }

    public boolean validateInputs() {
        selectedMode = "";
        // Maps the checked radio id to a label. With nothing checked the label stays "" and the
        // method returns false.
        if(radioGrp.getCheckedRadioButtonId() == R.id.creditSel) {
            selectedMode ="Credit Cards";
        } else if(radioGrp.getCheckedRadioButtonId() == R.id.debitSel) {
            selectedMode = "Debit Cards";
        } else if(radioGrp.getCheckedRadioButtonId() == R.id.netBank) {
            selectedMode = "Net Banking";
        }
        if (selectedMode != null && !selectedMode.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's current checked id rather than checkedId. A cleared group (-1) falls
        // into default, and the Bundle is left unchanged.
        switch(group.getCheckedRadioButtonId()) {
            case R.id.creditSel:
                // Each case stores the mode's rounded charge, the mode's total string exactly as
                // received, and the same mode label that validateInputs uses.
                bundle.putDouble("convinienceCharge",CC_convinienceCharge);
                bundle.putString("totalAmount",creditCardTotalStr);
                bundle.putString("paymentMode","Credit Cards");
                setFinalAmount(creditCardTotalStr);
                showTotalAmount();
                Helper.tagCleverTapEvent(EventName.tap_credit_payment.getValue(),null);
                break;
            case R.id.debitSel:
                bundle.putDouble("convinienceCharge",DC_convinienceCharge);
                bundle.putString("totalAmount",debitCardTotalStr);
                bundle.putString("paymentMode","Debit Cards");
                setFinalAmount(debitCardTotalStr);
                showTotalAmount();
                Helper.tagCleverTapEvent(EventName.tap_debit_payment.getValue(),null);
                break;
            case R.id.netBank:
                bundle.putDouble("convinienceCharge",NB_convinienceCharge);
                bundle.putString("totalAmount",netBankingTotalStr);
                bundle.putString("paymentMode","Net Banking");
                setFinalAmount(netBankingTotalStr);
                showTotalAmount();
                Helper.tagCleverTapEvent(EventName.tap_net_banking_payment.getValue(),null);
                break;
            default:
                break;
        }
    }

    private void setFinalAmount(String totalAmount){
        // No space is added, so a total of "1023.46" is shown as the rupees text followed directly
        // by 1023.46.
        finalAmount.setText(rupeesString + totalAmount);
    }
}
