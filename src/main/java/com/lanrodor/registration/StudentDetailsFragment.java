/*
 * Collects a student's first and last name, class, board and group during registration, then
 * registers the user and moves on in the navigation graph. The name fields start from values
 * stored in UserManager; class, board and group are picked on other destinations, which hand their
 * results back through the "result" key of this fragment's back stack SavedStateHandle. Picks are
 * kept in fields and copied into the input texts by the update methods, which onResume runs
 * whenever the screen comes back. Only when every check passes does register send a User through
 * RegistrationInteractor and, on success, store the reply and navigate on.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.ShareActivity;
import com.lanrodor.commons.callbacks.ClassSelectionListener;
import com.lanrodor.commons.cloudmessaging.CloudMessagingHelper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.SyncHelper;
import com.lanrodor.commons.util.TenoValidations;
import com.lanrodor.main.SchoolUtils;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.registration.entity.StandardDivisionMapping;
import com.lanrodor.registration.entity.User;
import com.lanrodor.registration.groupselction.common.GroupSelectionListener;
import com.lanrodor.registration.groupselction.entities.ClassGroup;
import com.lanrodor.registration.interactor.RegistrationInteractor;
import com.lanrodor.registration.interactor.RegistrationListener;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;
import com.lanrodor.xmpp.interactor.GlobalNodeInteractor;

import java.util.Calendar;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Implements both selection listeners so the result observers can pass picks to onClassSelected
 * and onGroupSelected, which only store them.
 */
public class StudentDetailsFragment extends Fragment implements ClassSelectionListener, GroupSelectionListener
{
    ////////////////////////////////////////
    // Member Variables
    ////////////////////////////////////////
    
    private View                           view                       = null;
    /**
     * Set in onAttach and used by findViews for the progress bar, by setViews for the logo, and by
     * the ShareActivity component toggle.
     */
    private AppCompatActivity              activity                   = null;
    private TextView                       schoolNameTV, notMySchoolTV = null;
    private TextView                       nameTV, lastNameTV         = null;
    private TextView                       studentDetailsSelectClass, childDetailsEnrollmentId    = null;
    private TextView                       pincodeTV                  = null;
    private ClickListner                   clickListner               = null;
    private final TextView childDetailsRollNo               = null;
    private TextView                       nameErrorTV                = null;
    private TextView                       lastNameErrorTV = null;
    private TextView                       classErrorTV = null;
    private TextView                       termsAndConditions = null;
    private Button                         nextButton                 = null;
    private ImageView                      schoolLogo                 = null;
    private final Bundle                         bundle                     = null;
    private final UserManager                    um                         = UserManager.getInstance();
    private final Calendar                       myCalendar                 = Calendar.getInstance();
    /**
     * Stays null until a class pick comes back with RESULT_OK; updateClassTV shows an empty text
     * while it is null.
     */
    private ClassDivisionMappedObject      selectedClassDivObj        = null;
    private ClassGroup                     selectedGroupObj           = null;
    private ProgressBar                    progressBar                = null;
    
    /**
     * Starts empty, so the board check fails until the list dialog returns RESULT_OK;
     * Bundle.getString gives null when "data" is absent, and updateBoardET handles that case.
     */
    private String selectedBoard="";
    private EditText et_board,et_group;
    private TextView tv_error_board,tv_error_group;

