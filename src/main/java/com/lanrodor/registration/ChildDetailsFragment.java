/*
 * Collects the parent's name and one to five children's details (first and last name, class and
 * division, board and group) on a registration screen, then registers the user. The fragment keeps
 * one list of JSONObjects, one per child followed by a marker entry for the add-button row; the
 * inner adapter draws that list and edits it in place through text watchers and selection results,
 * and the fragment reads it back to validate and to build the request. Class, group and board are
 * picked on other navigation destinations, whose answer comes back under the "result" key of this
 * fragment's back-stack saved-state handle and is written into the child at selectedPos. On save
 * the parent names are stored, every field is validated, and only a full pass calls register,
 * whose success stores the returned data and moves on.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.ShareActivity;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.registration.entity.Child;
import com.lanrodor.registration.entity.User;
import com.lanrodor.registration.groupselction.entities.ClassGroup;
import com.lanrodor.registration.interactor.RegistrationInteractor;
import com.lanrodor.registration.interactor.RegistrationListener;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.interactor.GlobalNodeInteractor;
import com.lanrodor.xmpp.utils.JSONParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * JSON key of the flag that marks the add-button entry; getItemViewType switches on it, and
     * validateFields and getChildList skip entries that carry it.
     */
    private static final String IS_ADD_BUTTON_LAYOUT = "isAddButtonLayout";
    /**
     * Bottom offset given to every row by VerticalSpaceItemDecoration; Rect offsets are in pixels.
     */
    private static final int SEPARATOR_SIZE = 25;
    /**
     * Passed to onActivityResult when the board list answers, so the board branch there stores the
     * chosen value.
     */
    private final int REQUEST_CODE_SELECT_BOARD = 2000;
    private AppCompatActivity globalActivity;
    private View view = null;
    private RecyclerView recyclerView = null;
    /**
     * Same list object that ChildAdapter holds, so edits from either side are seen by both; child
     * entries come first and the add-button marker, when present, is always last.
     */
    private final List<JSONObject> childList = new ArrayList<>();
    private ChildAdapter childAdapter = null;
    private Button saveButton = null;
    private Bundle bundle = null;
    private final UserManager um = UserManager.getInstance();
    private TextView schoolNameTV, parentFNameTV, notMySchoolTV;
    /**
     * Adapter position of the row whose class, board or group selection is open; ClickListener
     * sets it before navigating and the result handlers read it, and it stays -1 until a row is
     * tapped.
     */
    private int selectedPos = -1;

    private ProgressBar progressBar = null;
    private ImageView schoolLogo = null;
    private TextView parentLNameTV = null;

    private TextView fNameErrorTV = null;
    private TextView lNameErrorTV = null;

    private TextView termsAndConditions;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used for inflation, the layout manager and the activity's progress bar; a context that
        // is not an Activity leaves it null.
        globalActivity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, for example while a selection destination is
        // shown.
        Helper.hideKeyboardWindow(this.view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        try {
            // Forces the soft keyboard open so typing can start at once; any exception here is
            // only logged and creation goes on.
            InputMethodManager m = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            m.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        // Runs once per fragment instance, before any view exists, so parentLNameTV is still null
        // and the default child takes its last name from UserManager; because the view is rebuilt
        // on return from a selection screen but onCreate is not rerun, the entered children
        // survive the round trip.
        initializeChildListData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_child_details, container, false);
        // findViews must come before setViews, which uses every field it fills.
        findViews();
        setViews();

        return view;
    }

    public void findViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.childDetailsRV);
        saveButton = (Button) view.findViewById(R.id.parentDetailsSaveButton);
        // The progress bar belongs to the host activity's layout, so it is looked up through
        // globalActivity rather than this fragment's view.
        progressBar = globalActivity.findViewById(R.id.progressBarMain);
        schoolNameTV = view.findViewById(R.id.schoolNameTV);
        notMySchoolTV = view.findViewById(R.id.notMySchool);
        schoolLogo = view.findViewById(R.id.schoolLogo);
        parentFNameTV = view.findViewById(R.id.nameTxt);
        parentFNameTV.requestFocus();
        parentLNameTV = view.findViewById(R.id.lastNameTxt);
        fNameErrorTV = view.findViewById(R.id.nameErrorTV);
        lNameErrorTV = view.findViewById(R.id.lastNameErrorTV);
        termsAndConditions = view.findViewById(R.id.tv_tnc_child_details_fragment);
    }

    public void setViews() {
        saveButton.setOnClickListener(this);
        initializeAddChildRecyclerView();
        notMySchoolTV.setOnClickListener(this);
        // Prefills the school and parent names from values UserManager already holds.
        schoolNameTV.setText(um.getSchoolName());
        parentFNameTV.setText(um.getFirstName());
        parentLNameTV.setText(um.getLastName());
        Helper.setSchoolLogoWithNoDefaultImage(globalActivity, schoolLogo);
        // The movement method is needed for the anchors in the HTML text to react to taps.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditions.setText(Html.fromHtml(
                "I agree to Brightly's <a href='https://brightly.example/privacy'> Privacy Policy </a> and <a href='https://brightly.example/termsOfUse'> Terms of Use.</a>"));
    }

    private void initializeChildListData() {
        // Clearing first means a repeat call resets the list to exactly one empty child and one
        // add-button marker.
        childList.clear();
        // add first child data entry
        {
            JSONObject defaultChildObj = getDefaultChildData();
            childList.add(defaultChildObj);
        }

        // add last add button layout entry
        {
            JSONObject addBtnObj = getAddButtonData();
            childList.add(addBtnObj);
        }

    }

    /* Creates default child data
     *
     * @return : {@link JSONObject}
     *
     * */
    private JSONObject getDefaultChildData() {
        // Builds a new child entry with at most one key; every other field is filled later by
        // typing or by selection results.
        JSONObject childObj = new JSONObject();
        try {
            // update child last name
            {
                // Uses the parent's last name as the child's: from the on-screen field once the
                // view exists, otherwise from UserManager, and it is stored only if it passes
                // last-name validation, so an invalid name leaves the key absent and the row shows
                // an empty field; for example a parent last name "Rao" gives {"lastName":"Rao"}.
                String lName;
                if (parentLNameTV == null)
                    lName = um.getLastName();
                else
                    lName = parentLNameTV.getText().toString().trim();

                boolean isLNameValid = TenoValidations.validateLastName(lName).isValid;
                if (isLNameValid)
                    childObj.put("lastName", lName);
            }
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return childObj;
    }

    /* Creates add button data object
     *
     * @return : {@link JSONObject}
     *
     * */
    private JSONObject getAddButtonData() {
        JSONObject addBtnObj = new JSONObject();
        try {
            // optBoolean reads an absent key as false, so only this entry is treated as the add
            // row and every child entry as a data row.
            addBtnObj.putOpt(IS_ADD_BUTTON_LAYOUT, true);
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
        return addBtnObj;
    }

    /**
     * Setup recycler view which displays child details.
     * This recycler view consist of 2 types of entries
     * 1) Child name, class, board, group
     * 2) Add button
     */
    private void initializeAddChildRecyclerView() {
        // The adapter is made once and reused when the view is rebuilt, so the rows keep their
        // data; only the RecyclerView and its decoration are new each time.
        if (childAdapter == null) {
            childAdapter = new ChildAdapter(childList);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                globalActivity, RecyclerView.VERTICAL, false
        );
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        recyclerView.setAdapter(childAdapter);

        VerticalSpaceItemDecoration verticalSpaceItemDecoration =
                new VerticalSpaceItemDecoration(SEPARATOR_SIZE);
        // Each rebuilt view has a fresh RecyclerView, so one decoration is added per view.
        recyclerView.addItemDecoration(verticalSpaceItemDecoration);
    }

    /**
     * Recycler view adapter for child data list.
     */
    class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {
        /**
         * Two row kinds: a child's form and the trailing add row; getItemViewType returns only
         * these, so one onCreateViewHolder branch always runs.
         */
        private final int TYPE_CHILD_DATA = 1;
        private final int TYPE_ADD_BUTTON = 2;
        /**
         * Shadows the fragment field but is given the same list object in the constructor.
         */
        private List<JSONObject> childList = null;
        private final ClickListener clickListener = new ClickListener();
        /**
         * Must match whether the last list entry is the add-button marker; getActualChildCount and
         * validateMaxChildLimit both rely on it.
         */
        private boolean isAddButtonVisible = true;
        private final String dateFormat;
        /**
         * Holds the last class chosen for any child; showClassSelection refills it from the
         * current row before handing it to the class screen.
         */
        private ClassDivisionMappedObject selectedClassDivObj = null;
        private ClassGroup selectedGroupObj = null;
        private String selectedBoard = "";

        public ChildAdapter(List<JSONObject> childList) {
            this.dateFormat = getResources().getString(R.string.dob_format);
            this.childList = childList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = null;
            switch (viewType) {
                case TYPE_CHILD_DATA:
                    itemView = LayoutInflater.from(globalActivity).inflate
                            (R.layout.row_child_details, parent, false);

                    break;

                case TYPE_ADD_BUTTON:
                    itemView = LayoutInflater.from(globalActivity).inflate
                            (R.layout.row_child_details_add_button, parent, false);
                    break;
            }

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // An entry without the flag, or with it false, is drawn as a child form.
            JSONObject obj = childList.get(position);
            return (obj.optBoolean(IS_ADD_BUTTON_LAYOUT)) ? TYPE_ADD_BUTTON : TYPE_CHILD_DATA;
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            try {
                int viewType = holder.getItemViewType();
                switch (viewType) {
                    case TYPE_CHILD_DATA:
                        JSONObject childObj = childList.get(position);

                        // optString returns an empty string for absent keys, so a new child shows
                        // blank fields and no error text.
                        String firstName = childObj.optString("firstName");
                        String lastName = childObj.optString("lastName");
                        String className = childObj.optString("className");

                        String errorMsgFirstName = childObj.optString("errorMsgFirstName");
                        String errorMsgLastName = childObj.optString("errorMsgLastName");
                        String errorMsgClass = childObj.optString("errorMsgClass");
                        String errorMsgBoard = childObj.optString("errorMsgBoard");
                        String errorMsgGroup = childObj.optString("errorMsgGroup");

                        /* hide cross icon when there is only one child */
                        {
                            // At least one child row must remain, so with the list [child, add]
                            // the count is 1 and the cancel icon is hidden on that row.
                            int noOfChilds = getActualChildCount();
                            if (noOfChilds == 1)
                                holder.childDetailsCancelIcon.setVisibility(View.GONE);
                            else
                                holder.childDetailsCancelIcon.setVisibility(View.VISIBLE);
                        }

                        // Holders are recycled between entries, so the list index is stored on
                        // every bind; the text watcher and the click listener both find the child
                        // through it.
                        holder.position = position;

                        // set child number
                        String childNumber = getChildNumberString(position);
                        holder.childNumberTV.setText(childNumber);

                        // The watchers are detached while text is set: otherwise setting the first
                        // name would fire onTextChanged while the last-name field still holds the
                        // previous entry's text, and that stale name would be written into this
                        // child.
                        holder.childDetailsFirstNameTxt.removeTextChangedListener(holder.textWatcher);
                        holder.childDetailsLastNameTxt.removeTextChangedListener(holder.textWatcher);

                        // set child details
                        {
                            holder.childDetailsFirstNameTxt.setText(firstName);
                            holder.childDetailsLastNameTxt.setText(lastName);
                            holder.childDetailsSelectClass.setText(className);
                            holder.errorMsgFirstName.setText(errorMsgFirstName);
                            holder.errorMsgLastName.setText(errorMsgLastName);
                            holder.errorMsgClass.setText(errorMsgClass);
                        }

                        holder.childDetailsFirstNameTxt.addTextChangedListener(holder.textWatcher);
                        holder.childDetailsLastNameTxt.addTextChangedListener(holder.textWatcher);
                        holder.childDetailsCancelIcon.setOnClickListener(clickListener);
                        holder.childDetailsSelectClass.setOnClickListener(clickListener);
                        // Tagging the clicked views with the holder lets the shared ClickListener
                        // recover the row's position.
                        holder.childDetailsCancelIcon.setTag(holder);
                        holder.childDetailsSelectClass.setTag(holder);

                        String board = childObj.optString("board");
                        // The group is stored as a JSON string by onGroupSelected and parsed back
                        // here; when parsing yields null the group field is cleared so a recycled
                        // row does not show another child's group.
                        ClassGroup group = JSONParser.getFromJSON(childObj.optString("classGroup"), ClassGroup.class);
                        holder.et_board.setText(board);
                        if (group != null) {
                            holder.et_group.setText(group.getName());
                        } else {
                            holder.et_group.setText(null);
                        }
                        holder.et_board.setOnClickListener(clickListener);
                        holder.et_board.setTag(holder);
                        holder.et_group.setOnClickListener(clickListener);
                        holder.et_group.setTag(holder);
                        holder.tv_error_board.setText(errorMsgBoard);
                        holder.tv_error_group.setText(errorMsgGroup);
                        break;

                    case TYPE_ADD_BUTTON:
                        // The add row needs only the click listener; its holder is never tagged.
                        holder.layout.setOnClickListener(clickListener);
                        break;
                }
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        /**
         * @param position:         {@link int}
         * @param classDivisionMap : {@link  ClassDivisionMappedObject}
         */
        public void onClassSelected(int position, ClassDivisionMappedObject classDivisionMap) {
            // Writes the chosen class and division into the child at the given position and builds
            // the shown name from them: class "5" with division "A" gives "5 A", class "5" with a
            // null division gives "5"; a position outside the list throws and is logged.
            try {
                JSONObject childObj = childList.get(position);
                if (childObj == null)
                    return;

                selectedClassDivObj = classDivisionMap;
                childObj.put("standardName", classDivisionMap.className);
                childObj.put("standardId", classDivisionMap.classId);
                childObj.put("divisionName", classDivisionMap.divisionName);
                childObj.put("divisionId", classDivisionMap.divisionId);

                if (classDivisionMap.divisionName != null)
                    childObj.put("className", classDivisionMap.className + " " + classDivisionMap.divisionName);
                else
                    childObj.put("className", classDivisionMap.className);

                // childAdapter is this same adapter; the full refresh redraws the class field and
                // clears nothing else.
                childAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        /**
         * Stores the chosen group as its JSON string under "classGroup", the form
         * onBindViewHolder, validateFields and getChildList parse back.
         */
        public void onGroupSelected(int position, ClassGroup groupObj) {
            try {
                JSONObject childObj = childList.get(position);
                if (childObj == null)
                    return;

                selectedGroupObj = groupObj;
                childObj.put("classGroup", JSONParser.getToJSON(groupObj));

                childAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                ErrorReportProvider.logError(e);
            }
        }

        private void showClassSelection() {
            // When a class was chosen earlier for some child, the shared object is overwritten
            // with this row's stored class, so the class screen starts from this child's choice; a
            // row with no class yet gets an empty class name and null division.
            if (selectedClassDivObj != null) {
                JSONObject childObj = childList.get(selectedPos);
                String className = childObj.optString("standardName");
                // The null default keeps a missing division as null, matching the null check in
                // onClassSelected.
                String divisionName = childObj.optString("divisionName", null);
                String classId = childObj.optString("standardId");
                String divisionId = childObj.optString("divisionId", null);

                selectedClassDivObj.className = className;
                selectedClassDivObj.divisionName = divisionName;
                selectedClassDivObj.classId = classId;
                selectedClassDivObj.divisionId = divisionId;
            }

            Bundle bundle = new Bundle();
            bundle.putParcelable("classDivMapObj", selectedClassDivObj);
            bundle.putInt("selectedPos", selectedPos);
            bundle.putBoolean("isFromEditProfile", false);
            bundle.putBoolean("isFromForceStandardSelection", true);
            // Both class and group selection use this helper, since both answer with a Bundle.
            addOnResultLiveDataObserverForClass(bundle, R.id.regClassSelectionFragment);
        }

        /**
         * Navigates first, then observes "result" on this fragment's own back-stack entry, where
         * the selection destination is expected to put a Bundle; the observer belongs to the
         * fragment, and LiveData delivers only to a started owner, so the result arrives once this
         * fragment is shown again.
         */
        private void addOnResultLiveDataObserverForClass(Bundle bundle, int destinationId) {
            NavHostFragment.findNavController(ChildDetailsFragment.this).navigate(destinationId, bundle);
            NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(ChildDetailsFragment.this)
                    .getBackStackEntry(R.id.childDetailsFragment);
            MutableLiveData<Bundle> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
            liveData.observe(ChildDetailsFragment.this, new Observer<Bundle>() {
                @Override
                public void onChanged(Bundle result) {
                    int resultCode = result.getInt("result_code");
                    // Anything other than RESULT_OK only clears the key; a result may carry a
                    // group, a class, or both, and each present one is applied to the row named by
                    // selectedPos in the result.
                    if (resultCode == Activity.RESULT_OK) {
                        int selectedPosition = result.getInt("selectedPos");
                        if (result.getParcelable("selectedGroup") != null) {
                            onGroupSelected(selectedPosition, result.getParcelable("selectedGroup"));
                        }
                        if (result.getParcelable("classDivMapObj") != null) {
                            onClassSelected(selectedPosition, result.getParcelable("classDivMapObj"));
                        }
                    }
                    // Removing the key stops the same result from being delivered again to a later
                    // observer, and removing the observer makes it handle exactly one result.
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    liveData.removeObserver(this);
                }
            });
        }

        private void showBoardSelectionDialog() {
            Bundle bundle = new Bundle();
            bundle.putString("type", "boards");
            // The row's current board is sent as selectedValue so the list can preselect it; an
            // empty string means none yet.
            selectedBoard = childList.get(selectedPos).optString("board");
            bundle.putString("selectedValue", selectedBoard);
            bundle.putInt("adapterPosition", selectedPos);
            addOnResultLiveDataObserverForBoard(REQUEST_CODE_SELECT_BOARD, bundle);
        }

        /**
         * Same "result" key as the class and group flow, but read as an Intent whose extras carry
         * result_code.
         */
        private void addOnResultLiveDataObserverForBoard(int requestCode, Bundle bundle) {
            NavController navController = NavHostFragment.findNavController(ChildDetailsFragment.this);
            navController.navigate(R.id.listDialogFragment,bundle);
            NavBackStackEntry navBackStackEntry = navController
                    .getBackStackEntry(R.id.childDetailsFragment);
            MutableLiveData<Intent> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
            // Class and group observers left from a cancelled selection expect a Bundle, so drop them.
            liveData.removeObservers(ChildDetailsFragment.this);
            liveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
                @Override
                public void onChanged(Intent result) {
                    int resultCode = result.getExtras().getInt("result_code");
                    // Hands the Intent to onActivityResult with REQUEST_CODE_SELECT_BOARD, so the
                    // board is written to the child at selectedPos there.
                    onActivityResult(requestCode,resultCode,result);
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    liveData.removeObserver(this);
                }
            });
        }

        private void showGroupSelection() {
            JSONObject childObj = childList.get(selectedPos);
            // Parses this row's stored group so the group screen opens with it selected; a row
            // without a group passes whatever parsing the empty string yields.
            selectedGroupObj = JSONParser.getFromJSON(childObj.optString("classGroup"), ClassGroup.class);
            Bundle bundle = new Bundle();
            bundle.putInt("selectedPos", selectedPos);
            bundle.putParcelable("selectedGroup", selectedGroupObj);
            addOnResultLiveDataObserverForClass(bundle, R.id.regGroupSelectionFragment);
        }

        /**
         * The add row is clickable only while the marker is in the list, so size minus one is the
         * marker's index; for example [c1, add] becomes [c1, c2, add].
         */
        private void addChild() {
            // add default child data before add button layout
            childList.add(childList.size() - 1, getDefaultChildData());

            validateMaxChildLimit();
            notifyDataSetChanged();
        }

        /**
         * Later entries shift down one place; the full refresh rebinds every row, updating each
         * holder's position and child-number label.
         */
        private void removeChild(int pos) {
            childList.remove(pos);
            validateMaxChildLimit();
            notifyDataSetChanged();
        }

        /**
         * add/ remove add button layout from the last position depending on max child limit
         */
        private void validateMaxChildLimit() {
            // Example: with four children the list [c1..c4, add] has 5 entries; adding a fifth
            // makes the count 5, so the marker is dropped and isAddButtonVisible turns false;
            // removing one then makes the count 4 and a new marker is appended.
            int maxChildLimit = 5;

            // remove add button
            if (getActualChildCount() >= maxChildLimit) {
                if (isAddButtonVisible) {
                    childList.remove(childList.size() - 1);
                    isAddButtonVisible = false;
                }
            }
            // add button not visible
            else {
                if (!isAddButtonVisible) {
                    JSONObject addButtonJSon = getAddButtonData();
                    childList.add(addButtonJSon);
                    isAddButtonVisible = true;
                }
            }
        }

        private int getActualChildCount() {
            // Subtracts the marker when it is present; for [c1, c2, add] this gives 2, and with
            // five children and no marker it gives 5.
            int addButtonSize = (isAddButtonVisible) ? 1 : 0;
            return childList.size() - addButtonSize;
        }

        private String getChildNumberString(int position) {
            String childNumberString = null;
            // Positions 0 to 4 get ordinal labels; child rows cannot pass index 4 while the limit
            // is five, so the default label is not reached by them.
            switch (position) {
                case 0:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_first);
                    break;

                case 1:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_second);
                    break;

                case 2:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_third);
                    break;

                case 3:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_fourth);
                    break;

                case 4:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_fifth);
                    break;

                default:
                    childNumberString = getResources().
                            getString(R.string.row_child_details_child_number_default);
                    break;
            }
            return childNumberString;
        }

        @Override
        public int getItemCount() {
            return childList.size();
        }

        /**
         * One instance serves every row; it branches on the clicked view's id and reads the holder
         * from the view's tag, which the add-row branch never uses.
         */
        class ClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                MyViewHolder holder = (MyViewHolder) v.getTag();
                switch (v.getId()) {
                    case R.id.childDetailsSelectClass:
                        // selectedPos is set before navigating because the result handlers read it
                        // to find the child to update.
                        selectedPos = holder.position;
                        showClassSelection();
                        Helper.hideKeyboardWindow(view);
                        break;
                    case R.id.et_select_board:
                        selectedPos = holder.position;
                        showBoardSelectionDialog();
                        Helper.hideKeyboardWindow(view);
                        break;
                    case R.id.et_select_group:
                        selectedPos = holder.position;
                        showGroupSelection();
                        Helper.hideKeyboardWindow(view);
                        break;
                    case R.id.rowChildDetailsAddButtonParentLL:
                        // Logs an analytics event for the add tap before adding the child.
                        Helper.tagCleverTapEvent(CleverTapEvents.tapAddChildDetails.getValue(), null);
                        addChild();
                        Helper.hideKeyboardWindow(view);
                        break;

                    case R.id.childDetailsCancelIcon:
                        removeChild(holder.position);
                        break;

                }
            }
        }

        /**
         * Serves both row layouts; findViewById returns null for views the inflated layout lacks,
         * so an add-row holder has null form fields and a child-row holder a null layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            final LinearLayout layout;
            final ImageView childDetailsCancelIcon;
            final TextView childNumberTV;
            final EditText childDetailsFirstNameTxt;
            final EditText childDetailsLastNameTxt;
            final EditText childDetailsSelectClass;
            final TextView errorMsgFirstName;
            final TextView errorMsgLastName;
            final TextView errorMsgClass;
            final Calendar myCalendar;
            private final EditText et_board;
            private EditText et_group = null;
            private final TextView tv_error_board;
            private TextView tv_error_group = null;

            /**
             * Stays -1 until the first bind, so text changes before that are ignored by
             * MyTextWatcher.
             */
            int position = -1;
            final MyTextWatcher textWatcher;


            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.rowChildDetailsAddButtonParentLL);
                childDetailsCancelIcon = itemView.findViewById(R.id.childDetailsCancelIcon);
                childNumberTV = itemView.findViewById(R.id.rowChildDetailsChildNumberTV);
                childDetailsFirstNameTxt = itemView.findViewById(R.id.childDetailsNameTxt);
                childDetailsLastNameTxt = itemView.findViewById(R.id.childDetailsLastNameTxt);
                childDetailsSelectClass = itemView.findViewById(R.id.childDetailsSelectClass);

                errorMsgFirstName = itemView.findViewById(R.id.nameErrorTV);
                errorMsgLastName = itemView.findViewById(R.id.lastNameErrorTV);
                errorMsgClass = itemView.findViewById(R.id.classErrorTV);
                myCalendar = Calendar.getInstance();
                // One watcher per holder is shared by both name fields, so editing either rewrites
                // both names of the child.
                textWatcher = new MyTextWatcher(this);
                if (childDetailsFirstNameTxt != null)
                    childDetailsFirstNameTxt.addTextChangedListener(textWatcher);

                if (childDetailsLastNameTxt != null)
                    childDetailsLastNameTxt.addTextChangedListener(textWatcher);

                et_board = itemView.findViewById(R.id.et_select_board);
                et_group = itemView.findViewById(R.id.et_select_group);
                tv_error_board = itemView.findViewById(R.id.tv_error_board);
                tv_error_group = itemView.findViewById(R.id.tv_error_group);

            }
        }

        /**
         * Copies the row's two name fields into the child entry at the holder's position on every
         * text change.
         */
        class MyTextWatcher implements TextWatcher {

            private MyViewHolder holder;

            public MyTextWatcher() {

            }

            public MyTextWatcher(MyViewHolder holder) {
                this.holder = holder;
            }

            public MyViewHolder getHolder() {
                return holder;
            }

            public void setHolder(MyViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    int position = holder.position;
                    // Guards against changes before the holder is first bound, when no child entry
                    // belongs to it yet.
                    if (position < 0)
                        return;

                    JSONObject child = childList.get(position);
                    String firstName = holder.childDetailsFirstNameTxt.getText().toString();
                    String lastName = holder.childDetailsLastNameTxt.getText().toString();

                    // The raw, untrimmed text is stored; it is checked only when save runs
                    // validateFields.
                    child.put("firstName", firstName);
                    child.put("lastName", lastName);

                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }

    /**
     * Checks the parent names and then every child entry, writing an error string into each child
     * for every field (empty when valid) so the refresh at the end shows or clears the messages;
     * it goes on through all children after a failure so each row gets its messages, and returns
     * true only when the parent and every child pass, while a JSONException ends the loop and
     * returns the value reached so far.
     */
    private boolean validateFields() {
        boolean isValidationPassed = true;
        try {
            // validate parent fields
            {
                boolean parentValidationPassed = validateParentFields();
                isValidationPassed = parentValidationPassed;
            }

            // validate child fields
            {
                String errorMsgFName, errorMsgLName, errorMsgClass, errorMsgBoard, errorMsgGroup;

                for (JSONObject child : childList) {
                    boolean isAddButtonLayout = child.optBoolean(IS_ADD_BUTTON_LAYOUT);
                    if (isAddButtonLayout)
                        continue;

                    String fname = child.optString("firstName");
                    String lname = child.optString("lastName");
                    String className = child.optString("className");
                    String board = child.optString("board");

                    ClassGroup groupObj = JSONParser.getFromJSON(child.optString("classGroup"), ClassGroup.class);

                    boolean isFNameValid = validateFirstName(fname);
                    boolean isLNameValid = validateLastName(lname);
                    boolean isClassValid = validateClass(className);
                    boolean isBoardValid = isValidBoard(board);
                    boolean isGroupValid = isValidGroup(groupObj);

                    if (isFNameValid) {
                        errorMsgFName = "";
                        child.put("errorMsgFirstName", errorMsgFName);
                    } else {
                        errorMsgFName = getResources().getString(R.string.error_invalid_first_name);
                        child.put("errorMsgFirstName", errorMsgFName);
                    }

                    if (isLNameValid) {
                        errorMsgLName = "";
                        child.put("errorMsgLastName", errorMsgLName);
                    } else {
                        errorMsgLName = getResources().getString(R.string.error_invalid_last_name);
                        child.put("errorMsgLastName", errorMsgLName);
                    }

                    if (isClassValid) {
                        errorMsgClass = "";
                        child.put("errorMsgClass", errorMsgClass);
                    } else {
                        errorMsgClass = getResources().getString(R.string.error_select_standard);
                        child.put("errorMsgClass", errorMsgClass);
                    }
                    if (isBoardValid) {
                        errorMsgBoard = "";
                        child.put("errorMsgBoard", errorMsgBoard);
                    } else {
                        errorMsgBoard = getResources().getString(R.string.errorSelectBoard);
                        child.put("errorMsgBoard", errorMsgBoard);
                    }
                    if (isGroupValid) {
                        errorMsgGroup = "";
                        child.put("errorMsgGroup", errorMsgGroup);
                    } else {
                        errorMsgGroup = getResources().getString(R.string.errorSelectGroup);
                        child.put("errorMsgGroup", errorMsgGroup);
                    }

                    // One failing field in any child makes the whole result false, but the loop
                    // continues.
                    if (!(isFNameValid && isLNameValid && isClassValid && isBoardValid && isGroupValid))
                        isValidationPassed = false;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // notify adapter
        childAdapter.notifyDataSetChanged();

        return isValidationPassed;
    }

    private boolean validateParentFields() {
        boolean isValidationPassed;

        // Both errors are hidden first so one fixed since the last attempt disappears.
        fNameErrorTV.setVisibility(View.INVISIBLE);
        lNameErrorTV.setVisibility(View.INVISIBLE);

        String fName = parentFNameTV.getText().toString().trim();
        String lName = parentLNameTV.getText().toString().trim();

        boolean isFNameValid = TenoValidations.validateFirstName(fName).isValid;
        boolean isLNameValid = TenoValidations.validateFirstName(lName).isValid;

        if (!isFNameValid)
            fNameErrorTV.setVisibility(View.VISIBLE);

        if (!isLNameValid)
            lNameErrorTV.setVisibility(View.VISIBLE);

        isValidationPassed = isFNameValid && isLNameValid;
        return isValidationPassed;
    }

    private boolean validateFirstName(String firstName) {
        boolean isValid = false;
        // A null or empty name fails before TenoValidations is asked.
        if ((firstName != null) && (!firstName.isEmpty())) {
            isValid = TenoValidations.validateFirstName(firstName).isValid;
        }
        return isValid;
    }

    private boolean validateLastName(String lastName) {
        boolean isValid = false;
        if ((lastName != null) && (!lastName.isEmpty())) {
            isValid = TenoValidations.validateLastName(lastName).isValid;
        }

        return isValid;
    }

    private boolean validateClass(String className) {
        boolean isValid = false;
        // A class counts as chosen once onClassSelected has stored a non-empty display name.
        if ((className != null) && (!className.isEmpty())) {
            isValid = true;
        }

        return isValid;
    }

    private boolean isValidBoard(String board) {
        return !TextUtility.isEmpty(board);
    }

    private boolean isValidGroup(ClassGroup groupObj) {
        // A group is valid only when the stored JSON parses to an object.
        return (groupObj != null);
    }

    @Override
    public void onClick(View v) {

        // Handles the fragment's own views; row clicks go to ChildAdapter's ClickListener.
        switch (v.getId()) {
            case R.id.parentDetailsSaveButton:
                // The parent names are saved to UserManager before validation, so they are kept
                // even when validation fails, and register reads them back from there.
                um.setFirstName(parentFNameTV.getText().toString().trim());
                um.setLastName(parentLNameTV.getText().toString().trim());
                Helper.tagCleverTapEvent(CleverTapEvents.tapSaveChildDetails.getValue(), null);

                // Registration starts only when every parent and child field passes; otherwise the
                // refreshed rows show the errors.
                if (validateFields()) {
                    register();
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_parent_save_your_details_onboarding.getValue(), null);
                }
                Helper.hideKeyboardWindow(v);
                break;

            case R.id.notMySchool:
                // Returns to the previous destination so another school can be picked.
                NavHostFragment.findNavController(this).popBackStack();
                break;
        }
    }

    /**
     * Hits register user api with all the required user data
     */
    private void register() {
        // Builds the request from values stored in UserManager during earlier steps plus the
        // children from getChildList, shows the activity's progress bar, and calls
        // RegistrationInteractor; both callbacks hide the bar again.
        User user = new User();
        user.birthDate = um.getDOB();
        // A missing country code is replaced by the fixed default "91".
        user.countryCode = um.getCountryCode() == null ? "91" : um.getCountryCode();
        user.email = um.getEmail();
        user.enteredOtp = um.getValue("enteredOtp");
        user.firstName = um.getFirstName();
        user.lastName = um.getLastName();
        user.phone = um.getMobileNumber();
        user.schoolId = um.getSchoolId();
        user.postalCode = um.getPincode();
        user.type = um.getType();
        user.childList = getChildList();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.bringToFront();

        RegistrationInteractor.registerUser(user, new RegistrationListener.RegisterUserListener() {
            @Override
            public void onUserRegistered(JSONObject userDetails) {
                try {

                    UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                    // The child list comes back as a string and is parsed into a JSONArray; each
                    // child's enrollmentDetails, when present, is copied to enrollmentId before
                    // the array is saved through ChildMaster.
                    if (userDetails.has("childList") && userDetails.getString("childList") != null) {
                        JSONArray childList = new JSONArray(userDetails.getString("childList"));
                        for (int i = 0; i < childList.length(); i++) {
                            JSONObject child = childList.optJSONObject(i);
                            if (child != null) {
                                String enroll = child.optString("enrollmentDetails", null);
                                if (enroll != null) {
                                    child.put("enrollmentId", enroll);
                                }
                            }
                        }
                        ChildMaster.addChildDetails(childList);

                    }

                    // The response is stored in UserManager and the entered OTP key is removed,
                    // since registration has used it.
                    um.putData(userDetails);
                    um.remove("enteredOtp");
                    onRegisterSuccess();

                    // When SchoolUtils finds its condition, the share activity component is
                    // disabled; DONT_KILL_APP keeps the app running, and the lambda returns
                    // Unit.INSTANCE because the callback is a Kotlin function.
                    SchoolUtils.INSTANCE.doIfSchoolDeleted(() -> {
                        TenoContext.getInstance().getPackageManager()
                                .setComponentEnabledSetting(
                                        new ComponentName(globalActivity, ShareActivity.class),
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                        PackageManager.DONT_KILL_APP);
                        return Unit.INSTANCE;
                    });

                    // The flag arrives as a string and Boolean.valueOf is true only for "true" in
                    // any case; a missing key counts as false, and only an accepted flag stores
                    // tncVersion.
                    boolean isTNCAccepted = userDetails.has("isTncAccepted") ? Boolean.valueOf(userDetails.getString("isTncAccepted")) : false;

                    if (isTNCAccepted) {
                        UserManager.getInstance().setTNCVersion(userDetails.getString("tncVersion"));
                    }
                    NavController navController = NavHostFragment.findNavController(ChildDetailsFragment.this);

                    // An errorCode of "424" leads to the registration limit destination; any other
                    // errorCode, or none, leads to the product tour with the whole graph popped,
                    // so back cannot return to registration.
                    if (userDetails.has("errorCode"))
                        if (userDetails.getString("errorCode").equals("424")) {
                            navController.navigate(R.id.action_childDetailsFragment_to_registrationLimitFragment);
                        } else {
                            navController.navigate(
                                    R.id.action_childDetailsFragment_to_productTourFragment, null, new NavOptions.Builder()
                                            .setPopUpTo(navController.getGraph().getId(), true).build());
                        }
                    else {
                        navController.navigate(R.id.action_childDetailsFragment_to_productTourFragment, null, new NavOptions.Builder()
                                .setPopUpTo(navController.getGraph().getId(), true).build());
                    }

                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
                // Hidden after the try, so it also runs when a step above threw and was logged.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // A failed registration hides the progress bar and goes back one screen.
                progressBar.setVisibility(View.GONE);
                globalActivity.onBackPressed();
            }
        });
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the list of child.
     *
     * @return List<Child>
     */
    private List<Child> getChildList() {
        // Turns every child entry into a Child by a JSON round trip, skipping null entries and the
        // add-button marker; it changes the entries in childList itself, which the request then
        // reflects.
        List<Child> list = new ArrayList<>();

        try {
            if (childList == null)
                return list;

            for (JSONObject childJSONObject : childList) {
                if (childJSONObject == null)
                    continue;

                boolean isAddButtonLayout = childJSONObject.optBoolean(IS_ADD_BUTTON_LAYOUT);
                if (isAddButtonLayout)
                    continue;

                String standardId = childJSONObject.optString("standardId");
                // Standard ids that stand for a class not in the list are sent without a class:
                // org.json's put with a null value removes the key, so both standardId and
                // standardName disappear from the entry.
                boolean isIdInvalid = (RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(standardId) || RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(standardId));
                if (isIdInvalid) {
                    childJSONObject.put("standardId", null);
                    childJSONObject.put("standardName", null);
                }

                ClassGroup group = JSONParser.getFromJSON(childJSONObject.optString("classGroup"), ClassGroup.class);
                // The group's id is copied to groupId unless it is the not-in-list group id, in
                // which case no groupId key is added.
                if (group.getId() != RegistrationConstants.NOT_IN_LIST_GROUP_ID)
                    childJSONObject.put("groupId", group.getId());
                Child child = JSONParser.getFromJSON(childJSONObject.toString(), Child.class);
                list.add(child);
            }
        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }

        return list;
    }

    /**
     * Called directly by the board observer as well as by the framework; the board request stores
     * the "data" extra as the row's board, request code 1000 stores the same extra under
     * annualFees, and the adapter is refreshed whatever the code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            switch (requestCode) {
                case REQUEST_CODE_SELECT_BOARD:
                    if (resultCode == Activity.RESULT_OK) {
                        String board = data.getExtras().getString("data");
                        // selectedPos points at the row that opened the board list, set by
                        // ClickListener before navigating.
                        childList.get(selectedPos).put("board", board);
                        childAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1000:
                    if (resultCode == Activity.RESULT_OK) {
                        String board = data.getExtras().getString("data");
                        childList.get(selectedPos).put("annualFees", board);
                        childAdapter.notifyDataSetChanged();
                    }
                    break;
            }

            // notify adapter
            childAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            ErrorReportProvider.logError(e);
        }
    }

    /**
     * Adds space only below each row, so the last row also gets the gap.
     */
    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Only the bottom edge is set; top, left and right stay zero.
            outRect.bottom = verticalSpaceHeight;
        }
    }

    /**
     * Runs three follow-up calls after a successful registration in order; an exception from one
     * is logged and skips those after it.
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
}
