/*
 * Shows a form for adding a new child profile or editing an existing one, chosen by the ADD or
 * EDIT action in the fragment arguments. Text watchers compare each field with the value it
 * started with and keep the edited value and a change flag per field. Board and class are picked
 * on other navigation destinations, whose results come back through this entry's SavedStateHandle
 * LiveData. Saving validates the fields, merges edited and original values into a ChildEntity and
 * sends it through ProfileViewModel. The view model's reply arrives in onChanged, which updates
 * the local child table, recounts children and navigates back.
 */
package com.lanrodor.profile.parent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.ClassSelectionListener;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.database.TenoAppDatabase;
import com.lanrodor.commons.database.dao.ChildMaster;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.mathgame.entities.ChildEntity;
import com.lanrodor.profile.ProfileViewModel;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.registration.ClassDivisionMappedObject;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.List;

/**
 * Acts as its own click listener for the picker fields and buttons, as the class-selection
 * callback, and as the observer of the view model's updated-child LiveData.
 */
public class AddEditChildDetailsFragment extends Fragment implements ClassSelectionListener, View.OnClickListener, Observer<ChildEntity> {

    /**
     * Argument bundle keys that newInstance writes and getData reads back.
     */
    public static final  String  DO_ACTION                   = "ACTION";
    public static final  String  CHILD_DETAILS               = "CHILD";
    public static final  String  CHILD_COUNT                 = "CHILD_COUNT";
    /**
     * Local request codes that addOnResultLiveDataObserver(int) passes to onActivityResult to tell
     * the board result from the fees result.
     */
    private static final int     REQUEST_CODE_SELECT_FEES    = 3333;
    private static final int     REQUEST_CODE_SELECT_BOARD   = 9999;
    /**
     * Always false here; it is only forwarded to the class selection destination in its argument
     * bundle.
     */
    private static final boolean isFromForceStandardSelection = false;

    /**
     * Set in onAttach, and null when the context is not an Activity.
     */
    private AppCompatActivity activity;
    private View              view;

    /**
     * Per-field change flags, true while the field's text differs from its starting value;
     * hasAnythingChanged reads them to decide whether an edit needs a server call.
     */
    private boolean hasFirstNameChanged     = false;
    private boolean hasLastNameChanged      = false;
    private boolean hasBoardChanged         = false;
    private boolean hasStandardChanged      = false;
    private boolean hasApproxFeesChanged    = false;
    private boolean hasRollNoChanged        = false;
    private boolean hasEnrollmentIdChanged  = false;

    /**
     * Edited values; each stays null while its field matches the starting value, so readers fall
     * back to the matching value field below.
     */
    private String tempFirstNameValue;
    private String tempLastNameValue;
    private String tempBoardValue;
    private String tempStandardIdValue;
    private String tempStandardNameValue;
    private String tempApproxFeesValue;
    private String tempRollNoValue;
    private String tempEnrollmentIdValue;

    /**
     * Starting values, taken from childDetails in EDIT or set to empty strings in ADD; the text
     * watchers compare against these.
     */
    private String firstNameValue;
    private String lastNameValue;
    private String boardValue;
    private String standardIdValue;
    private String standardNameValue;
    private String approxFeesValue;
    private String rollNoValue;
    private String enrollmentIdValue;

    private UserManager  um;
    private String       childId                   = null;
    private Button       removeChild;
    private Button       save;
    private TextInputLayout board;
    private TextInputLayout standard;
    private TextInputLayout firstName;
    private TextInputLayout lastName;
    private TextInputLayout rollNo;
    private TextInputLayout enrollmentId;
    private ProfileViewModel                viewModel;
    private int                             childCount;
    private ChildMasterEntity               childDetails;
    private Action                          action;
    /**
     * Class picked on the class selection destination; it is stored by onClassSelected and shown
     * in the standard field by onResume.
     */
    private ClassDivisionMappedObject       selectedClassDivObj = null;

    public enum Action {ADD, EDIT}