    private final Integer REQUEST_CODE_SELECT_BOARD=1000;
    private final Integer REQUEST_CODE_SELECT_CLASS=1001;
    private final Integer REQUEST_CODE_SELECT_GROUP=1002;
    
    
    ////////////////////////////////////////
    // Overrides / Overloads
    ////////////////////////////////////////

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity, because a plain Activity passes the instanceof
        // test and then fails the cast.
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
    }
    
    @Override
    public void onResume()
    {
        super.onResume();

        // Class and group picks only set fields, so the texts are refreshed here when this screen
        // resumes after the selection destination closes.
        updateClassTV();
        updateBoardET();
        updateGroupET();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // findViews must run before setViews, because setViews uses the fields that findViews
        // fills.
        view = inflater.inflate(R.layout.fragment_student_details, container, false);
        findViews();
        setViews();
        return view;
    }
    
    
    
    
    
    
    ////
    //// Click Listner
    ////
    
    private class ClickListner implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            // Each picker opens its destination first and then hides the keyboard that the tapped
            // field may have raised.
            case R.id.et_select_board:
                showBoardSelectionDialog();
                Helper.hideKeyboardWindow(view);
                break;
            case R.id.et_select_group:
                showGroupSelection();
                Helper.hideKeyboardWindow(view);
                break;
            case R.id.studentDetailsNextButton:
                // When validation fails, the only effect is the error labels that validateFields
                // shows; register and the analytics event run only on success.
                if(validateFields()) {
                    register();
                    Helper.hideKeyboardWindow(view);
                    Helper.tagCleverTapEvent(CleverTapEvents.tap_stud_save_your_details_onboarding.getValue(),null);
                }
                break;
            case R.id.studentDetailsSelectClass:
                showClassSelection();
                Helper.hideKeyboardWindow(view);
                break;
            }
        }
    }
    
    
    
    
    
    ////////////////////////////////////////
    // Member Functions
    ////////////////////////////////////////
    
    ////
    //// Initialization
    ////
    
    public void findViews()
    {
        schoolNameTV = (TextView) view.findViewById(R.id.schoolNameTV);
        notMySchoolTV = (TextView) view.findViewById(R.id.notMySchool);
        nextButton = (Button) view.findViewById(R.id.studentDetailsNextButton);
        schoolLogo = (ImageView) view.findViewById(R.id.schoolLogo);
        nameTV = (EditText) view.findViewById(R.id.nameTxt);
        lastNameTV = (EditText) view.findViewById(R.id.lastNameTxt);
        studentDetailsSelectClass = (EditText) (view.findViewById(R.id.studentDetailsSelectClass));
        nameErrorTV = (TextView) view.findViewById(R.id.nameErrorTV);
        lastNameErrorTV = (TextView) view.findViewById(R.id.lastNameErrorTV);
        classErrorTV = (TextView) view.findViewById(R.id.classErrorTV);
        // The progress bar is in the host activity's layout rather than this fragment's view, so
        // the lookup goes through activity, which onAttach must already have set.
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBarRegistration);
        termsAndConditions = (TextView) view.findViewById(R.id.tv_tnc_student_details_fragment);

        et_board = view.findViewById(R.id.et_select_board);
        et_group = view.findViewById(R.id.et_select_group);
        tv_error_board = view.findViewById(R.id.tv_error_board);
        tv_error_group = view.findViewById(R.id.tv_error_group);
        
    }
    
    public void setViews()
    {
        clickListner = new ClickListner();
        notMySchoolTV.setOnClickListener(clickListner);
        nextButton.setOnClickListener(clickListner);
        studentDetailsSelectClass.setOnClickListener(clickListner);

        et_board.setOnClickListener(clickListner);
        et_group.setOnClickListener(clickListner);

        schoolNameTV.setText(um.getSchoolName());
        nameTV.setText(um.getFirstName());
        lastNameTV.setText(um.getLastName());
        Helper.setSchoolLogoWithNoDefaultImage(activity, schoolLogo);
        // Without LinkMovementMethod the anchors from fromHtml are drawn as links but taps on them
        // do nothing.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        termsAndConditions.setText(Html.fromHtml("I agree to ExampleApp's <a href='https://exampleapp.example/privacy'> Privacy Policy </a> and <a href='https://exampleapp.example/termsOfUse'> Terms of Use.</a>"));
    }
    
    
    ////
    //// Other Utility Functions
    ////
    
    private boolean validateFields() {
        // All five checks run before any label changes, so every failing field shows its error at
        // once instead of stopping at the first failure.
        boolean isNameValid = isNameValid();
        boolean isLastNameValid = isLastNameValid();
        boolean isClassValid = isClassValid();
        boolean isBoardValid=isValidBoard();
        boolean isGroupValid=isValidGroup();
        
        if (isNameValid) {
            nameErrorTV.setVisibility(View.INVISIBLE);
        } else {
            nameErrorTV.setVisibility(View.VISIBLE);
        }
        
        if (isLastNameValid) {
            lastNameErrorTV.setVisibility(View.INVISIBLE);
        } else {
            lastNameErrorTV.setVisibility(View.VISIBLE);
        }
        
        if(isClassValid) {
            classErrorTV.setVisibility(View.INVISIBLE);
        } else {
            classErrorTV.setVisibility(View.VISIBLE);
        }
        if(isBoardValid){
            tv_error_board.setVisibility(View.INVISIBLE);
        }else {
            tv_error_board.setVisibility(View.VISIBLE);
        }
        if(isGroupValid){
            tv_error_group.setVisibility(View.INVISIBLE);
        }else{
            tv_error_group.setVisibility(View.VISIBLE);
        }
        
        // For example, with valid names and class, an empty board and a picked group, only the
        // board error becomes visible and the method returns false.
        return (isNameValid && isLastNameValid && isClassValid && isBoardValid && isGroupValid);
    }
    
    private boolean isNameValid() {
        // Trimmed input goes to TenoValidations, so surrounding spaces do not affect the result;
        // the rules themselves live in that helper.
        return TenoValidations.validateFullName(nameTV.getText().toString().trim()).isValid;
    }
    
    private boolean isLastNameValid() {
        return TenoValidations.validateLastName(lastNameTV.getText().toString().trim()).isValid;
    }
    
    private boolean isClassValid() {
        // Goes by the text shown, which updateClassTV fills from selectedClassDivObj, rather than
        // by the object itself.
        String classText = studentDetailsSelectClass.getText().toString().trim();
        return !classText.isEmpty();
    }

    private boolean isValidBoard(){
        return !TextUtility.isEmpty(selectedBoard);
    }

    private boolean isValidGroup(){
        return selectedGroupObj!=null;
    }
    
    private void register() {
        StandardDivisionMapping sdm = new StandardDivisionMapping();
        User user = new User();
        user.birthDate = null;
        // When no country code is stored, the code falls back to "91".
        user.countryCode = (um.getCountryCode()==null) ? "91" : um.getCountryCode();
        user.email = um.getEmail();
        user.enteredOtp = um.getValue("enteredOtp");
        user.firstName = nameTV.getText().toString().trim();
        user.lastName = lastNameTV.getText().toString().trim();
        user.phone = um.getMobileNumber();
        user.schoolId = um.getSchoolId();
        user.postalCode = null;
        user.type = um.getType();
        user.enrollmentDetails = null;
        user.rollNumber = null;
        
        // The class mapping is filled only for a real class; either "not in list" class id leaves
        // standardId, standardName and divisionId unset.
        if(selectedClassDivObj!=null &&
                !(RegistrationConstants.NOT_IN_LIST_PRE_ID.equals(selectedClassDivObj.classId) ||
                  RegistrationConstants.NOT_IN_LIST_HIGHER_ID.equals(selectedClassDivObj.classId))){
            
            sdm.standardId = selectedClassDivObj.classId;
            sdm.standardName = selectedClassDivObj.className;
            sdm.divisionId = selectedClassDivObj.divisionId;
            
            user.studentStandardDivisionMapping = sdm;
        }
        // The board attaches the mapping even when no class was mapped, so a "not in list" class
        // with board "CBSE" sends a mapping that holds only the board.
        if(!TextUtility.isEmpty(selectedBoard)){
            sdm.board = selectedBoard;
            user.studentStandardDivisionMapping = sdm;
        }
        // The "not in list" group is shown and passes validation, but it sends no groupId.
        if(selectedGroupObj!=null && selectedGroupObj.getId() != RegistrationConstants.NOT_IN_LIST_GROUP_ID ){
            user.groupId=selectedGroupObj.getId();
        }
        
        // The reply arrives later through this listener, and on each outcome the listener hides
        // the progress bar shown below.
        RegistrationInteractor.registerUser(user, new RegistrationListener.RegisterUserListener() {
            @Override
            public void onUserRegistered(JSONObject data) {
                try {
                    // The stored reply is written first, then the OTP kept for this request is
                    // removed because registration has consumed it.
                    UserManager.getInstance().setBooleanValue("isMobileConfirmed", true);
                    um.putData(data);
                    um.remove("enteredOtp");
                    // onRegisterSuccess catches its own errors, so a failure there still lets the
                    // ShareActivity toggle and the navigation run.
                    onRegisterSuccess();
                    
                    // if current school is deleted, disable ShareActivity
                    SchoolUtils.INSTANCE.doIfSchoolDeleted(() -> {
                        // DONT_KILL_APP disables the component without stopping the running app
                        // process.
                        TenoContext.getInstance().getPackageManager().setComponentEnabledSetting(
                            new ComponentName(activity, ShareActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP
                        );
                        // The Java lambda has to return Unit.INSTANCE to satisfy the Kotlin
                        // function type that doIfSchoolDeleted takes.
                        return Unit.INSTANCE;
                    });
                    
                    // A missing isTncAccepted counts as false. Boolean.valueOf is true only
                    // for "true", in any letter case.
                    boolean tncValue = data.has("isTncAccepted") ? Boolean.valueOf(data.getString("isTncAccepted")) : false;
                    
                    if (tncValue) {
                        UserManager.getInstance().setTNCVersion(data.getString("tncVersion"));
                    }
                    
                    NavController navController = NavHostFragment.findNavController(StudentDetailsFragment.this);
                    // Popping up to the graph's id inclusively clears the whole registration
                    // stack, so Back cannot return here.
                    int graphId = navController.getGraph().getId();
                    
                    NavOptions navOptions = null;
                    
                    // An errorCode of "424" leads to the registration limit screen and keeps the
                    // back stack; any other code, or no code, leads to the product tour and clears
                    // the graph.
                    if (data.has("errorCode")) {
                        if (data.getString("errorCode").equals("424")) {
                            NavHostFragment.findNavController(StudentDetailsFragment.this).navigate(R.id.action_studentDetailsFragment_to_registrationLimitFragment);
                        } else {
                            navOptions = new NavOptions.Builder()
                                    .setPopUpTo(graphId, true)
                                    .build();
                            NavHostFragment.findNavController(StudentDetailsFragment.this).
                                    navigate(R.id.action_studentDetailsFragment_to_productTourFragment, bundle, navOptions);
                        }
                    } else {
                        navOptions = new NavOptions.Builder()
                                .setPopUpTo(graphId, true)
                                .build();
                        NavHostFragment.findNavController(StudentDetailsFragment.this).
                                navigate(R.id.action_studentDetailsFragment_to_productTourFragment, bundle, navOptions);
                    }
                } catch (Exception e) {
                    ErrorReportProvider.logError(e);
                }
                
                // This line sits outside the try block, so the spinner is hidden even when parsing
                // or navigation throws and the error is only logged.
                progressBar.setVisibility(View.GONE);
            }
    
            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
        
        // The spinner stays visible until one of the two callbacks above hides it.
        progressBar.setVisibility(View.VISIBLE);
    }
    
    private void updateClassTV()
    {
        if (selectedClassDivObj == null) {
            studentDetailsSelectClass.setText("");
        } else {
            // For example, className "8" and a null divisionName give "8 ", which trim turns into
            // "8".
            String className = (selectedClassDivObj.className==null) ? "" : selectedClassDivObj.className;
            String divisionName = (selectedClassDivObj.divisionName==null) ? "" : selectedClassDivObj.divisionName;
            
            studentDetailsSelectClass.setText((className + " " + divisionName).trim());
        }
    }

    private void updateBoardET(){
        if(selectedBoard==null){
            et_board.setText("");
        }else {
            et_board.setText(selectedBoard.trim());
        }
    }
    private void updateGroupET(){
        if(selectedGroupObj==null){
            et_group.setText("");
        }else {
            // The group's name is trimmed before it is shown.
            et_group.setText(selectedGroupObj.getName().trim());
        }
    }
    
    private void showBoardSelectionDialog(){
        Bundle bundle = new Bundle();
        // The dialog gets the list type and the current board; the result comes back through the
        // observer added next.
        bundle.putString("type", "boards");
        bundle.putString("selectedValue", selectedBoard);
        addOnResultLiveDataObserverForBoard(bundle);
    }

    private void addOnResultLiveDataObserverForBoard(Bundle bundle)
    {
        NavController navController = NavHostFragment.findNavController(this);
        
        // The navigation happens first, and this fragment's entry stays on the back stack beneath
        // the dialog, so its SavedStateHandle can be fetched afterwards.
        navController.navigate(R.id.listDialogFragment, bundle);
        
        NavBackStackEntry navBackStackEntry = navController.getBackStackEntry(R.id.studentDetailsFragment);
        final SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
        final MutableLiveData<Intent> liveData = savedStateHandle.getLiveData("result");
        // Class and group observers left from a cancelled selection expect a Bundle, so drop them.
        liveData.removeObservers(this);
        
        
        // Tying the observer to the view lifecycle means it is not among the fragment-owned
        // observers cleared above, and it delivers only while the view is started.
        liveData.observe(getViewLifecycleOwner(), new Observer<Intent>() {
            @Override
            public void onChanged(Intent data) {
                // The board changes only on RESULT_OK; any other code leaves the previous pick in
                // place.
                if (data.getExtras().getInt("result_code") == Activity.RESULT_OK) {
                    selectedBoard = data.getExtras().getString("data");
                    updateBoardET();

                    
                }
                // Removing the key and the observer after one delivery keeps a stale result from
                // firing on the next pick.
                savedStateHandle.remove("result");
                liveData.removeObserver(this);
            }
        });
    }

    private void addOnResultLiveDataObserverForClass(Bundle bundle, int destinationId)
    {
        // The class and group pickers share this path and this key; the Bundle's contents tell
        // them apart below.
        NavHostFragment.findNavController(this).navigate(destinationId, bundle);
        
        NavBackStackEntry navBackStackEntry = NavHostFragment.findNavController(this).getBackStackEntry(R.id.studentDetailsFragment);
        
        final SavedStateHandle savedStateHandle = navBackStackEntry.getSavedStateHandle();
        final MutableLiveData<Bundle> liveData = savedStateHandle.getLiveData("result");
        
        // This observer is owned by the fragment itself, so the board picker's removeObservers
        // call can drop it if the pick was cancelled.
        liveData.observe(this, new Observer<Bundle>() {
            @Override
            public void onChanged(Bundle data) {
                if (data.getInt("result_code") == Activity.RESULT_OK) {
                    int selectedPosGroup=data.getInt("selectedPos");

                    // The two parcelables are checked independently; a Bundle that carries both
                    // updates both picks with the same selectedPos.
                    if(data.getParcelable("selectedGroup")!=null ){
                        onGroupSelected(selectedPosGroup,(ClassGroup) data.getParcelable("selectedGroup"));
                    }
                    if(data.getParcelable("classDivMapObj")!=null) {
                        onClassSelected(selectedPosGroup,(ClassDivisionMappedObject) data.getParcelable("classDivMapObj"));
                    }

                }
                savedStateHandle.remove("result");
                liveData.removeObserver(this);
            }
        });
    }
    
    ////
    //// Nav to Class Selection Screen
    ////
    
    private void showClassSelection()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("classDivMapObj", selectedClassDivObj);
        // Starts the picker at -1; the pick is passed through classDivMapObj.
        bundle.putInt("selectedPos",-1);
        bundle.putBoolean("isFromEditProfile",false);
        bundle.putBoolean("isFromForceStandardSelection",true);
        addOnResultLiveDataObserverForClass(bundle, R.id.regClassSelectionFragment);
    }


    private void showGroupSelection(){
        Bundle bundle = new Bundle();
        bundle.putInt("selectedPos",-1);
        bundle.putParcelable("selectedGroup",selectedGroupObj);
        addOnResultLiveDataObserverForClass(bundle,R.id.regGroupSelectionFragment);
    }
    
    ////
    //// Listeners
    ////
    
    @Override
    public void onClassSelected(int position, ClassDivisionMappedObject classDivisionMappedObject)
    {
        // Only stores the pick; the text is refreshed by onResume.
        selectedClassDivObj = classDivisionMappedObject;
    }
    
    @Override
    public void onGroupSelected(int position, ClassGroup selectedGroup)
    {
        selectedGroupObj = selectedGroup;
    }
    
    private void onRegisterSuccess()
    {
        try {
            // These follow-up calls share one try block, so if one throws, the ones after it are
            // skipped and the error is logged.
            CloudMessagingHelper.getRegistrationId();
            SyncHelper.getSchoolPins();
            GlobalNodeInteractor.getGlobalNode();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }
    }
}
