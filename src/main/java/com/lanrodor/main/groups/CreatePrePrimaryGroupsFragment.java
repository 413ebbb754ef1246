/*
 * Lets the user set up pre-school standards and divisions, either as a continuous range of four
 * fixed standards or as custom-named ones, and submits them as two JSON arrays. A radio group
 * switches between the recommended and custom panels. In the recommended panel, the "from" and
 * "to" texts open a dialog listing the standards, and tapping a row stores the pick on whichever
 * side isFromStandard names. Save validates the active mode, disables itself and passes the arrays
 * to CreateSystemGroupsNetworkHandler. A local broadcast then re-enables the button, and on
 * success the created names go into a view model shared across the create-groups navigation graph.
 */
package com.lanrodor.main.groups;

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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.util.RadioGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatePrePrimaryGroupsFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    /**
     * Set in onAttach and used as the context for the dialog, toasts, broadcasts and the network
     * call; null when the attached context is not an Activity.
     */
    private AppCompatActivity activity;
    private Button saveButton;
    private RadioGroup groupTypesRadioGroup;
    private RadioButton radioButtonRecomendedGroups, radioButtonCustomGroups;
    private RelativeLayout recommendedGroupsRl, customGroupsRL;
    private TextView fromStdText, selectToStdTxt, errorSelectFromStd,
            erroSelectToStd, errorEnterCustomGroupName;
    /**
     * An empty string means that side has not been picked yet, which
     * validateRecommendedPrimaryGroupsRange reports as an error.
     */
    private String selectedFromGroup="", selectedToGroup="";
    private EditText editTextDivisions, editTextPlayGroupName, editTextNurseryGroupName, editTextJrKgGroupName,
            editTextSrKgGroupName, editTextDivisionsCustomGroups;
    /**
     * Chooses which side the open dialog edits: the adapter reads it to check the current pick,
     * and setStandardSelected reads it to store the tap. onClick sets it before each dialog opens.
     */
    Boolean isFromStandard = true;
    /**
     * Positions in standards. Both start at 0 (Playgroup) until the user picks, so the range check
     * alone cannot tell "unpicked" from "Playgroup".
     */
    private int selectedFromIndex, selectedToIndex;
    private TextView errorPlayGroupName, errorNurseryGroupName, errorJrKgGroupName, errorSrKgGroupName;
    private NavController navController;
    /**
     * Obtained from the create-groups graph's back stack entry, so it outlives this fragment and
     * is shared with other destinations in that graph.
     */
    private CreateSystemGroupViewModel viewModel;
    /**
     * The order here is the range order: submitPrimaryGroups walks indexes from the "from" pick to
     * the "to" pick, and the custom branch maps each field to a fixed slot by position.
     */
    private final String[] standards = {"Playgroup", "Nursery", "Jr.Kg", "Sr.Kg"};

    /**
     * One JSONObject per entry of standards, in the same order, so an adapter position equals an
     * index into standards.
     */
    private ArrayList<JSONObject> standardNameList;
    private Dialog standardNameDialog;
    /**
     * Root view from onCreateView; findViews looks every widget up inside it.
     */
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: addStandards fills the list the dialog adapter reads, and
        // findViews must run before setViews because setViews attaches listeners to the fields
        // findViews fills.
        v = inflater.inflate(R.layout.create_pre_primary_groups_fragment, container, false);
        navController = NavHostFragment.findNavController(this);
        viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.nav_graph_create_groups))
                .get(CreateSystemGroupViewModel.class);
        addStandards();
        findViews();
        setViews();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    public void findViews(){
        saveButton = (Button) v.findViewById(R.id.savePrimaryGroupsButton);
        groupTypesRadioGroup = (RadioGroup) v.findViewById(R.id.groupTypesRadioGroup);
        radioButtonRecomendedGroups = (RadioButton) v.findViewById(R.id.radioButtonRecomendedGroups);
        radioButtonCustomGroups= (RadioButton) v.findViewById(R.id.radioButtonCustomGroups);
        recommendedGroupsRl = (RelativeLayout) v.findViewById(R.id.recommendedGroupsRl);
        customGroupsRL = (RelativeLayout) v.findViewById(R.id.customGroupsRL);
        fromStdText = (TextView) v.findViewById(R.id.fromStdText);
        errorSelectFromStd = (TextView) v.findViewById(R.id.errorSelectFromStd);
        selectToStdTxt = (TextView) v.findViewById(R.id.selectToStdTxt);
        erroSelectToStd = (TextView) v.findViewById(R.id.erroSelectToStd);
        editTextDivisions = (EditText) v.findViewById(R.id.editTextDivisions);
        editTextPlayGroupName = (EditText) v.findViewById(R.id.editTextPlayGroupName);
        editTextNurseryGroupName= (EditText) v.findViewById(R.id.editTextNurseryGroupName);
        editTextJrKgGroupName= (EditText) v.findViewById(R.id.editTextJrKgGroupName);
        editTextSrKgGroupName= (EditText) v.findViewById(R.id.editTextSrKgGroupName);
        errorPlayGroupName= (TextView) v.findViewById(R.id.errorPlayGroupName);
        errorNurseryGroupName= (TextView) v.findViewById(R.id.errorNurseryGroupName);
        errorJrKgGroupName= (TextView) v.findViewById(R.id.errorJrKgGroupName);
        errorSrKgGroupName= (TextView) v.findViewById(R.id.errorSrKgGroupName);
        editTextDivisionsCustomGroups = (EditText) v.findViewById(R.id.editTextDivisionsCustomGroups);
        errorEnterCustomGroupName = (TextView) v.findViewById(R.id.errorEnterCustomGroupName);

    }
    public void setViews(){
        saveButton.setOnClickListener(this);
        groupTypesRadioGroup.setOnCheckedChangeListener(this);
        fromStdText.setOnClickListener(this);
        selectToStdTxt.setOnClickListener(this);
    }
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter iff = new IntentFilter();
        iff.addAction("standards_division_created");
        iff.addAction("standards_division_failed");
        // Unregistering before registering keeps a single registration when onStart runs again,
        // for example after returning from the background.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, iff);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onStart, so the receiver stays active from the first
        // onStart until the fragment is destroyed.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Routes the two actions registered in onStart. Any exception, such as a null action or
     * missing extras, is logged rather than thrown.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle extras = intent.getExtras();
                String action = intent.getAction();
                if (action.equalsIgnoreCase("standards_division_created")){
                    onStandardCreationSuccess(extras);
                } else if (action.equalsIgnoreCase("standards_division_failed")){
                    onStandardCreationFail();
                }
            }catch (Exception e){
                ErrorReportProvider.logError(e);
            }
        }
    };

    /**
     * Wraps each standard name in a JSONObject under "name", which is the key
     * MyAdapter.onBindViewHolder reads back.
     */
    private void addStandards(){
       try {
           standardNameList = new ArrayList<>();
           for(int i=0; i<standards.length;i++){
               JSONObject standardObject = new JSONObject();
               standardObject.put("name", standards[i]);
               standardNameList.add(standardObject);
           }
       }catch (Exception e){

           ErrorReportProvider.logError(e);
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onClick(View view) {
        // One listener serves the save button, both selector texts and every dialog row, each told
        // apart by view id.
        switch (view.getId()){
            case R.id.savePrimaryGroupsButton:
                validateAndSubmitDetails();
                break;
            case R.id.fromStdText:
                isFromStandard = true;
                // Closing any open dialog first keeps a second tap from stacking another dialog
                // over the first.
                dismissStandardNameDialogue();
                showPrimaryGroupsDialogue();
                break;

            case R.id.selectToStdTxt:
                isFromStandard = false;
                dismissStandardNameDialogue();
                showPrimaryGroupsDialogue();
                break;
            case R.id.root_layout:
                // The row's holder was stored as its tag in the StandardNameHolder constructor; it
                // carries the tapped name and position.
                StandardNameHolder standardNameHolder = (StandardNameHolder) view.getTag();
                dismissStandardNameDialogue();
                setStandardSelected(standardNameHolder);
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Reads the group's current checked id instead of checkedId, and shows exactly one of the
        // two panels.
        if(radioGroup.getCheckedRadioButtonId()==R.id.radioButtonRecomendedGroups){
            customGroupsRL.setVisibility(View.GONE);
            recommendedGroupsRl.setVisibility(View.VISIBLE);
        }else {
            recommendedGroupsRl.setVisibility(View.GONE);
            customGroupsRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores name, shown text and index together so the three stay in step for validation and
     * submission.
     */
    public void setStandardSelected(StandardNameHolder standardNameHolder){
        if(isFromStandard){
            selectedFromGroup = standardNameHolder.standardName;
            fromStdText.setText(standardNameHolder.standardName);
            selectedFromIndex = standardNameHolder.position;
        }else{
            selectedToGroup = standardNameHolder.standardName;
            selectToStdTxt.setText(standardNameHolder.standardName);
            selectedToIndex = standardNameHolder.position;
        }
    }

    public void showPrimaryGroupsDialogue() {
        // A new dialog and adapter are built on each open, so the radio marks reflect the current
        // selection and isFromStandard.
        standardNameDialog = new Dialog(activity);
        standardNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        standardNameDialog.setContentView(R.layout.dialog_select_class);
        RecyclerView recyclerView = standardNameDialog.findViewById(R.id.rvStandardNames);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(TenoContext.getInstance());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyAdapter mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        standardNameDialog.show();
    }

    public void dismissStandardNameDialogue(){
        if(standardNameDialog!=null && standardNameDialog.isShowing()){
            standardNameDialog.dismiss();
        }
    }

    /**
     * Only the active mode's inputs are checked; submission goes ahead only when that validator
     * returns true.
     */
    public void validateAndSubmitDetails(){
        if(groupTypesRadioGroup.getCheckedRadioButtonId()==R.id.radioButtonRecomendedGroups){
            if(validateRecommendedPrimaryGroupsRange()){
                submitPrimaryGroups();
            }
        }else {
            if(validateCustomPrimaryGroupsRange()){
                submitPrimaryGroups();
            }
        }
    }

    /**
     * Both errors are hidden first, then every check runs without returning early, so each problem
     * is shown at once. The "to" error view is shared: if "to" is unpicked, its message replaces
     * the range message. Example: from Jr.Kg (index 2) to Nursery (index 1) gives 2 > 1, so the
     * range error shows.
     */
    public boolean validateRecommendedPrimaryGroupsRange(){
        boolean isValid = true;
        errorSelectFromStd.setVisibility(View.INVISIBLE);
        erroSelectToStd.setVisibility(View.INVISIBLE);

        if(selectedFromIndex>selectedToIndex){
            isValid = false;
            erroSelectToStd.setVisibility(View.VISIBLE);
            erroSelectToStd.setText(getResources().getString(R.string.errorFromShouldbeGreater));
        }
        if(selectedFromGroup==null || selectedFromGroup.isEmpty()){
            isValid = false;
            errorSelectFromStd.setVisibility(View.VISIBLE);
            errorSelectFromStd.setText(getResources().getString(R.string.errorSelectFromStandard));
        }
        if(selectedToGroup==null || selectedToGroup.isEmpty()){
            isValid = false;
            erroSelectToStd.setVisibility(View.VISIBLE);
            erroSelectToStd.setText(getResources().getString(R.string.errorSelectTostandard));
        }
        return isValid;
    }

    /**
     * Valid when at least one of the four names is non-blank after trimming. The custom divisions
     * field is not checked.
     */
    public boolean validateCustomPrimaryGroupsRange(){
        boolean isValid= true;
        String playGroupName=editTextPlayGroupName.getText().toString().trim();
        String nurseryGroupName=editTextNurseryGroupName.getText().toString().trim();
        String jrKgGroupName=editTextJrKgGroupName.getText().toString().trim();
        String srKgGroupName=editTextSrKgGroupName.getText().toString().trim();

        errorEnterCustomGroupName.setVisibility(View.INVISIBLE);
        if((playGroupName==null || playGroupName.isEmpty()) && (nurseryGroupName==null || nurseryGroupName.isEmpty())
                && (jrKgGroupName==null || jrKgGroupName.isEmpty()) &&
                (srKgGroupName==null || srKgGroupName.isEmpty())){
            isValid = false;
            errorEnterCustomGroupName.setVisibility(View.VISIBLE);
            errorEnterCustomGroupName.setText(getResources().getString(R.string.errorCreateCustomGroup));
        }
        return isValid;
    }

    /**
     * Builds a "stds" array of standard objects and a "records" array of division objects, each
     * flagged isPreSchool. The save button is disabled first so repeated taps cannot send the same
     * request twice.
     */
    public void submitPrimaryGroups() {
        try {
            saveButton.setEnabled(false);
            JSONArray stds = new JSONArray();
            JSONArray records = new JSONArray();

            if(groupTypesRadioGroup.getCheckedRadioButtonId()==R.id.radioButtonRecomendedGroups){
                int startIndex = selectedFromIndex;
                // An exclusive bound one past the "to" index. Example:
                // Nursery (1) to Sr.Kg (3) loops i = 1, 2, 3 and sends three standards.
                int endIndexExclusive = selectedToIndex + 1;
                for(int i=startIndex; i<endIndexExclusive;i++){
                    JSONObject newStandard = new JSONObject();
                    // For recommended groups, both the display name and defaultStandard are the
                    // fixed name at that index.
                    newStandard.put("isPreSchool", true);
                    newStandard.put("defaultStandard", standards[i]);
                    newStandard.put("name", standards[i]);
                    stds.put(newStandard);
                }

                // An empty field sends no division records. Otherwise the text is split on commas
                // and each piece is trimmed. Example: "A, B" becomes "A" and "B", giving two
                // records whose name and defaultDivision are the same.
                String divs=editTextDivisions.getText().toString().trim();
                if(divs==null || divs.isEmpty()){
                } else {
                    String[] divisionArray = divs.split(",");
                    for(int i=0;i<divisionArray.length;i++){
                        JSONObject newDivision = new JSONObject();
                        newDivision.put("isPreSchool", true);
                        newDivision.put("defaultDivision", divisionArray[i].trim());
                        newDivision.put("name", divisionArray[i].trim());
                        records.put(newDivision);

                    }
                }

            }else {
                // Each non-blank field becomes one standard whose defaultStandard is the fixed
                // name for its slot and whose name is the typed text, sent in Playgroup to Sr.Kg
                // order. Example: only the Nursery field set to "Tiny Tots" sends one standard
                // with defaultStandard "Nursery".
                String playgroupname=editTextPlayGroupName.getText().toString().trim();
                String nurserygroupName=editTextNurseryGroupName.getText().toString().trim();
                String jrKgGroupName=editTextJrKgGroupName.getText().toString().trim();
                String srKgGroupName=editTextSrKgGroupName.getText().toString().trim();

                if(playgroupname==null || playgroupname.isEmpty()){
                } else {
                    JSONObject newStandard = new JSONObject();
                    newStandard.put("isPreSchool", true);
                    newStandard.put("defaultStandard", standards[0]);
                    newStandard.put("name", playgroupname);
                    stds.put(newStandard);
                }
                if(nurserygroupName==null || nurserygroupName.isEmpty()){
                } else {
                    JSONObject newStandard = new JSONObject();
                    newStandard.put("isPreSchool", true);
                    newStandard.put("defaultStandard", standards[1]);
                    newStandard.put("name", nurserygroupName);
                    stds.put(newStandard);
                }
                if(jrKgGroupName==null || jrKgGroupName.isEmpty()){
                } else {
                    JSONObject newStandard = new JSONObject();
                    newStandard.put("isPreSchool", true);
                    newStandard.put("defaultStandard", standards[2]);
                    newStandard.put("name", jrKgGroupName);
                    stds.put(newStandard);

                }if(srKgGroupName==null || srKgGroupName.isEmpty()){
                } else {
                    JSONObject newStandard = new JSONObject();
                    newStandard.put("isPreSchool", true);
                    newStandard.put("defaultStandard", standards[3]);
                    newStandard.put("name", srKgGroupName);
                    stds.put(newStandard);
                }
                // Custom divisions are parsed exactly like the recommended ones, but come from
                // their own field.
                String customDivs=editTextDivisionsCustomGroups.getText().toString().trim();
                if(customDivs==null || customDivs.isEmpty()){
                } else {
                    String[] customDivisionArray = customDivs.split(",");
                    for(int i=0;i<customDivisionArray.length;i++){
                        JSONObject newDivision = new JSONObject();
                        newDivision.put("isPreSchool", true);
                        newDivision.put("defaultDivision", customDivisionArray[i].trim());
                        newDivision.put("name", customDivisionArray[i].trim());
                        records.put(newDivision);
                    }
                }


            }
            // After this call the save button stays disabled. Only the catch below,
            // onStandardCreationSuccess or onStandardCreationFail enable it again.
            CreateSystemGroupsNetworkHandler.createStdDivision(stds, records, activity);

        } catch (Exception e){
            // Re-enables the button if building the JSON or starting the call throws, so the user
            // can retry.
            saveButton.setEnabled(true);
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Runs from the receiver on the "standards_division_created" action. It passes the "standards"
     * and "divisions" extras, unchanged strings, to the shared view model, then leaves this
     * screen.
     */
    public void onStandardCreationSuccess(Bundle bundle){
        saveButton.setEnabled(true);
        Toast.makeText(activity, getString(R.string.primaryStandardsCreated), Toast.LENGTH_LONG).show();
        String standardsCreated = bundle.getString("standards");
        String divisionsCreated = bundle.getString("divisions");
        viewModel.setPrePrimaryStandardAndDivisions(standardsCreated, divisionsCreated);
        activity.onBackPressed();
    }

    /**
     * Only restores the button. No message is shown here on failure.
     */
    public void onStandardCreationFail(){
        saveButton.setEnabled(true);
    }

    /**
     * Reads the fragment's standardNameList, isFromStandard and current selection directly, so
     * each bind reflects the state at the time it runs.
     */
    class MyAdapter extends RecyclerView.Adapter<StandardNameHolder>
    {
        @Override
        public StandardNameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_name_row, parent, false);

            return new StandardNameHolder(itemView);
        }

        @Override
        public void onBindViewHolder(StandardNameHolder holder, int position)
        {
            try {
                // The holder keeps the name and position for the row click, which reads them back
                // through the view tag.
                holder.standardName = standardNameList.get(position).getString("name");
                holder.tv_standard_name.setText(holder.standardName);
                if(isFromStandard){
                    // A row is checked when its name equals the pick for the side being edited, so
                    // at most one row shows as checked.
                    holder.radio_button.setChecked(selectedFromGroup!=null && selectedFromGroup.equals(holder.standardName));
                } else {
                    holder.radio_button.setChecked(selectedToGroup!=null && selectedToGroup.equals(holder.standardName));
                }
                holder.position=position;
            }catch (Exception e){
                ErrorReportProvider.logError(e);
            }
        }
        @Override
        public int getItemCount(){
            return standardNameList.size();
        }
    }

    /**
     * Holds one dialog row. The fragment is its click listener, and the holder stores itself as
     * the item view's tag so onClick can recover the tapped name and position.
     */
    class StandardNameHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextView tv_standard_name;
        public String standardName, standardId;
        public RadioButton radio_button;
        public int position;

        public StandardNameHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.root_layout);
            rootLayout.setOnClickListener(CreatePrePrimaryGroupsFragment.this);
            tv_standard_name = (TextView) view.findViewById(R.id.class_name);
            radio_button = (RadioButton) view.findViewById(R.id.radio_btn);
            itemView.setTag(this);
        }
    }

    /**
     * Returns a new instance with no arguments; all state is built in onCreateView.
     */
    public static Fragment newInstance() {
        return new CreatePrePrimaryGroupsFragment();
    }
}
