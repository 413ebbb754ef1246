/*
 * Lets the user pick a class and division from a searchable, sectioned list and returns the pick
 * to whoever opened the screen. On view creation it asks RegistrationInteractor for rows and keeps
 * them in dataArray. The inner adapter splits those rows into primary and secondary groups, each
 * led by a header row, to form the list it displays. Each change of the search text rebuilds those
 * groups from dataArray. A tap marks the row, logs an analytics event and hands the row to a
 * ClassSelectionListener from newInstance or, without one, to the previous navigation entry before
 * navigating up.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvovik.teno.R;
import com.lanrodor.commons.callbacks.ClassSelectionListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.network.AbstractUIResponseHandler;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.registration.interactor.RegistrationInteractor;
import com.lanrodor.registration.interactor.RegistrationListener;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegClassSelectionFragment extends Fragment {
    private AppCompatActivity activity;
    private View view;
    RecyclerView recyclerView;

    List<ClassDivisionMappedObject> tempDataarray = null;
    ClassDivisionAdapter myAdapter;

    /**
     * Values of a row's rowType, read by getItemViewType; onCreateViewHolder inflates an item or a
     * header layout for them and returns null for any other value.
     */
    private final int ITEM = 0;
    private final int HEADER = 1;

    /**
     * The row shown as chosen; onBindViewHolder compares each item against it, and onClick
     * replaces it with the tapped row before reporting it.
     */
    private ClassDivisionMappedObject selectedClassObj = null;
    private ClassSelectionListener classSelectionListener = null;
    /**
     * Handed back unchanged alongside the selection in both return paths of onClick; stays -1 when
     * neither newInstance nor the arguments supply it.
     */
    private int selectedPosition = -1;
    private Bundle bundle = null;
    private TextView tvNoClassAvailable = null;
    private ProgressBar pbLoading = null;
    private RelativeLayout rlMain = null;

    private boolean isFromEditProfile = false;
    private boolean isFromForceStandardSelection = false;

    /**
     * Both start true and are cleared in onCreateView when either mode flag is set.
     * canAddNotInListOption also gates the fallback rows, and canShowDefaultStandards gates
     * sorting within each section.
     */
    private boolean canAddNotInListOption = true;
    private boolean canShowDefaultStandards = true;

    public static RegClassSelectionFragment newInstance(ClassSelectionListener classSelectionListener, ClassDivisionMappedObject classDivisionMappedObject,
                                                        int selectedPosition, boolean isFromEditProfile, boolean isFromForceStandardSelection) {
        // Only true flags go into the arguments, so a false flag is simply absent and getExtras
        // keeps its default. The listener, selected row and position are set on fields rather than
        // in the arguments, so a fragment the system recreates from its arguments alone comes back
        // without them.
        Bundle args = new Bundle();
        if (isFromEditProfile) {
            args.putBoolean("isFromEditProfile", isFromEditProfile);
        }
        if (isFromForceStandardSelection) {
            args.putBoolean("isFromForceStandardSelection", isFromForceStandardSelection);
        }
        RegClassSelectionFragment fragment = new RegClassSelectionFragment();
        fragment.classSelectionListener = classSelectionListener;
        fragment.selectedClassObj = classDivisionMappedObject;
        fragment.selectedPosition = selectedPosition;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = null;
        if (context instanceof Activity)
            activity = (AppCompatActivity) context;
    }

    /**
     * Reads the mode flags, plus a selected position and row when present, from the arguments,
     * overriding values newInstance put on the fields. Because of the else-if, when both mode
     * flags are true only isFromEditProfile is taken. newInstance writes neither selectedPos nor
     * classDivMapObj, so those two keys are only found when the arguments were built elsewhere.
     */
    private void getExtras() {
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isFromEditProfile") && bundle.getBoolean("isFromEditProfile")) {
                isFromEditProfile = bundle.getBoolean("isFromEditProfile");
            } else if (bundle.containsKey("isFromForceStandardSelection") && bundle.getBoolean("isFromForceStandardSelection")) {
                isFromForceStandardSelection = bundle.getBoolean("isFromForceStandardSelection");
            }

            if (bundle.containsKey("selectedPos")) {
                selectedPosition = bundle.getInt("selectedPos");
            }
            if (bundle.containsKey("classDivMapObj")) {
                selectedClassObj = bundle.getParcelable("classDivMapObj");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and no search box appears; getExtras
        // runs here so the flags are set before onCreateView reads them.
        setHasOptionsMenu(true);
        getExtras();
    }

    public RegClassSelectionFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reg_class_selection, container, false);
        findViews();
        // Must precede setViews, which passes both flags into the interactor request.
        if (isFromForceStandardSelection || isFromEditProfile) {
            canAddNotInListOption = false;
            canShowDefaultStandards = false;
        }
        setViews();
        return view;
    }

    public void findViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        tvNoClassAvailable = (TextView) view.findViewById(R.id.tvNoClassAvailable);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
    }

    public void setViews() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);

        myAdapter = new ClassDivisionAdapter();
        recyclerView.setAdapter(myAdapter);

        // Hides the content and shows the spinner until one of the callbacks below runs.
        showLoadingAnimation(true);
        RegistrationInteractor.getStandardDivision(new RegistrationListener.RegistrationActionListener() {

            @Override
            public void onClassDivisionDataAvailable(ArrayList<ClassDivisionMappedObject> classDivisionMappedObject) {
                showLoadingAnimation(false);
                // Must come before setData: setData swaps in the new list but then regroups from
                // dataArray, so with the old value the new rows would not appear.
                dataArray = classDivisionMappedObject;
                myAdapter.setData(classDivisionMappedObject);
                // When grouping leaves no rows, refreshDataSet switches to the "Not in list"
                // fallback before notifying.
                myAdapter.refreshDataSet();
            }

            @Override
            public void onError() {
                // Hides the spinner and, unless the fallback option is off, fills the list with
                // the "Not in list" rows.
                showEmptyResultMessage(true);
                myAdapter.notifyDataSetChanged();
            }
        }, canAddNotInListOption, canShowDefaultStandards);
    }

    /**
     * Toggles between the list container and the spinner; after each call exactly one of the two
     * is visible.
     */
    private void showLoadingAnimation(boolean showAnim) {
        if (showAnim) {
            rlMain.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
        } else {
            rlMain.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when show is false, which is what refreshDataSet passes for a non-empty list.
     */
    void showEmptyResultMessage(boolean show) {
        if (show) {
            showLoadingAnimation(false);
            addNotInListIfNoClass();
        }
    }

    /**
     * With the option on, two "Not in list" rows carrying NOT_IN_LIST_PRE_ID and
     * NOT_IN_LIST_HIGHER_ID become both dataArray and the adapter's data; onClick recognises these
     * ids to log the not-in-list event. With it off, dataArray becomes an empty list while the
     * adapter keeps what it held, so any search then finds nothing. The adapter is not notified
     * here; callers do that afterwards.
     */
    private void addNotInListIfNoClass() {
        if (canAddNotInListOption) {
            ArrayList<ClassDivisionMappedObject> classDivisionMappedObject = new ArrayList<>();
            classDivisionMappedObject.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_PRE_ID, null, "", false, true, 0, false));
            classDivisionMappedObject.add(new ClassDivisionMappedObject("Not in list", null, RegistrationConstants.NOT_IN_LIST_HIGHER_ID, null, "", false, false, 0, false));

            dataArray = classDivisionMappedObject;
            myAdapter.setData(classDivisionMappedObject);
        } else {
            dataArray = new ArrayList<>();
        }
    }

    /**
     * The full, unfiltered rows from the last response or fallback; the adapter's grouping and
     * filtering rebuild from this list, and filter returns early while it is still null.
     */
    List<ClassDivisionMappedObject> dataArray;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_reg_search_class_division, menu);

        // Relies on the fragment being attached, since the host activity supplies both the search
        // service and the component name below.
        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_searchh);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint(getResources().getString(R.string.search_hint));

        // Removes SearchView's default width cap so the expanded field can stretch across the
        // toolbar.
        int maxWidth = Integer.MAX_VALUE;
        searchView.setMaxWidth(maxWidth);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // Filtering runs on every text change; submit is consumed and does nothing more, because
        // the list already reflects the query.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                myAdapter.filter(s);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Displays combinedDataArray, a flat list in which header rows and item rows are told apart by
     * rowType. preSchoolData and higherSchoolData hold the current partitions from which
     * combinedDataArray is rebuilt.
     */
    public class ClassDivisionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            View.OnClickListener {

        public List<ClassDivisionMappedObject> combinedDataArray = null;
        public List<ClassDivisionMappedObject> preSchoolData = null;
        public List<ClassDivisionMappedObject> higherSchoolData = null;



        public ClassDivisionAdapter() {
            super();
            combinedDataArray = new ArrayList<ClassDivisionMappedObject>();
        }

        @Override
        public int getItemCount() {
            return combinedDataArray.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            switch (viewType) {
                case ITEM:
                    View lsView = LayoutInflater.from(activity).inflate(R.layout.row_class_division_selection, parent, false);
                    return new ClassDivisionViewHolder(lsView);
                case HEADER:
                    View sectionView = LayoutInflater.from(activity).inflate(R.layout.row_header_class_division, parent, false);
                    return new ClassDivisionSectionViewHolder(sectionView);
            }
            return null;
        }

        void refreshDataSet(){
            showEmptyResultMessage(combinedDataArray == null || combinedDataArray.size() == 0);
            notifyDataSetChanged();
        }

        /**
         * Splits dataArray by isPreSchool, keeping arrival order within each group, then rebuilds
         * the displayed list. It reads dataArray rather than the displayed list, so any current
         * filter is dropped.
         */
        public void separateAllPreSchoolData(){
            preSchoolData = new ArrayList<ClassDivisionMappedObject>();
            higherSchoolData = new ArrayList<ClassDivisionMappedObject>();
             for (int index = 0; index < dataArray.size(); index++) {
                if (dataArray.get(index).isPreSchool) {
                    preSchoolData.add(dataArray.get(index));
                } else {
                    higherSchoolData.add(dataArray.get(index));
                }
            }
            addSectionsIfNeeded();
        }

        /**
         * Rebuilds combinedDataArray as a new list: a "Primary" header followed by the preschool
         * rows, then a "Secondary" header followed by the rest. A group with no rows gets no
         * header. For example, 2 preschool and 3 other rows give 7 entries with headers at
         * positions 0 and 3. Sorting uses the rows' natural order, happens in place on the
         * partition lists, and only runs when default standards are shown; otherwise rows keep
         * their response order.
         */
        public void addSectionsIfNeeded() {
            combinedDataArray = new ArrayList<ClassDivisionMappedObject>();
            if (preSchoolData.size() >= 1) {
                if (canShowDefaultStandards) {
                    Collections.sort(preSchoolData);
                }

                // The title passed here is not what appears: onBindViewHolder sets header text
                // from a string resource chosen by the row's isPreSchool.
                combinedDataArray.add(new ClassDivisionMappedObject("Primary", "", "-1", "-1", "", false, true, 1, false));
                combinedDataArray.addAll(preSchoolData);
            }
            if (higherSchoolData.size() >= 1) {
                if (canShowDefaultStandards) {
                    Collections.sort(higherSchoolData);
                }

                combinedDataArray.add(new ClassDivisionMappedObject("Secondary", "", "-1", "-1", "", false, false, 1, false));
                combinedDataArray.addAll(higherSchoolData);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holderr, int position) {

            switch (holderr.getItemViewType()) {
                case ITEM:
                    ClassDivisionMappedObject item = combinedDataArray.get(position);

                    // An item counts as selected when its class id equals the selected row's and
                    // the division ids are both null or equal. For example, selected class "5"
                    // with no division matches a row with class "5" and a null division, but not
                    // one with division "A". Binding only ever sets the flag to true. An item's
                    // class id must not be null, since equals is called on it.
                    if (selectedClassObj != null) {
                        String appclassId = selectedClassObj.getClassId();
                        String appdivisionId = selectedClassObj.getDivisionId();

                        String classId = item.getClassId();
                        String divisionId = item.getDivisionId();
                        if (classId.equals(appclassId)) {
                            if (divisionId == null && appdivisionId == null) {
                                item.isSelected = true;
                            } else if (divisionId != null && appdivisionId != null) {
                                if (divisionId.equals(appdivisionId)) {
                                    item.isSelected = true;
                                }
                            }
                        }
                    }

                    String classDivisionName = item.getDisplayClassName();
                    ClassDivisionViewHolder holder = (ClassDivisionViewHolder) holderr;
                    holder.className.setText(classDivisionName);
                    if (item.isSelected) {
                        holder.classSelectedImage.setImageResource(R.drawable.rating_tick_1);
                    } else {
                        holder.classSelectedImage.setImageResource(R.drawable.rating_tick_2);

                    }

                    // The position goes into the tag so the shared onClick can find the row; it is
                    // rewritten on every bind because holders are recycled.
                    holder.rowClassDivisionRL.setTag(position);
                    holder.rowClassDivisionRL.setOnClickListener(this);
                    break;
                case HEADER:
                    ClassDivisionSectionViewHolder holder2 = (ClassDivisionSectionViewHolder) holderr;
                    if (combinedDataArray.get(position).isPreSchool) {
                        holder2.sectionName.setText(R.string.strPrimary);
                    } else {
                        holder2.sectionName.setText(R.string.strHigher);
                    }
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return combinedDataArray.get(position).rowType;
        }

        /**
         * The passed list is displayed only until separateAllPreSchoolData replaces
         * combinedDataArray with a regrouping of dataArray, so callers assign dataArray to the
         * same rows first.
         */
        public void setData(ArrayList<ClassDivisionMappedObject> arrayList) {
            this.combinedDataArray = arrayList;
            separateAllPreSchoolData();
        }

        public class ClassDivisionViewHolder extends RecyclerView.ViewHolder {
            TextView className;
            ImageView classSelectedImage;
            RelativeLayout rowClassDivisionRL;

            public ClassDivisionViewHolder(@NonNull View itemView) {
                super(itemView);
                rowClassDivisionRL = (RelativeLayout) itemView.findViewById(R.id.rowClassDivisionRL);
                className = (TextView) itemView.findViewById(R.id.classDivisionName);
                classSelectedImage = (ImageView) itemView.findViewById(R.id.classSelectedImage);
            }
        }

        public class ClassDivisionSectionViewHolder extends RecyclerView.ViewHolder {

            TextView sectionName;

            public ClassDivisionSectionViewHolder(@NonNull View view) {
                super(view);
                sectionName = (TextView) view.findViewById(R.id.sectionName);
            }
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            ClassDivisionMappedObject classDivisionObject = combinedDataArray.get(position);
            classDivisionObject.isSelected = !classDivisionObject.isSelected;
            selectedClassObj = classDivisionObject;

            if (RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(selectedClassObj.classId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(selectedClassObj.classId)) {
                Helper.tagCleverTapEvent(CleverTapEvents.tapNotInList.getValue(), null);
            } else {
                Helper.tagCleverTapEvent(CleverTapEvents.tapSelectClass.getValue(), null);
            }

            // The bundle is stored under "result" in the previous entry's SavedStateHandle before
            // navigating up.
            if (classSelectionListener != null) {
                classSelectionListener.onClassSelected(selectedPosition, selectedClassObj);
            }else {
                Bundle returnBundle = new Bundle();
                // selectedPos and classDivMapObj are the same keys getExtras reads from the
                // arguments.
                returnBundle.putInt("result_code", Activity.RESULT_OK);
                returnBundle.putInt("selectedPos", selectedPosition);
                returnBundle.putParcelable("classDivMapObj", selectedClassObj);
                NavController navController = NavHostFragment.findNavController(RegClassSelectionFragment.this);
                navController.getPreviousBackStackEntry().getSavedStateHandle().set("result", returnBundle);
                navController.navigateUp();
            }
            notifyDataSetChanged();
        }

        public void filter(String string) {
            final String searchString = string;
            // Filtering is a case-insensitive substring match on class name, and rows with a null
            // name never match. An empty query restores the full grouping. The work runs on the
            // UI thread, and nothing is done until the source rows have arrived.
            if (dataArray == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the displayed list, then builds fresh partitions from dataArray
                    // rather than from what is shown, so each query filters the full set. For
                    // example, typing "1" and then "12" tests "12" against every row, not just
                    // those that matched "1".
                    combinedDataArray.clear();
                    if (TextUtils.isEmpty(searchString)) {
                        separateAllPreSchoolData();
                    } else {
                        preSchoolData = new ArrayList<ClassDivisionMappedObject>();
                        higherSchoolData = new ArrayList<ClassDivisionMappedObject>();
                        for (int i = 0; i < dataArray.size(); i++) {
                            ClassDivisionMappedObject obj = dataArray.get(i);
                            String element = obj.getClassName();

                            if (element != null && element.toLowerCase().contains(searchString.toLowerCase())) {
                                if (obj.isPreSchool) {
                                    preSchoolData.add(dataArray.get(i));
                                } else {
                                    higherSchoolData.add(dataArray.get(i));
                                }
                            }
                        }
                        addSectionsIfNeeded();
                    }
                    // This already runs on the UI thread, so runOnUiThread executes the
                    // notification immediately, after the rebuild above.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    /**
     * Handles responses from the AbstractUIResponseHandler network layer; both handlers parse the
     * body as a JSON object and pass any parse failure to ErrorReportProvider.
     */
    private class UIResponseHandler extends AbstractUIResponseHandler {


        public UIResponseHandler(AppCompatActivity activity) {
            super(activity);
        }

        @Override
        public void serviceSuccessResponse(String serviceTag, String response) {
            super.serviceSuccessResponse(serviceTag, response);
            try {
                JSONObject jsonObject = new JSONObject(response);

                if ("get-std-div".equals(serviceTag)) {
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        @Override
        public void serviceErrorResponse(String serviceTag, Map<String, String> postParams, String response) {

            // Runs before parsing, so it happens even when the error body is not valid JSON; this
            // path catches only JSONException, while the success path catches any Exception.
            afterServiceResponse();

            try {
                JSONObject jsonObject = new JSONObject(response);

                if (serviceTag.equals("get-std-div")) {
                }

            } catch (JSONException e) {
                ErrorReportProvider.logError(e);
            }
        }


        @Override
        public void networkErrorResponse(String serviceTag, VolleyError error) {
            // Delegates entirely to the base handler.
            super.networkErrorResponse(serviceTag, error);
        }
    }

}
