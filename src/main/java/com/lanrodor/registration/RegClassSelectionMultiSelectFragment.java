/*
 * Lets the user pick one or more classes from a server-supplied list, either while signing up or
 * while editing an existing profile, and sends the choice to the backend. The fragment loads the
 * list through RegistrationInteractor, keeps the full list in dataArray, and hands it to the inner
 * adapter. The adapter splits the list into Primary and Secondary groups, with a header row before
 * each non-empty group. Selection is stored as the isSelected flag on the shared list objects, so
 * filtering with the search box does not lose a choice. The save button then either posts an
 * edit-user-profile command or builds a register-user-v1 request and navigates according to the
 * reply.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.constants.ErrorReturnCodeConstant;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractTaskResponseHandler;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.network.ServiceRequestManager;
import com.lanrodor.commons.network.api.GroupsApi;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.TenoUrls;
import com.lanrodor.registration.interactor.RegistrationInteractor;
import com.lanrodor.registration.interactor.RegistrationListener;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.interactor.GlobalNodeInteractor;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegClassSelectionMultiSelectFragment extends Fragment implements View.OnClickListener {
    /**
     * View-type codes that getItemViewType returns from each row's rowType. Header rows built in
     * addSectionsIfNeeded carry HEADER, class rows such as the Not in list entries carry ITEM (0),
     * and onCreateViewHolder switches on these two values.
     */
    public static final int ITEM = 0;
    public static final int HEADER = 1;
    private final UserManager um = UserManager.getInstance();
    private View view;
    private ClassDivisionAdapter myAdapter;
    /**
     * Full, unfiltered list from the last load. getSelectedClass, filtering and the grouping step
     * all read it, so it must be assigned before the adapter's setData is called.
     */
    private List<ClassDivisionMappedObject> dataArray;
    private Bundle bundle;
    private RelativeLayout rlMain;
    private ProgressBar pbLoading, pb;
    private RecyclerView recyclerView;
    private Button saveButton;
    private TextView tvNoClassAvailable;
    /**
     * Both flags start true and are passed to the loader. onCreateView clears them in edit-profile
     * mode before loading, which drops the Not in list fallback rows and turns off sorting within
     * each group.
     */
    private boolean canAddNotInListOption = true;
    private boolean canShowDefaultStandards = true;
    private boolean isFromEditProfile;
    /**
     * Classes already on the profile, given only in edit-profile mode; any loaded row equal to one
     * of them is marked selected when the groups are built.
     */
    private List<ClassDivisionMappedObject> selectedClasses;
    /**
     * Host activity, set in onAttach; used as the context for inflating rows, for finding the
     * shared progress bar and for posting filter work to the UI thread.
     */
    private AppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (AppCompatActivity) context;
        } else {
            activity = null;
        }
    }

    /**
     * selectedClasses is read only when isFromEditProfile is present, so a bundle that carries
     * selectedClasses alone leaves it null and nothing is preselected.
     */
    private void getExtras() {
        bundle = getArguments();
        if (bundle != null && bundle.containsKey("isFromEditProfile")) {
            isFromEditProfile = bundle.getBoolean("isFromEditProfile");
            if (bundle.containsKey("selectedClasses")) {
                selectedClasses = bundle.getParcelableArrayList("selectedClasses");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Arguments are read here, before onCreateView, because the edit-profile flag decides
        // which loader options setViews sends.
        getExtras();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_teacher_reg_class_selection, container, false);
        findViews();
        // The flags must change before setViews, which passes them to the loader right away.
        if (isFromEditProfile) {
            canAddNotInListOption = false;
            canShowDefaultStandards = false;
        }
        setViews();
        return view;
    }

    public void findViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);
        // This progress bar is looked up in the activity layout, not the fragment's, and only
        // registration shows it.
        pb = (ProgressBar) activity.findViewById(R.id.progressBar);
        saveButton = (Button) view.findViewById(R.id.teacherDetailsSaveButton);
        rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
        tvNoClassAvailable = (TextView) view.findViewById(R.id.tvNoClassAvailable);
    }

    public void setViews() {
        saveButton.setOnClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        myAdapter = new ClassDivisionAdapter();
        recyclerView.setAdapter(myAdapter);
        // The list area stays hidden behind pbLoading until the loader calls back with data or an
        // error.
        showLoadingAnimation(true);
        RegistrationInteractor.getStandardDivision(new RegistrationListener.RegistrationActionListener() {
            @Override
            public void onClassDivisionDataAvailable(ArrayList<ClassDivisionMappedObject> data) {
                showLoadingAnimation(false);
                dataArray = data;
                myAdapter.setData(data);
                myAdapter.refreshDataSet();
            }

            @Override
            public void onError() {
                // On a load error the same empty-list path runs, so the user can still pick Not in
                // list when that option is allowed.
                showEmptyResultMessage(true);
                myAdapter.notifyDataSetChanged();
            }
        }, canAddNotInListOption, canShowDefaultStandards);
    }

    /**
     * Does nothing when set is false; when true it reveals the list area and replaces the data
     * with the fallback rows.
     */
    void showEmptyResultMessage(boolean set) {
        if (set) {
            showLoadingAnimation(false);
            addNotInListIfNoClass();
        }
    }

    /**
     * Builds a two-row fallback, one Not in list row for each group. In edit-profile mode
     * dataArray is just emptied and the adapter's display list is left as it was.
     */
    private void addNotInListIfNoClass() {
        if (canAddNotInListOption) {
            ArrayList<ClassDivisionMappedObject> data = new ArrayList<>();
            data.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_PRE_ID, null, "", false, true, 0, false));//Primary
            data.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_HIGHER_ID, null, "", false, false, 0, false));//Secondary
            dataArray = data;
            myAdapter.setData(data);
        } else {
            dataArray = new ArrayList<>();
        }
    }

    private void showLoadingAnimation(boolean set) {
        if (set) {
            rlMain.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
        } else {
            rlMain.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Each change of the search text re-filters the adapter. Submit is consumed with no extra
     * action, because the results already follow the typing.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Associate searchable configuration with the SearchView
        inflater.inflate(R.menu.menu_reg_search_class_division, menu);
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)
                menu.findItem(R.id.action_searchh).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The searchable configuration is attached only when the system search service is
        // available.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                myAdapter.filter(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sends the edit-user-profile command with the user's stored name and email plus the selected
     * classes, and UIResponseHandler handles the reply. The whole JSON object, which also repeats
     * the command name, travels as the single form value under the key command.
     */
    private void saveClassesForProfile() {
        // Counts selections in the full list, Not in list rows included, so a selection made only
        // of those rows passes here yet sends an empty mapping.
        if (getSelectedClass().size() != 0) {
            String email = UserManager.getInstance().getEmail();
            try {
                JSONObject userDetailsJson = new JSONObject();
                userDetailsJson.put("firstName", UserManager.getInstance().getFirstName());
                String lastName = UserManager.getInstance().getLastName();
                // lastName is left out rather than sent empty, while a null or empty email is sent
                // as an empty string.
                if (!TextUtils.isEmpty(lastName))
                    userDetailsJson.put("lastName", lastName);
                userDetailsJson.put("email", email == null || email.isEmpty() ? "" : email);
                userDetailsJson.putOpt("standardDivisionMapping", getSelectedClassForRequest());

                JSONObject jsonObjectRequest = new JSONObject();
                jsonObjectRequest.put("userDetails", userDetailsJson);
                jsonObjectRequest.put("command", "edit-user-profile");
                Map<String, String> nameValuePairs = new HashMap<>();
                nameValuePairs.put("command", jsonObjectRequest.toString());

                ServiceRequestManager serviceRequestManager = new ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, nameValuePairs, new UIResponseHandler(activity));
                serviceRequestManager.execute();
            } catch (Exception e) {
                // Any failure while building or sending the request is only logged; the user gets
                // no message.
                ErrorReportProvider.logError(e);
            }
        } else {
            Helper.showToast("Please select classes", Toast.LENGTH_SHORT, Gravity.CENTER);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled. Edit-profile mode saves directly; during sign-up the
        // analytics tap is recorded before validation, so it counts even when no class is picked.
        if (v.getId() == R.id.teacherDetailsSaveButton) {
            if (isFromEditProfile) {
                saveClassesForProfile();
            } else {
                Helper.tagCleverTapEvent(CleverTapEvents.tap_save_select_class_onboarding.getValue(), null);
                if (validateClassSelection())
                    registerTeacher();
                else
                    Helper.showToast("Please select at least one class", Toast.LENGTH_SHORT, Gravity.CENTER);
            }

        }
    }

    /**
     * Scans dataArray rather than the visible list, so classes hidden by the current search still
     * count. Returns an empty list before any data has loaded.
     */
    private List<ClassDivisionMappedObject> getSelectedClass() {
        List<ClassDivisionMappedObject> classDivisionObjects = new ArrayList<>();
        List<ClassDivisionMappedObject> mainList = dataArray;
        if (mainList == null)
            return classDivisionObjects;

        for (ClassDivisionMappedObject classDivisionObject : mainList) {
            if (classDivisionObject.isSelected)
                classDivisionObjects.add(classDivisionObject);
        }
        return classDivisionObjects;
    }

    private boolean validateClassSelection() {
        // True when at least one row, Not in list rows included, is selected.
        return getSelectedClass().size() <= 0 ? false : true;
    }

    /**
     * Turns the selected classes into the standardDivisionMapping array that both requests send.
     * Each entry has standardId and standardName, plus divisionId and divisionName only when a
     * division id exists. Example: selecting one class without a division and one with a division
     * yields two objects, the first with two keys and the second with four.
     */
    private JSONArray getSelectedClassForRequest() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject;
        try {
            for (ClassDivisionMappedObject cdo : getSelectedClass()) {
                // "Not in list" entries are not sent to the server
                if (RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(cdo.classId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(cdo.classId))
                    continue;
                jsonObject = new JSONObject();
                jsonObject.put("standardId", cdo.classId);
                jsonObject.put("standardName", cdo.className);
                if (cdo.divisionId != null) {
                    jsonObject.put("divisionId", cdo.divisionId);
                    jsonObject.put("divisionName", cdo.divisionName);
                }

                jsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            // A failure part way through is logged, and the entries built so far are still
            // returned.
            ErrorReportProvider.logError(e);
        }
        return jsonArray;
    }

    /**
     * Holds the display list combinedDataArray, which mixes header and class rows, and the two
     * group lists it is built from. The class row objects are the same instances held in
     * dataArray, so toggling a row in any filtered view updates the fragment's selection.
     */
    public class ClassDivisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        private List<ClassDivisionMappedObject> combinedDataArray = null;
        private List<ClassDivisionMappedObject> preSchoolData = null;
        private List<ClassDivisionMappedObject> higherSchoolData = null;

        private ClassDivisionAdapter() {
            // Starts with an empty display list, so getItemCount is zero before data arrives.
            this.combinedDataArray = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return this.combinedDataArray.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder viewHolder = null;
            // Class rows and header rows use different layouts and holders; the view type comes
            // from getItemViewType.
            switch (viewType) {
                case ITEM:
                    View itemView = LayoutInflater.from(activity).inflate(R.layout.row_class_division_selection, parent, false);
                    viewHolder = new ClassDivisionViewHolder(itemView);
                    break;

                case HEADER:
                    View headerView = LayoutInflater.from(activity).inflate(R.layout.row_header_class_division, parent, false);
                    viewHolder = new ClassDivisionSectionViewHolder(headerView);
                    break;
            }

            return viewHolder;
        }

        void refreshDataSet() {
            // Checks dataArray, not the display list, so a search with no matches shows an empty
            // list and does not add the fallback rows.
            showEmptyResultMessage(dataArray == null || dataArray.size() == 0);
            notifyDataSetChanged();
        }

        /**
         * Rebuilds both groups from dataArray in its current order. It first marks as selected any
         * row that equals a class in selectedClasses; with n loaded rows and m preselected classes
         * this makes n times m comparisons. Rows with isPreSchool go to the Primary group and the
         * rest go to Secondary.
         */
        private void separateAllPreSchoolData() {

            preSchoolData = new ArrayList<>();
            higherSchoolData = new ArrayList<>();
            for (int i = 0; i < dataArray.size(); i++) {
                ClassDivisionMappedObject classDivisionObject = dataArray.get(i);
                if (!(selectedClasses == null || selectedClasses.size() <= 0)) {
                    for (int j = 0; j < selectedClasses.size(); j++) {
                        if (classDivisionObject.equals(selectedClasses
                                .get(j))) {
                            classDivisionObject.isSelected = true;
                        }
                    }
                }

                if (classDivisionObject.isPreSchool) {
                    preSchoolData.add(dataArray.get(i));
                } else {
                    higherSchoolData.add(dataArray.get(i));
                }
            }
            // The display list is replaced by a new one here, so whatever setData or filter stored
            // in combinedDataArray before is discarded.
            addSectionsIfNeeded();

        }

        /**
         * Builds the display list with the Primary group first, each group behind its own header,
         * and no header for an empty group. Example: two preschool rows and three higher rows give
         * seven display rows, with the headers at positions 0 and 3.
         */
        private void addSectionsIfNeeded() {
            combinedDataArray = new ArrayList<>();
            if (preSchoolData.size() >= 1) {
                // Sorting uses the row type's natural order and is skipped in edit-profile mode,
                // where the loaded order is kept.
                if (canShowDefaultStandards)
                    Collections.sort(preSchoolData);
                // Header rows carry the id -1 and HEADER as row type; their isPreSchool flag
                // decides which section title is bound.
                combinedDataArray.add(new ClassDivisionMappedObject("Primary", "", "-1", "-1", "", false, true, RegClassSelectionMultiSelectFragment.HEADER, false));
                combinedDataArray.addAll(preSchoolData);
            }

            if (higherSchoolData.size() >= 1) {
                if (canShowDefaultStandards)
                    Collections.sort(higherSchoolData);
                combinedDataArray.add(new ClassDivisionMappedObject("Secondary", "", "-1", "-1", "", false, false, RegClassSelectionMultiSelectFragment.HEADER, false));
                combinedDataArray.addAll(higherSchoolData);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ClassDivisionViewHolder classDivisionViewHolder;
            ClassDivisionSectionViewHolder classDivisionSectionViewHolder;

            switch (holder.getItemViewType()) {
                case ITEM:
                    classDivisionViewHolder = (ClassDivisionViewHolder) holder;
                    ClassDivisionMappedObject classDivisionObject = this.combinedDataArray.get(position);
                    String name = classDivisionObject.getDisplayClassName();
                    classDivisionViewHolder.className.setText(name);
                    if (classDivisionObject.isSelected)
                        classDivisionViewHolder.classSelectedImage.setImageResource(R.drawable.rating_tick_1);
                    else
                        classDivisionViewHolder.classSelectedImage.setImageResource(R.drawable.rating_tick_2);
                    // The tag stores the adapter position that onClick reads back. Every change
                    // calls notifyDataSetChanged, so the tags are rebound whenever positions
                    // shift.
                    classDivisionViewHolder.rowClassDivisionRL.setTag(position);
                    classDivisionViewHolder.rowClassDivisionRL.setOnClickListener(this);
                    break;

                // Header rows get no click listener, so they cannot be selected.
                case HEADER:
                    classDivisionSectionViewHolder = (ClassDivisionSectionViewHolder) holder;
                    if (combinedDataArray.get(position).isPreSchool) {
                        classDivisionSectionViewHolder.sectionName.setText(R.string.strPrimary);
                    } else {
                        classDivisionSectionViewHolder.sectionName.setText(R.string.strHigher);
                    }
                    break;
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Each row's own rowType decides its layout, which lets headers and class rows share
            // one list.
            return this.combinedDataArray.get(position).rowType;
        }

        @Override
        public void onClick(View v) {
            // Flips the selection of the tapped class row in place and logs a separate analytics
            // event for Not in list rows. The full rebind then redraws the tick image.
            int position = (int) v.getTag();
            ClassDivisionMappedObject classDivisionObject = this.combinedDataArray.get(position);
            classDivisionObject.isSelected = !classDivisionObject.isSelected;
            if (RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(classDivisionObject.classId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(classDivisionObject.classId))
                Helper.tagCleverTapEvent(CleverTapEvents.tapNotInList.getValue(), null);
            else
                Helper.tagCleverTapEvent(CleverTapEvents.tapSelectClass.getValue(), null);
            this.notifyDataSetChanged();
        }

        public void setData(ArrayList<ClassDivisionMappedObject> propertiesList) {
            // The argument is kept only briefly: separateAllPreSchoolData reads dataArray and
            // replaces the display list, so callers must first assign the same data to dataArray.
            this.combinedDataArray = propertiesList;
            separateAllPreSchoolData();
        }

        public List<ClassDivisionMappedObject> getData() {
            // Returns the display list, header rows included, not the full loaded list.
            return this.combinedDataArray;
        }

        public void filter(final String text) {
            // An empty query restores the full grouped list and reapplies selectedClasses. Any
            // other query regroups the rows whose display name contains it, ignoring case.
            // Example: the query a keeps a row shown as Class A and drops one shown as Class 1.
            activity.runOnUiThread(() -> {

                // Filtering runs on the UI thread, where the adapter lists are read...

                // Clear the filter list
                this.combinedDataArray.clear();

                // Clearing the display list leaves dataArray untouched, because the display list
                // is always a separate list.
                if (TextUtils.isEmpty(text)) {

                    separateAllPreSchoolData();

                } else {

                    // Else filter
                    preSchoolData = new ArrayList<>();
                    higherSchoolData = new ArrayList<>();

                    // Matches reuse the shared objects, so a row selected earlier keeps its tick
                    // when it reappears in the results.
                    for (int i = 0; i < dataArray.size(); i++) {
                        ClassDivisionMappedObject classDivisionObject = dataArray.get(i);
                        if (classDivisionObject.getDisplayClassName().toLowerCase().contains(text.toLowerCase()))
                            if (classDivisionObject.isPreSchool)
                                preSchoolData.add(dataArray.get(i));
                            else
                                higherSchoolData.add(dataArray.get(i));
                    }

                    // Headers appear only for groups that still have matches.
                    addSectionsIfNeeded();

                }

                // set the final data into the main thread
                activity.runOnUiThread(this::refreshDataSet);
            });
        }

        /**
         * Holder for a class row: the row layout receives the click, the text shows the class name
         * and the image shows the tick state.
         */
        private class ClassDivisionViewHolder extends RecyclerView.ViewHolder {

            TextView className;
            ImageView classSelectedImage;
            RelativeLayout rowClassDivisionRL;

            private ClassDivisionViewHolder(View itemView) {
                super(itemView);
                this.rowClassDivisionRL = (RelativeLayout) itemView.findViewById(R.id.rowClassDivisionRL);
                this.className = (TextView) itemView.findViewById(R.id.classDivisionName);
                this.classSelectedImage = (ImageView) itemView.findViewById(R.id.classSelectedImage);
            }
        }

        /**
         * Holder for a section header row, which shows only the Primary or Secondary title.
         */
        private class ClassDivisionSectionViewHolder extends RecyclerView.ViewHolder {
            TextView sectionName;

            private ClassDivisionSectionViewHolder(View itemView) {
                super(itemView);
                sectionName = (TextView) itemView.findViewById(R.id.sectionName);
            }
        }
    }

    /**
     * Sends the register-user-v1 request, built from details saved in UserManager plus the
     * selected classes. The activity's progress bar stays visible until a reply or a network error
     * arrives.
     */
    public void registerTeacher() {
        JSONObject jsonObject = new JSONObject();
        try {
            pb.setVisibility(View.VISIBLE);
            // Falls back to the code 91 when no country code is stored.
            String countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();

            jsonObject.putOpt("command", "register-user-v1");
            jsonObject.putOpt("firstName", um.getFirstName().trim());
            jsonObject.putOpt("lastName", um.getLastName().trim());
            jsonObject.putOpt("type", um.getType());
            // Generates a four-digit password from 1000 to 9999, since nextInt(9000) gives 0 to
            // 8999, and stores it locally before it is sent.
            String teacherPassword = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
            um.setValue("password", teacherPassword);
            jsonObject.putOpt("password", teacherPassword);
            jsonObject.putOpt("schoolId", um.getValue("schoolId"));
            jsonObject.putOpt("enteredOtp", um.getValue("enteredOtp"));
            jsonObject.putOpt("phone", um.getMobileNumber());
            jsonObject.putOpt("countryCode", countryCode);
            jsonObject.putOpt("isTncAccepted", true);
            // postal_code is sent only when a non-empty pincode is stored.
            String pincode = um.getPincode();
            if (pincode != null && !pincode.isEmpty())
                jsonObject.putOpt("postal_code", um.getPincode());
            jsonObject.putOpt("birthDate", um.getDOB());
            jsonObject.putOpt("standardDivisionMapping", getSelectedClassForRequest());

            Map<String, String> nameValuePairs = new HashMap<>();
            // As with the profile edit, the whole JSON travels as one form value named command.
            nameValuePairs.put("command", jsonObject.toString());

            ServiceRequestManager teacherSignup = new ServiceRequestManager("register-user-v1", TenoUrls.TENO_JAVA_SERVICE, nameValuePairs, new AbstractTaskResponseHandler() {
                @Override
                public void serviceSuccessResponse(String tag, String result) {
                    super.serviceSuccessResponse(tag, result);
                    try {
                        JSONObject jsonObjectResponse = new JSONObject(result);
                        // optString gives an empty string when errorCode is missing, which falls
                        // through to the success branch. Both 424 and 425 lead to the limit screen
                        // and differ only in the stored limit-exceeded flag.
                        String errorCode = jsonObjectResponse.optString("errorCode");
                        if (errorCode.equals("424")) {
                            um.setSubscriberLimitExceeded(true);
                            NavHostFragment.findNavController(RegClassSelectionMultiSelectFragment.this)
                                    .navigate(R.id.action_regClassSelectionMultiSelectFragment_to_registrationLimitFragment);
                        } else if (errorCode.equals("425")) {
                            um.setSubscriberLimitExceeded(false);
                            NavHostFragment.findNavController(RegClassSelectionMultiSelectFragment.this)
                                    .navigate(R.id.action_regClassSelectionMultiSelectFragment_to_registrationLimitFragment);
                        } else {

                            // Success path: the flag is cleared, the response is stored, the used
                            // OTP is dropped and post-registration setup runs before the screen
                            // changes.
                            um.setSubscriberLimitExceeded(false);

                            UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                            um.putData(jsonObjectResponse);
                            um.remove("enteredOtp");
                            Helper.logReferrerRegistrationEvent();
                            onRegisterSuccess();
                            boolean isTncAccepted = false;
                            if (jsonObjectResponse.has("isTncAccepted")) {
                                // isTncAccepted is read as text, so only a value whose text is
                                // true, in any letter case, counts. In that case tncVersion is
                                // also required, and its absence throws into the catch below.
                                isTncAccepted = Boolean.valueOf(jsonObjectResponse.getString("isTncAccepted"));
                            }
                            if (isTncAccepted) {
                                UserManager.getInstance().setTNCVersion(jsonObjectResponse.getString("tncVersion"));
                            }

                            Helper.tagOnRegisterEventForCleverTap(jsonObjectResponse.optString("type"));

                            // navigate to ProductTourFragment
                            // Create NavOptions
                            int graphId = NavHostFragment.findNavController(RegClassSelectionMultiSelectFragment.this)
                                    .getGraph().getId();
                            // Popping up to and including the graph's own id clears the back
                            // stack, so pressing back from the product tour does not return to
                            // registration.
                            NavOptions navOptions = new NavOptions.Builder()
                                    .setPopUpTo(graphId, true)
                                    .build();

                            NavHostFragment.findNavController(RegClassSelectionMultiSelectFragment.this)
                                    .navigate(R.id.action_regClassSelectionMultiSelectFragment_to_productTourFragment, null, navOptions);
                        }

                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                    // Runs even when the reply could not be parsed, since that exception is caught
                    // above.
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void serviceErrorResponse(String tag, Map<String, String> headers, String result) {
                    super.serviceErrorResponse(tag, headers, result);
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        String errorCode = jsonObject1.optString("errorCode");
                        // An invalid pincode also returns the user to the previous screen. Other
                        // errors only show a toast, using the server's responseMessage when
                        // present.
                        if (String.valueOf(ErrorReturnCodeConstant.INVALID_PIN_CODE).equals(errorCode)) {
                            Helper.showToast("Invalid pincode", Toast.LENGTH_SHORT, Gravity.CENTER);
                            activity.onBackPressed();
                        } else if (String.valueOf(ErrorReturnCodeConstant.INVALID_ROLE).equals(errorCode)) {
                            Helper.showToast(getString(R.string.strErrorInvalidRole), Toast.LENGTH_SHORT, Gravity.CENTER);
                        } else {
                            Helper.showToast(jsonObject1.optString("responseMessage", "Error occurred"), Toast.LENGTH_SHORT, Gravity.CENTER);
                        }

                    } catch (Exception e) {
                        ErrorReportProvider.logError(e);
                    }
                    pb.setVisibility(View.GONE);
                }

                @Override
                public void networkErrorResponse(String tag, VolleyError error) {
                    super.networkErrorResponse(tag, error);
                    // Beyond what the base handler does, a network failure only hides the progress
                    // bar.
                    pb.setVisibility(View.GONE);

                }
            });
            teacherSignup.execute();
        } catch (JSONException e) {
            // JSON building errors are reported by error mail with the stack trace.
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }
    }

    /**
     * The three setup calls share one try, so an exception in one skips the calls after it and is
     * only logged.
     */
    private void onRegisterSuccess() {
        try {
            CloudMessagingHelper.getRegistrationId();
            SyncHelper.getSchoolPins();
            GlobalNodeInteractor.getGlobalNode();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Reply handler for the profile edit. It acts only on the edit-user-profile tag and leaves
     * errors to the base class.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {
        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String tag, String result) {
            super.serviceSuccessResponse(tag, result);

            if (tag.equalsIgnoreCase("edit-user-profile")) {
                try {

                    JSONObject jsonObject = new JSONObject(result);

                    // userDetails is read as text and parsed again, so it is accepted whether it
                    // arrives as a nested object or as a JSON string. The mapping is stored as
                    // text in the same way, and a group list sync is then started.
                    JSONObject userDetails = new JSONObject(jsonObject.getString("userDetails"));
                    String standardDivisionParam = userDetails.getString("standardDivisionMapping");
                    UserManager.getInstance().setStandardDivisionMapping(standardDivisionParam);
                    GroupsApi.syncGroupList("RegCLassSelectionMultiSelectFragment", null, null);

                    Helper.showToast("Classes saved", Toast.LENGTH_SHORT, Gravity.CENTER);
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
                // The screen closes even when parsing failed, since this call sits outside the
                // try.
                activity.onBackPressed();

            }
        }

        @Override
        public void serviceErrorResponse(String tag, Map<String, String> headers, String result) {
            super.serviceErrorResponse(tag, headers, result);
        }

        @Override
        public void networkErrorResponse(String tag, VolleyError error) {
            super.networkErrorResponse(tag, error);
        }
    }


}