    /**
     * Packs the action, the child's details and the current child count into the arguments that
     * getData unpacks in onCreate.
     */
    public static AddEditChildDetailsFragment newInstance(Action action, ChildMasterEntity childDetails, int childCount) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DO_ACTION, action);
        bundle.putParcelable(CHILD_DETAILS, childDetails);
        bundle.putInt(CHILD_COUNT, childCount);
        AddEditChildDetailsFragment fragment = new AddEditChildDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast assumes any Activity host is an AppCompatActivity; setActionBarTitle later
        // casts it further to BaseActivity.
        activity = context instanceof Activity ? (AppCompatActivity)context : null;
    }

    private void setDefaultValues() {
        firstNameValue      = "";
        lastNameValue       = "";
        boardValue          = "";
        standardIdValue     = "";
        standardNameValue   = "";
        approxFeesValue     = "";
        rollNoValue         = "";
        enrollmentIdValue   = "";
    }

    /**
     * Null optional fields become empty strings so the watchers' equalsIgnoreCase calls on these
     * values have a non-null receiver; firstName and childId are copied as they are.
     */
    private void getDefaultValues() {
        childId             = childDetails.childId;
        firstNameValue      = childDetails.firstName;
        lastNameValue       = childDetails.lastName     == null ? "" : childDetails.lastName;
        boardValue          = childDetails.board        == null ? "" : childDetails.board;
        standardIdValue     = childDetails.standardId   == null ? "":   childDetails.standardId;
        standardNameValue   = childDetails.standardName == null ? "":   childDetails.standardName;
        approxFeesValue     = childDetails.annualFees   == null ? "":   childDetails.annualFees;
        rollNoValue         = childDetails.rollNo       == null ? "":   childDetails.rollNo;
        enrollmentIdValue   = childDetails.enrollmentId != null ? childDetails.enrollmentId: "";
    }

    /**
     * Only the EDIT branch reads the child details and count, so in ADD childDetails stays null,
     * childCount stays 0 and childId stays null.
     */
    private void getData() {
        Bundle bundle = getArguments();
        action = (Action) bundle.getSerializable(DO_ACTION);
        if(action == Action.ADD) {
            setDefaultValues();
        } else if(action == Action.EDIT) {
            childDetails = bundle.getParcelable(CHILD_DETAILS);
            childCount = bundle.getInt(CHILD_COUNT);
            getDefaultValues();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view is built, because setViews and the watchers depend on action and
        // the starting values.
        getData();
        um = UserManager.getInstance();
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // The fragment is both lifecycle owner and observer, so every addChild or updateChild
        // reply is handled in onChanged.
        viewModel.getUpdatedChildDetails().observe(this, this);
    }

    /**
     * Picks the action bar title from the action; the cast requires the host activity to be a
     * BaseActivity.
     */
    public void setActionBarTitle(AppCompatActivity activity){
        if(action == Action.ADD) {
            ((BaseActivity) activity).setActionBarAndSubtitle("Add Child", null);
        } else if(action == Action.EDIT) {
            ((BaseActivity) activity).setActionBarAndSubtitle("Edit Child", null);
        }
    }

    /**
     * Looks up the TextInputLayout wrappers; their EditText children carry the separate ids that
     * onClick and the watcher switch on.
     */
    private void findViews(){
        firstName = view.findViewById(R.id.first_name_til_add_edit_child_details_fragment);
        lastName  = view.findViewById(R.id.last_name_til_add_edit_child_details_fragment);
        board     = view.findViewById(R.id.board_til_add_edit_child_details_fragment);
        standard  = view.findViewById(R.id.standard_til_add_edit_child_details_fragment);
        rollNo = view.findViewById(R.id.roll_number_til_add_edit_child_details_fragment);
        enrollmentId = view.findViewById(R.id.enrollment_id_til_add_edit_child_details_fragment);
        removeChild = view.findViewById(R.id.remove_child_button_add_edit_child_details_fragment);
        save = view.findViewById(R.id.save_button_add_edit_child_details_fragment);
    }

    private void setViews(){
        // Watchers are attached before the EDIT prefill below, so the prefill itself runs through
        // them.
        firstName.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(firstName.getEditText()));
        lastName.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(lastName.getEditText()));
        // Board and standard cannot take typing; a tap opens a picker and the picked value is
        // written into the field, which fires the watcher.
        board.getEditText().setFocusable(false);
        board.getEditText().setOnClickListener(this);
        board.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(board.getEditText()));
        standard.getEditText().setFocusable(false);
        standard.getEditText().setOnClickListener(this);
        standard.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(standard.getEditText()));
        rollNo.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(rollNo.getEditText()));
        enrollmentId.getEditText().addTextChangedListener(new ChildDetailsTextWatcher(enrollmentId.getEditText()));

        // Prefilled text equals the starting values, so each watcher clears its temp value and
        // flag. For example a null last name becomes "" and setText("") leaves hasLastNameChanged
        // false.
        if(action == Action.EDIT && childDetails != null) {
            firstName.getEditText().setText(firstNameValue);
            lastName.getEditText().setText(lastNameValue);
            board.getEditText().setText(boardValue);
            standard.getEditText().setText(standardNameValue);
            rollNo.getEditText().setText(rollNoValue);
            enrollmentId.getEditText().setText(enrollmentIdValue);

            // With one child or fewer the remove button is hidden and gets no listener, so the
            // last child cannot be removed from here; with 2 it shows.
            if (childCount <= 1) {
                removeChild.setVisibility(View.GONE);
            } else {
                removeChild.setVisibility(View.VISIBLE);
                removeChild.setOnClickListener(this);
            }
        } else {
            save.setText("ADD CHILD");
        }
        save.setOnClickListener(this);
    }

    private void hideAllErrors() {
        firstName       .setError(null);
        lastName        .setError(null);
        board           .setError(null);
        standard        .setError(null);
        rollNo          .setError(null);
        enrollmentId    .setError(null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: views must be found before setViews wires them, and errors are
        // cleared after the prefill.
        view =  inflater.inflate(R.layout.fragment_add_edit_child_details, container, false);
        setActionBarTitle(activity);
        findViews();
        setViews();
        hideAllErrors();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // if response is from CHANGE ClassDivision popup
        if(selectedClassDivObj != null) {
            tempStandardIdValue = selectedClassDivObj.classId;
            standard.getEditText().setText(selectedClassDivObj.className);
        }
    }

    private void tagCleverTapEvent(CleverTapEvents event){
        AnalyticsWrapper.trackAnalyticsEvent(event.name(), null);
    }

    /**
     * Sends the edited board if one exists, otherwise the starting one, so the picker opens on the
     * current choice; with boardValue "X" and no edit it gets "X".
     */
    private void showBoardSelectionDialog(){
        String selectedValue = TextUtility.isEmpty(tempBoardValue) ? boardValue : tempBoardValue;
        Bundle bundle = new Bundle();
        bundle.putString("type", "boards");
        bundle.putString("selectedValue", selectedValue);
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_addEditChildDetailsFragment_to_listDialogFragment,
                        bundle);

        // The observer is registered after navigating and reads the result that lands on this
        // fragment's own back stack entry.
        addOnResultLiveDataObserver(REQUEST_CODE_SELECT_BOARD);
    }

    /**
     * Observes the "result" key of this destination's SavedStateHandle as an Intent, forwards it
     * to onActivityResult with the given request code, then removes the key and the observer so
     * one result is handled once.
     */
    private void addOnResultLiveDataObserver(final int requestCode) {
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this)
                .getBackStackEntry(R.id.addEditChildDetailsFragment);
        final MutableLiveData<Intent> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed even
        // if no result arrives.
        liveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent result) {
                int resultCode = result.getExtras().getInt("result_code");
                onActivityResult(requestCode, resultCode, result);

                navBackStackEntry.getSavedStateHandle().remove("result");
                liveData.removeObserver(this);
            }
        });
    }

    /**
     * Passes the current class object and a position of -1 to the class selection destination; the
     * reply is read by the no-argument observer below.
     */
    private void showStandardSelectionDialog() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("classDivMapObj", selectedClassDivObj);
        bundle.putInt("selectedPos", -1);
        bundle.putBoolean("isFromEditProfile", true);
        bundle.putBoolean("isFromForceStandardSelection", isFromForceStandardSelection);

        addOnResultLiveDataObserver();

        NavHostFragment.findNavController(this)
                .navigate(R.id.action_addEditChildDetailsFragment_to_regClassSelectionFragment, bundle);
    }

    /**
     * Same one-shot pattern as the Intent overload, but the result is a Bundle and the fragment
     * itself is the lifecycle owner. A RESULT_OK reply goes to onClassSelected.
     */
    private void addOnResultLiveDataObserver() {
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this)
                .getBackStackEntry(R.id.addEditChildDetailsFragment);
        final MutableLiveData<Bundle> liveData = navBackStackEntry.getSavedStateHandle().getLiveData("result");
        liveData.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle result) {
                try {
                    if(result.getInt("result_code") == Activity.RESULT_OK) {
                        onClassSelected(result.getInt("selectedPos"), (ClassDivisionMappedObject) result.getParcelable("classDivMapObj"));
                    }
                }
                catch (Throwable e) {
                    // Any failure while reading the reply is logged rather than thrown, and the
                    // finally block still removes the key and the observer.
                    ErrorReportProvider.logError(e);
                }
                finally {
                    navBackStackEntry.getSavedStateHandle().remove("result");
                    liveData.removeObserver(this);
                }
            }
        });
    }

    /**
     * Same flow as board selection, with type "annualFees" and REQUEST_CODE_SELECT_FEES.
     */
    private void showApproxFeesSelectionDialog(){
        String selectedValue = TextUtility.isEmpty(tempApproxFeesValue) ? approxFeesValue : tempApproxFeesValue;
        Bundle bundle = new Bundle();
        bundle.putString("type", "annualFees");
        bundle.putString("selectedValue", selectedValue);
        NavHostFragment.findNavController(this)
                .navigate(R.id.action_addEditChildDetailsFragment_to_listDialogFragment,
                        bundle);

        addOnResultLiveDataObserver(REQUEST_CODE_SELECT_FEES);
    }



    /**
     * Asks for confirmation before deleting; on Yes the view model delete result is observed, and
     * either outcome ends with navigating back.
     */
    private void removeChild() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete Child");
        builder.setMessage("Are you sure you want to delete this child?");
        String positiveText = "Yes";
        builder.setPositiveButton(positiveText,
                (dialog, which) -> {
                    dialog.dismiss();
                    viewModel.deleteChild(um.getAccessToken(), um.getUserId(), childDetails.childId).observe(this, value -> {
                        // Recounts children from the local database after the delete so the stored
                        // child count matches the table, whether or not the delete succeeded.
                        List<ChildMasterEntity> childs = TenoAppDatabase.buildDatabase().childMasterDAO().getChildsByParentId(UserManager.getInstance().getUserId());
                        UserManager.getInstance().setChildCount(childs.size());
                        if (value) {
                            String message = "Child has been successfully removed";
                            Helper.showToast(message, Toast.LENGTH_LONG, Gravity.CENTER);
                            // Cleared only after a successful delete.
                            UserManager.getInstance().setRecommendedVideo(null);
                        } else {
                            String message = "Something went wrong.Please try again later.";
                            Helper.showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER);
                        }
                        getActivity().onBackPressed();
                    });
                });
        String negativeText = "No";
        builder.setNegativeButton(negativeText,
                (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }

    /**
     * Checks first name, last name, board and standard, each using the edited value or else the
     * starting one. Every check runs, so all failing fields show their errors at once rather than
     * only the first.
     */
    private boolean areMandatoryFieldsValidAndCaptured() {
        hideAllErrors();

        boolean result = true;

        TenoValidations validations = TenoValidations.validateFirstName(tempFirstNameValue == null ? firstNameValue : tempFirstNameValue);
        if(!validations.isValid) {
            firstName.setError(validations.errorMessage);
            result = false;
        }
        validations = TenoValidations.validateLastName(tempLastNameValue == null ? lastNameValue : tempLastNameValue);
        if(!validations.isValid) {
            lastName.setError(validations.errorMessage);
            result = false;
        }
        validations = TenoValidations.validateBoard(tempBoardValue == null ? boardValue : tempBoardValue);
        if(!validations.isValid) {
            board.setError(validations.errorMessage);
            result = false;
        }
        validations = TenoValidations.validateStandard(tempStandardNameValue == null ? standardNameValue : tempStandardNameValue);
        if(!validations.isValid) {
            standard.setError(validations.errorMessage);
            result = false;
        }

        return result;
    }

    /**
     * True as soon as any flag is set; the else-if chain stops at the first true flag.
     */
    private boolean hasAnythingChanged() {
        boolean changed = false;
        // check each one of changed fields
        if(hasFirstNameChanged) changed = true;
        else if(hasLastNameChanged) changed = true;
        else if(hasBoardChanged) changed = true;
        else if(hasStandardChanged) changed = true;
        else if(hasApproxFeesChanged) changed = true;
        else if(hasRollNoChanged) changed = true;
        else if(hasEnrollmentIdChanged) changed = true;

        return changed;
    }

    /**
     * Validates roll number, enrollment id and fees only when they were edited; unedited values
     * are not checked. Clearing errors again does no harm because callers run this only after the
     * mandatory check passed.
     */
    private boolean areNonMandatoryFieldsValid() {
        hideAllErrors();

        boolean result = true;

        if(hasApproxFeesChanged) {
            TenoValidations validations = TenoValidations.validateString(tempApproxFeesValue);
            if(!validations.isValid) {
                result = false;
            }
        }

        if(hasRollNoChanged) {
            TenoValidations validations = TenoValidations.validateString(tempRollNoValue);
            if(!validations.isValid) {
                rollNo.setError(validations.errorMessage);
                result = false;
            }
        }

        if(hasEnrollmentIdChanged) {
            TenoValidations validations = TenoValidations.validateString(tempEnrollmentIdValue);
            if(!validations.isValid) {
                enrollmentId.setError(validations.errorMessage);
                result = false;
            }
        }

        return result;
    }

    /**
     * Merges each edited value over its starting value. childId "12" becomes 12, and a null
     * childId, as in ADD, becomes -1.
     */
    private ChildEntity getChildEntity() {
        int childId = this.childId == null ? -1 : Integer.parseInt(this.childId);

        String firstName    = tempFirstNameValue == null ? firstNameValue : tempFirstNameValue;
        String lastName     = tempLastNameValue == null ? lastNameValue : tempLastNameValue;
        String board        = tempBoardValue == null ? boardValue : tempBoardValue;
        // standard carries the class id and stdName the display name; the id comes from
        // tempStandardIdValue, which only onResume sets.
        String standard     = tempStandardIdValue == null ? standardIdValue : tempStandardIdValue;
        String stdName      = tempStandardNameValue == null ? standardNameValue : tempStandardNameValue;
        String rollNo       = tempRollNoValue == null ? rollNoValue : tempRollNoValue;
        String enrollmentId = tempEnrollmentIdValue == null ? enrollmentIdValue : tempEnrollmentIdValue;
        String approxFees   = tempApproxFeesValue == null ? approxFeesValue : tempApproxFeesValue;

        return new ChildEntity(childId, firstName, lastName, board, standard, stdName, rollNo, enrollmentId, approxFees, false);
    }

    /**
     * In EDIT the save sends an update only when a field changed and the optional fields pass;
     * with no change it just navigates back without any call. The update result arrives in
     * onChanged.
     */
    private void saveChildDetails() {
        if(areMandatoryFieldsValidAndCaptured()) {
            // check if anything is changed
            if(hasAnythingChanged()) {
                // check the validity of data
                if(areNonMandatoryFieldsValid()) {
                    ChildEntity childEntity = getChildEntity();
                    // Uses the id from the original childDetails as the target, separately from
                    // the id inside the entity.
                    viewModel.updateChild(um.getAccessToken(), um.getUserId(), childDetails.childId, childEntity);
                }
            } else {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * No change check here, because a new child starts from empty values and any entry counts as
     * new data.
     */
    private void addChildDetails() {
        if(areMandatoryFieldsValidAndCaptured()) {
            if(areNonMandatoryFieldsValid()) {
                ChildEntity childEntity = getChildEntity();
                viewModel.addChild(um.getAccessToken(), um.getUserId(), childEntity);
            }
        }
    }

    /**
     * Records the analytics event for the action before validating, so a tap is tracked even when
     * validation then fails.
     */
    private void addOrSaveDetails(){
        if(action == Action.ADD) {
            tagCleverTapEvent(CleverTapEvents.tap_save_add_child_profile);
            addChildDetails();
        } else if(action == Action.EDIT) {
            tagCleverTapEvent(CleverTapEvents.tap_save_child_details_profile);
            saveChildDetails();
        }
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard first for every click, since the pickers and buttons all move focus
        // away from text entry.
        Helper.hideKeyboardWindow(view);
        switch (v.getId()) {
            // These ids belong to the EditText children, because setViews attached the listener to
            // getEditText() rather than to the layouts.
            case R.id.board_edit_text_add_edit_child_details_fragment :
                showBoardSelectionDialog();
                break;
            case R.id.standard_edit_text_add_edit_child_details_fragment :
                showStandardSelectionDialog();
                break;
            case R.id.save_button_add_edit_child_details_fragment : addOrSaveDetails(); break;
            case R.id.remove_child_button_add_edit_child_details_fragment :
                tagCleverTapEvent(CleverTapEvents.tap_remove_child_details_profile);
                removeChild();
                break;
        }
    }

    /**
     * Called by addOnResultLiveDataObserver(int) with a local request code, not by the framework
     * for a started activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SELECT_BOARD:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("data");
                    // Setting the text fires the board watcher, which records tempBoardValue and
                    // hasBoardChanged when the pick differs from the starting board.
                    board.getEditText().setText(result);
                }
                break;
            case REQUEST_CODE_SELECT_FEES:
                if (resultCode == Activity.RESULT_OK) {
                    data.getStringExtra("data");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClassSelected(int position, ClassDivisionMappedObject classDivisionMappedObject){
        selectedClassDivObj = classDivisionMappedObject;
    }

    /**
     * Handles the view model's reply to addChild or updateChild; a non-null entity means success
     * and is written to the local child table for the current action.
     */
    @Override
    public void onChanged(ChildEntity childEntity) {
        if (childEntity != null) {
            if(action == Action.ADD) {
                ChildMaster.addChild(childEntity);
                Helper.showToast("Child details have been added", Toast.LENGTH_LONG, Gravity.CENTER);
            } else if(action == Action.EDIT) {
                ChildMaster.updateChildDetails(childEntity);
                Helper.showToast("Child details has been updated", Toast.LENGTH_LONG, Gravity.CENTER);
            }
            // Recounts children from the local database so the stored count matches after an add.
            List<ChildMasterEntity> childs = TenoAppDatabase.buildDatabase().childMasterDAO().getChildsByParentId(UserManager.getInstance().getUserId());
            UserManager.getInstance().setChildCount(childs.size());
            um.setRecommendedVideo(null);
        } else {
            String message = "Something went wrong.Please try again later.";
            Helper.showToast(message, Toast.LENGTH_SHORT, Gravity.CENTER);
        }
        // Leaves the screen on success and on failure alike.
        getActivity().onBackPressed();
    }

    /**
     * One watcher per field; the EditText it was built for decides which setter afterTextChanged
     * calls.
     */
    private class ChildDetailsTextWatcher implements TextWatcher {

        private final View view;

        public ChildDetailsTextWatcher(View focusedView) {
            view = focusedView;
        }

        /**
         * Compares case-sensitively, so "abc" against a starting "Abc" counts as a change; the
         * other setters ignore case.
         */
        private void setFirstName(String firstName) {
            // Throws NullPointerException if firstNameValue is null, which happens in EDIT when
            // the stored first name is null.
            if(!AddEditChildDetailsFragment.this.firstNameValue.equals(firstName)) {
                AddEditChildDetailsFragment.this.tempFirstNameValue = firstName;
                AddEditChildDetailsFragment.this.hasFirstNameChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempFirstNameValue = null;
                AddEditChildDetailsFragment.this.hasFirstNameChanged = false;
            }
        }

        private void setLastName(String lastName) {
            // A case-only edit such as "ABC" against "abc" is treated as no change, which clears
            // the temp value and the flag.
            if(!AddEditChildDetailsFragment.this.lastNameValue.equalsIgnoreCase(lastName)) {
                AddEditChildDetailsFragment.this.tempLastNameValue = lastName;
                AddEditChildDetailsFragment.this.hasLastNameChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempLastNameValue = null;
                AddEditChildDetailsFragment.this.hasLastNameChanged = false;
            }
        }

        private void setBoardValue(String boardValue) {
            if(!AddEditChildDetailsFragment.this.boardValue.equalsIgnoreCase(boardValue)) {
                AddEditChildDetailsFragment.this.tempBoardValue = boardValue;
                AddEditChildDetailsFragment.this.hasBoardChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempBoardValue = null;
                AddEditChildDetailsFragment.this.hasBoardChanged = false;
            }
        }

        private void setStandardValue(String standardValue) {
            // Compares against the class name, not the id, since the field shows className.
            if(!AddEditChildDetailsFragment.this.standardNameValue.equalsIgnoreCase(standardValue)) {
                AddEditChildDetailsFragment.this.tempStandardNameValue = standardValue;
                AddEditChildDetailsFragment.this.hasStandardChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempStandardNameValue = null;
                AddEditChildDetailsFragment.this.hasStandardChanged = false;
            }
        }

        private void setApproxFees(String approxFees) {
            if(!AddEditChildDetailsFragment.this.approxFeesValue.equalsIgnoreCase(approxFees)) {
                AddEditChildDetailsFragment.this.tempApproxFeesValue = approxFees;
                AddEditChildDetailsFragment.this.hasApproxFeesChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempApproxFeesValue = null;
                AddEditChildDetailsFragment.this.hasApproxFeesChanged = false;
            }
        }

        private void setRollNo(String rollNo) {
            if(!AddEditChildDetailsFragment.this.rollNoValue.equalsIgnoreCase(rollNo)) {
                AddEditChildDetailsFragment.this.tempRollNoValue = rollNo;
                AddEditChildDetailsFragment.this.hasRollNoChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempRollNoValue = null;
                AddEditChildDetailsFragment.this.hasRollNoChanged = false;
            }
        }

        private void setEnrollmentId(String enrollmentId) {
            if(!AddEditChildDetailsFragment.this.enrollmentIdValue.equalsIgnoreCase(enrollmentId)) {
                AddEditChildDetailsFragment.this.tempEnrollmentIdValue = enrollmentId;
                AddEditChildDetailsFragment.this.hasEnrollmentIdChanged = true;
            } else {
                AddEditChildDetailsFragment.this.tempEnrollmentIdValue = null;
                AddEditChildDetailsFragment.this.hasEnrollmentIdChanged = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, and also after the programmatic setText calls from the
            // prefill, onResume and onActivityResult.
            String value = s.toString();
            // Switches on the EditText ids; an id not listed is ignored.
            switch (view.getId()) {
                case R.id.first_name_edit_text_add_edit_child_details_fragment:
                    setFirstName(value);
                    break;
                case R.id.last_name_edit_text_add_edit_child_details_fragment:
                    setLastName(value);
                    break;
                case R.id.board_edit_text_add_edit_child_details_fragment:
                    setBoardValue(value);
                    break;
                case R.id.standard_edit_text_add_edit_child_details_fragment:
                    setStandardValue(value);
                    break;
                case R.id.roll_number_edit_text_add_edit_child_details_fragment:
                    setRollNo(value);
                    break;
                case R.id.enrollment_id_edit_text_add_edit_child_details_fragment:
                    setEnrollmentId(value);
                    break;
            }
        }
    }
}
