/*
 * Collects a business filing status, an optional GSTIN and a school address, checks them, and
 * submits them as one payment-setup stage. Tapping the status row opens a dialog whose
 * RecyclerView lists optionList. Each row's click comes back to the same onClick, which reads the
 * row holder from the clicked view's tag and stores the choice in selectedBusinessFillingStatus.
 * Submit runs validateInputs and then submitDetailsToServer. That method sends the status as a
 * 1-based index through Helper.submitStagesOfPayment and saves the entered values in UserManager.
 * Moving to the next screen happens later, when a local "updateUi" broadcast arrives with action
 * "stagesUpdated" and triggers stagesUpdated.
 */
package com.lanrodor.payments;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoUtilities;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import org.json.JSONObject;

public class EnterGSTINDetailsFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout businessFillingStatusRl;
    private TextView businessFillingStatusName;
    private TextView errorBusinessFillingStatus;
    private TextView errorGSTIN;
    private TextView errorSchoolAddress;
    private Button submit;
    private EditText gstinEditText;
    private EditText schoolAddressEditText;
    private Dialog businessFillingStatusDialog;
    /**
     * The order here matters because the submitted status code is this array's index plus one. For
     * example, "Trust" is sent as 3, so reordering or inserting entries changes what the server
     * receives.
     */
    private final String[] optionList = new String[]{"Proprietorship","Partnership","Trust","Societies","Private Limited","Public Limited","LLP","Individual"};
    /**
     * Stays null until a row is picked in the dialog. validateInputs blocks submission while it is
     * null or empty, and onBindViewHolder compares against it to check the matching radio button.
     */
    private String selectedBusinessFillingStatus;
    /**
     * Holds the fragment arguments captured in onCreateView, which stagesUpdated passes unchanged
     * to the next destination.
     */
    private Bundle bundle;
    /**
     * Set in onAttach and null if the context is not an Activity. It is used for the dialog, the
     * broadcast manager, hiding the keyboard and the snackbar.
     */
    private AppCompatActivity activity;

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity ? (AppCompatActivity) context : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.enter_gstin_details_fragment, container, false);

        // Views must be looked up before setViews attaches listeners to them.
        findViews(layout);
        setViews(layout);
        bundle = getArguments();
        return layout;
    }

    public void findViews(View view){

        businessFillingStatusRl = (RelativeLayout) view.findViewById(R.id.businessFillingRelativeLayout);
        businessFillingStatusName = (TextView) view.findViewById(R.id.businessStatusName);
        errorBusinessFillingStatus = (TextView) view.findViewById(R.id.errorBusinessStatus);
        errorGSTIN = (TextView) view.findViewById(R.id.errorGSTIN);
        errorSchoolAddress = (TextView) view.findViewById(R.id.errorSchoolAddress);
        gstinEditText = (EditText) view.findViewById(R.id.GSTINEditText);
        schoolAddressEditText = (EditText) view.findViewById(R.id.schoolAddress);
        submit = (Button) view.findViewById(R.id.submitGSTINDetails);
    }

    public void setViews(View view){
        submit.setOnClickListener(this);
        businessFillingStatusRl.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches only local broadcasts with action "updateUi". The receiver then filters further
        // on the "action" extra.
        IntentFilter in = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver,
                in);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the status row, every dialog row and the submit button, so each case
        // is keyed on the clicked view's id.
        switch(v.getId()){

            case R.id.businessFillingRelativeLayout:
                openBusineesFillingStatusSelection();
                break;
            case R.id.root_layout:
                // Dialog rows land here through the listener set in BusinessFillingStatusHolder.
                // statusName was filled in onBindViewHolder for the row that was clicked.
                BusinessFillingStatusHolder holder=(BusinessFillingStatusHolder)v.getTag();
                if (businessFillingStatusDialog != null && businessFillingStatusDialog.isShowing()) {
                    businessFillingStatusDialog.dismiss();
                }
                // Picking a status closes the dialog, shows the name and clears any earlier status
                // error.
                selectedBusinessFillingStatus = (holder.statusName);
                businessFillingStatusName.setText(holder.statusName);
                errorBusinessFillingStatus.setVisibility(View.GONE);
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_business_status_payment.getValue(),null);
                break;
            case R.id.submitGSTINDetails:

                validateAndSubmitDetails();
                // The analytics event is tagged whether or not validation passed.
                Helper.tagCleverTapEvent(AnalyticsEvents.EventName.tap_submit_enable_payment.getValue(),null);
                break;
        }
    }

    public void openBusineesFillingStatusSelection(){
        try {
            // A new dialog and a fresh adapter are built on every tap, so the radio buttons
            // reflect the current selection each time.
            businessFillingStatusDialog = new Dialog(activity);
            businessFillingStatusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            businessFillingStatusDialog.setContentView(R.layout.dialog_select_class);
            final RecyclerView recyclerView = (RecyclerView) businessFillingStatusDialog.findViewById(R.id.recycler_view_class);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(TenoContext.getInstance());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            MyAdapter adapter = new MyAdapter();
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            businessFillingStatusDialog.show();
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Row holder for the dialog list. statusName and position are filled in onBindViewHolder, and
     * the holder is set as the item view's tag so onClick can read the name back.
     */
    class BusinessFillingStatusHolder extends RecyclerView.ViewHolder {
        public RadioButton radio_button;
        public TextView tv_class_name;
        public int position;
        public RelativeLayout rootLayout;
        public String statusName;

        public BusinessFillingStatusHolder(View itemView) {
            super(itemView);
            rootLayout=(RelativeLayout) itemView.findViewById(R.id.root_layout);
            // Row clicks are routed to the fragment's onClick under the R.id.root_layout case.
            rootLayout.setOnClickListener(EnterGSTINDetailsFragment.this);
            tv_class_name = (TextView) itemView.findViewById(R.id.class_name);
            radio_button = (RadioButton) itemView.findViewById(R.id.radio_btn);
            itemView.setTag(this);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<BusinessFillingStatusHolder> {

        @Override
        public BusinessFillingStatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_name_row, parent, false);
            return new BusinessFillingStatusHolder(v);
        }

        @Override
        public void onBindViewHolder(BusinessFillingStatusHolder holder, int position) {
            try {
                String statusName = optionList[position];
                holder.tv_class_name.setText(statusName);
                // A case-insensitive match marks the current choice, so no row is checked before
                // the first pick.
                boolean checked = selectedBusinessFillingStatus != null && selectedBusinessFillingStatus.equalsIgnoreCase(statusName);
                holder.radio_button.setChecked(checked);
                holder.position = position;
                holder.statusName = statusName;
            }
            catch(Exception e){
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public int getItemCount() {
            return optionList.length;
        }

    }

    /**
     * Details are submitted only when every check passes; otherwise validateInputs has already
     * shown the reason.
     */
    public void validateAndSubmitDetails(){
        try{
            if(validateInputs()){
                submitDetailsToServer();
            }
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Checks run in a fixed order (status, then GSTIN, then address) and stop at the first
     * failure, so at most one error label is visible at a time.
     */
    public Boolean validateInputs(){
        String GSTIN = gstinEditText.getText().toString().trim();
        String schooAddress = schoolAddressEditText.getText().toString().trim();

        // All error labels are hidden first so an error from a field that is now correct does not
        // linger.
        errorBusinessFillingStatus.setVisibility(View.GONE);
        errorGSTIN.setVisibility(View.GONE);
        errorSchoolAddress.setVisibility(View.GONE);

        if(selectedBusinessFillingStatus == null || selectedBusinessFillingStatus.equalsIgnoreCase("")) {
            errorBusinessFillingStatus.setVisibility(View.VISIBLE);
            errorBusinessFillingStatus.setText(getResources().getString(R.string.errorBusinessFillingStatus));
            return false;
        }
        // GSTIN is optional: an empty field skips its check entirely, while any non-empty text
        // must pass TenoValidations.validateGSTIN.
        if(GSTIN.length()>0) {
            TenoValidations validations = TenoValidations.validateGSTIN(GSTIN);
            if (!validations.isValid) {
                errorGSTIN.setVisibility(View.VISIBLE);
                errorGSTIN.setText(validations.errorMessage);
                return false;
            }
        }
        // The address is always validated, whether empty or not.
        TenoValidations validations=TenoValidations.validateSchooladdress(schooAddress);
        if (!validations.isValid) {
            errorSchoolAddress.setVisibility(View.VISIBLE);
            errorSchoolAddress.setText(validations.errorMessage);
            return false;
        }
        return true;
    }

    public void submitDetailsToServer(){
        TenoUtilities.getInstance().hideSoftKeyboard(activity);
        // Status is sent as its 1-based position in optionList, 0 if not found
        int statusPosition =0;
        for (int i =0;i<optionList.length;i++){
            // The match is case-insensitive, the same as in onBindViewHolder.
            if(optionList[i].equalsIgnoreCase(selectedBusinessFillingStatus)) {
                statusPosition = (i+1);
                break;
            }
        }
        String schoolGSTIN = gstinEditText.getText().toString().trim();
        String schoolAddress = schoolAddressEditText.getText().toString().trim();
        try{
            JSONObject params = new JSONObject();
            UserManager userManager = UserManager.getInstance();

            params.put("businessFilingStatus",statusPosition);
            params.put("schoolAddr",schoolAddress);

            // GSTIN is sent and stored only when non-empty, so a blank entry does not overwrite a
            // stored GSTIN here.
            if(schoolGSTIN.length()>=1) {
                params.put("schoolGSTIN", schoolGSTIN);
                userManager.setSchoolGSTIN(schoolGSTIN);
            }
            // Local values are saved after the stage submission is started. Navigation does not
            // follow from this method; it waits for the "stagesUpdated" broadcast.
            Helper.submitStagesOfPayment(params,activity);
            Helper.tagCleverTapEvent(CleverTapEvents.GSTINDETAILSSUBMITED.getValue(),null);
            userManager.setBusinessFilingStatus(selectedBusinessFillingStatus);
            userManager.setSchoolAddress(schoolAddress);
        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }
    public void stagesUpdated(){
        try{
            // Pops the back stack down to nav_graph_payment_setup, keeping that entry, before
            // navigating to the enable-payment screen.
            NavOptions navOptions=new NavOptions.Builder().setPopUpTo(R.id.nav_graph_payment_setup, false).build();
            NavHostFragment.findNavController(this). navigate(R.id.action_enterGSTINDetailsFragment_to_enablePaymentFragment,bundle,navOptions);
            Helper.showSimpleTextOnSnackBar(activity , getResources().getString(R.string.strSchoolDetailsUpdated));

        }
        catch(Exception e){
            ErrorReportProvider.logError(e);
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extras bundle or action throws here and is only logged. Any action
                // other than "stagesUpdated" is ignored.
                String action = intent.getExtras().getString("action");
                if (action.equalsIgnoreCase("stagesUpdated")) {
                    stagesUpdated();
                }
            }
            catch(Exception e){
                ErrorReportProvider.logError(e);
            }
        }
    };

}
