/*
 * Builds a range of standards plus comma-separated divisions and sends them to be created. Three
 * text fields open the same selection dialog. The isFromGroupName/isFromStandard flags record
 * which field opened it, which list fills standardNameList, and where a picked row is stored.
 * Saving validates the picks, turns the index range and the division text into JSON arrays, and
 * passes them to CreateSystemGroupsNetworkHandler with the save button disabled. The outcome
 * arrives as local broadcasts: on success the standards, divisions and prefix go into a view model
 * shared across the create-groups navigation graph and the screen goes back; on failure only the
 * button is re-enabled.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateHigherGroupsFragment extends Fragment implements View.OnClickListener {

    private AppCompatActivity activity;
    private View v;
    private NavController navController;

    private TextView erroSelectToStd;
    private TextView errorSelectFromStd;
    private TextView errorGroupNamePrefix;

    private Button saveHigherGroupsButton;
    private TextView groupNamePrefix, fromStdText, selectToStdTxt;

    /**
     * Indexes into standards for the chosen range. Both default to 0, which is standard "1".
     */
    private int selectedFromIndex, selectedToIndex;

    private Dialog standardNameDialog;

    /**
     * An empty string means nothing has been picked yet; validateCustomGroupsRange checks for it.
     */
    private String selectedFromGroup = "";
    private String selectedToGroup = "";
    private String selectedPrefix= "";

    private ArrayList<JSONObject> standardNameList;


    private CreateSystemGroupViewModel viewModel;

    private EditText editTextDivisions;

    /**
     * The two flags choose the dialog's target: true/false means prefix, false/true means "from"
     * standard, and false/false means "to" standard.
     */
    Boolean isFromGroupName = true;
    Boolean isFromStandard = false;

    private final String[] groupPrefix = new String[]{"Class", "Standard",
            "Group"};

    /**
     * A row's position in this array is the index stored. For example, "3" to "5" is stored as
     * indexes 2 to 4.
     */
    private final String[] standards = new String[]{"1", "2", "3", "4",
            "5", "6", "7", "8", "9", "10", "11", "12"};




    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.create_higher_groups_fragment, container, false);
        navController = NavHostFragment.findNavController(this);
        // The view model is scoped to the create-groups graph's back stack entry, so fragments in
        // that graph share it. getBackStackEntry throws IllegalArgumentException if that graph is
        // not on the back stack.
        viewModel = new ViewModelProvider(navController.getBackStackEntry(R.id.nav_graph_create_groups)).get(CreateSystemGroupViewModel.class);
        // Loads the standards list before any dialog is shown.
        addStandards();
        findViews();
        setViews();
        return v;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }

    public void findViews(){
        groupNamePrefix = v.findViewById(R.id.groupNamePrefix);
        errorGroupNamePrefix = v.findViewById(R.id.errorGroupNamePrefix);
        fromStdText = v.findViewById(R.id.fromStdText);
        errorSelectFromStd = v.findViewById(R.id.errorSelectFromStd);
        selectToStdTxt = v.findViewById(R.id.selectToStdTxt);
        erroSelectToStd = v.findViewById(R.id.erroSelectToStd);
        editTextDivisions = v.findViewById(R.id.editTextDivisions);
        saveHigherGroupsButton = v.findViewById(R.id.saveHigherGroupsButton);
    }

    public void setViews(){
        groupNamePrefix.setOnClickListener(this);
        fromStdText.setOnClickListener(this);
        selectToStdTxt.setOnClickListener(this);
        saveHigherGroupsButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("standards_division_created");
        intentFilter.addAction("standards_division_failed");
        // Unregistering first keeps a repeated onStart from adding the receiver twice. Removal
        // only happens in onDestroy, so broadcasts are still handled while the fragment is
        // stopped.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                Bundle responseBundle = intent.getExtras();

                String action = intent.getAction();
                if (action.equalsIgnoreCase("standards_division_created")) {
                    // The prefix shown on screen is added to the broadcast bundle so the success
                    // handler can pass it to the view model.
                    responseBundle.putString("prefix",groupNamePrefix.getText().toString().trim());
                    onStandardCreationSuccess(responseBundle);
                } else if (action.equalsIgnoreCase("standards_division_failed")) {
                    onStandardCreationFail();
                }
            } catch (Exception e) {
                // Receiver failures are only logged, so the save button can stay disabled.
                ErrorReportProvider.logError(e);
            }
        }
    };


    /**
     * Replaces, rather than extends, the dialog list with one {"name": prefix} object per option,
     * which gives three rows.
     */
    private void addGroupsPrefix(){
        try {
            standardNameList = new ArrayList<>();
            for (int i = 0; i < groupPrefix.length; i++) {
                JSONObject temp = new JSONObject();
                temp.put("name", groupPrefix[i]);
                standardNameList.add(temp);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Replaces the dialog list with twelve {"name": standard} objects in array order, so row
     * positions match indexes in standards.
     */
    private void addStandards(){
        try {
            standardNameList = new ArrayList<>();
            for (int i = 0; i < standards.length; i++) {
                JSONObject temp = new JSONObject();
                temp.put("name", standards[i]);
                standardNameList.add(temp);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.groupNamePrefix:
                isFromGroupName = true;
                isFromStandard = false;
                // Each field first closes any open dialog, then reloads the list its target needs,
                // then opens a new dialog.
                dismissStandardNameDialogue();
                addGroupsPrefix();
                showGroupsDialogue();
                break;
            case R.id.fromStdText:
                isFromStandard = true;
                isFromGroupName = false;
                dismissStandardNameDialogue();
                addStandards();
                showGroupsDialogue();
                break;
            case R.id.selectToStdTxt:
                isFromStandard = false;
                isFromGroupName = false;
                dismissStandardNameDialogue();
                addStandards();
                showGroupsDialogue();
                break;
            case R.id.saveHigherGroupsButton:
                validateAndSubmitDetails();
                break;
            // Row clicks arrive here because StandardNameHolder sets this fragment as the
            // listener; the holder is read back from the view tag.
            case R.id.root_layout:
                StandardNameHolder standardNameHolder = (StandardNameHolder) v.getTag();
                dismissStandardNameDialogue();
                setStandardSelected(standardNameHolder);
                break;
        }
    }

    /**
     * For "from" and "to", the row position is also kept. Because that list was built from
     * standards, the position is the index used in submitHigherGroups.
     */
    public void setStandardSelected(StandardNameHolder standardNameHolder){
        if(isFromGroupName){
            selectedPrefix = standardNameHolder.standardName;
            groupNamePrefix.setText(standardNameHolder.standardName);
        }else if(isFromStandard){
            selectedFromGroup = standardNameHolder.standardName;
            fromStdText.setText(standardNameHolder.standardName);
            selectedFromIndex = standardNameHolder.position;
        }
        else{
            selectedToGroup = standardNameHolder.standardName;
            selectToStdTxt.setText(standardNameHolder.standardName);
            selectedToIndex = standardNameHolder.position;
        }
    }

    public void showGroupsDialogue() {
        // A new dialog and adapter are created each time; the adapter reads whatever
        // standardNameList holds when rows are bound.
        standardNameDialog = new Dialog(activity);
        standardNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        standardNameDialog.setContentView(R.layout.dialog_select_class);

        RecyclerView recyclerView = (RecyclerView) standardNameDialog.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(TenoContext.getInstance()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        MyAdapter adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        standardNameDialog.show();
    }


    public void dismissStandardNameDialogue() {
        if(standardNameDialog != null && standardNameDialog.isShowing())
            standardNameDialog.dismiss();
    }

    public void validateAndSubmitDetails(){
        if(validateCustomGroupsRange()){
            submitHigherGroups();
        }
    }

    /**
     * Every check runs, so all errors show at once, each starting hidden.
     */
    public boolean validateCustomGroupsRange(){
        Boolean isValid = true;
        errorSelectFromStd.setVisibility(View.INVISIBLE);
        erroSelectToStd.setVisibility(View.INVISIBLE);
        errorGroupNamePrefix.setVisibility(View.INVISIBLE);

        // For example, "from" 8 (index 7) and "to" 6 (index 5) fails this check.
        if(selectedFromIndex> selectedToIndex){
            isValid = false;
            erroSelectToStd.setVisibility(View.VISIBLE);
            erroSelectToStd.setText(getResources().getString(R.string.errorFromShouldbeGreater));
        }

        if(selectedPrefix== null || selectedPrefix.isEmpty()){
            isValid = false;
            errorGroupNamePrefix.setVisibility(View.VISIBLE);
            errorGroupNamePrefix.setText(getResources().getString(R.string.errorSelectPrefix));
        }

        if(selectedFromGroup==null || selectedFromGroup.isEmpty()) {
            isValid = false;
            errorSelectFromStd.setVisibility(View.VISIBLE);
            errorSelectFromStd.setText(getResources().getString(R.string.errorSelectFromStandard));
        }

        // This comes after the range check and shares its error view, so an empty "to" message
        // replaces a range message.
        if(selectedToGroup==null || selectedToGroup.isEmpty()) {
            isValid = false;
            erroSelectToStd.setVisibility(View.VISIBLE);
            erroSelectToStd.setText(getResources().getString(R.string.errorSelectTostandard));
        }
        return isValid;
    }

    public void submitHigherGroups(){
        try{
            // Stays disabled until a success or failure broadcast arrives, or until the catch
            // below runs.
            saveHigherGroupsButton.setEnabled(false);
            JSONArray standardObjects = new JSONArray();
            JSONArray divisionObjects = new JSONArray();

            // The range is inclusive: indexes 2 to 4 give standards "3", "4" and "5", each using
            // the same string for name and defaultStandard.
            for(int i=selectedFromIndex;i< (selectedToIndex+1);i++){
                JSONObject staObj = new JSONObject();
                staObj.put("isPreSchool",false);
                staObj.put("defaultStandard", standards[i]);
                staObj.put("name", standards[i]);
                standardObjects.put(staObj);
            }

            String userText = editTextDivisions.getText().toString().trim();

            if(userText!=null && !userText.isEmpty()){
                // For example, "A, B,C" gives the divisions "A", "B" and "C" after trimming. An
                // empty piece between commas becomes a division with an empty name. Empty text
                // sends an empty division array.
                String[] divs = userText.split(",");
                for(int i=0;i<divs.length;i++){
                    JSONObject divObj = new JSONObject();
                    divObj.put("isPreSchool",false);
                    divObj.put("defaultDivision", divs[i].trim());
                    divObj.put("name",divs[i].trim());
                    divisionObjects.put(divObj);
                }
            }

            CreateSystemGroupsNetworkHandler.createStdDivision(standardObjects,divisionObjects,activity);
        }catch (Exception e){
            // Re-enabled here only when building or sending the request throws locally.
            saveHigherGroupsButton.setEnabled(true);
            ErrorReportProvider.logError(e);
        }

    }

    public void onStandardCreationSuccess(Bundle responseBundle){
        saveHigherGroupsButton.setEnabled(true);
        Toast.makeText(activity,getString(R.string.higherStandardsCreated),Toast.LENGTH_LONG).show();
        // Standards and divisions arrive as strings in the broadcast extras, together with the
        // prefix added by the receiver.
        String csvStds = responseBundle.getString("standards");
        String csvDivs = responseBundle.getString("divisions");
        viewModel.setHigherStandardAndDivisions(csvStds,csvDivs,responseBundle.getString("prefix"));
        // Returns to the previous screen after the view model holds the new values.
        activity.onBackPressed();
    }

    public void onStandardCreationFail(){
        saveHigherGroupsButton.setEnabled(true);
    }

    class StandardNameHolder extends RecyclerView.ViewHolder {
        public TextView tv_standard_name;
        public RelativeLayout rootLayout;
        public RadioButton radio_button;

        public int position;
        public String standardId;
        public String standardName;
        public StandardNameHolder(View v) {
            super(v);
            rootLayout = (RelativeLayout) v.findViewById(R.id.root_layout);
            // Row clicks are routed to the fragment's onClick under the root_layout id.
            rootLayout.setOnClickListener(CreateHigherGroupsFragment.this);
            tv_standard_name = (TextView) v.findViewById(R.id.class_name);
            radio_button = (RadioButton) v.findViewById(R.id.radio_btn);
            // The tag lets onClick recover this holder, with its name and position, from the
            // clicked row.
            itemView.setTag(this);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<StandardNameHolder> {
        @NonNull
        @Override
        public StandardNameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.class_name_row, parent, false);

            return new StandardNameHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull StandardNameHolder holder, int position) {
            try {
                // The row name comes from the list loaded for the current dialog target.
                holder.standardName = standardNameList.get(position).getString("name");
                holder.tv_standard_name.setText(holder.standardName);
                if(isFromGroupName)
                    holder.radio_button.setChecked(selectedPrefix!=null && selectedPrefix.equals(holder.standardName));
                if(isFromStandard){
                    holder.radio_button.setChecked(selectedFromGroup!=null && selectedFromGroup.equals(holder.standardName));
                }
                else {
                    holder.radio_button.setChecked(selectedToGroup!=null && selectedToGroup.equals(holder.standardName));
                }

                // Saved so setStandardSelected can store the index of the picked standard.
                holder.position = position;
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public int getItemCount() {
            // The count follows the loaded list: 3 for prefixes and 12 for standards.
            return standardNameList.size();
        }
    }


    /**
     * Takes no arguments; all state starts from the field defaults.
     */
    public static Fragment newInstance(){
        return new CreateHigherGroupsFragment();
    }

}
