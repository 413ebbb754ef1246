/*
 * Lets the user pick a class for each listed entry and sends the choices to be saved. newInstance
 * puts two lists into the arguments, onCreate reads them back, and setViews binds the first list
 * to ChildStandardListAdapter. A save tap validates every row, shows a loading dialog and hands
 * JSON to Helper.updateUserDetails. A local "updateUi" broadcast, listened for only between
 * onStart and onStop, carries an "action" extra. That extra either swaps in the saved view and
 * pops the screen three seconds later, or hides the dialog and shows an error toast.
 */
package com.lanrodor.profile.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.activities.BaseActivity;
import com.lanrodor.commons.callbacks.OnbackPresedTeno;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.StringUtils;
import com.lanrodor.profile.parent.adapter.ChildStandardListAdapter;
import com.lanrodor.profile.parent.common.entity.UserStandardDetails;
import com.lanrodor.questionbank.common.AlertUtil;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForceSelectStandardFragment extends Fragment implements View.OnClickListener, OnbackPresedTeno {
    private AppCompatActivity activity;
    private ArrayList<UserStandardDetails> userStandardDetailsList;
    /**
     * Entries that are not shown in the list. For non-student users they are still appended, with
     * their existing class values, to the array that saveDetails sends. May be null.
     */
    private ArrayList<UserStandardDetails> extraChildList;
    private static final String PARAM_USER_LIST = "param_user_list";
    private static final String PARAM_EXTRA_CHILD_LIST = "param_extra_child_list";
    private View view = null;
    private ConstraintLayout layout_capture_standard_details = null;
    private ConstraintLayout layout_saved_standard_details = null;
    private Button bt_save = null;
    private TextView tv_select_standard;
    private ChildStandardListAdapter childStandardListAdapter = null;
    private RecyclerView rv_child_list;

    /**
     * Both lists are stored in the arguments bundle rather than in fields, so they come back
     * through onCreate when the fragment is re-created. Either list may be null.
     */
    public static ForceSelectStandardFragment newInstance(ArrayList<UserStandardDetails> userStandardDetailsList,ArrayList<UserStandardDetails> extraChildList) {
        Bundle args = new Bundle();
        ForceSelectStandardFragment fragment = new ForceSelectStandardFragment();
        args.putParcelableArrayList(PARAM_USER_LIST, userStandardDetailsList);
        args.putParcelableArrayList(PARAM_EXTRA_CHILD_LIST, extraChildList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity here. onStart, onStop and showDetailsSavedView
        // also cast it to BaseActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both lists stay null, and setViews then hands a null list to the
        // adapter.
        if (bundle != null) {
            userStandardDetailsList = bundle.getParcelableArrayList(PARAM_USER_LIST);
            extraChildList = bundle.getParcelableArrayList(PARAM_EXTRA_CHILD_LIST);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_fragment_select_class, container, false);
        findViews();
        setViews();
        return view;
    }

    public void findViews() {
        layout_capture_standard_details = (ConstraintLayout) view.findViewById(R.id.cl_capture_standard_details);
        layout_saved_standard_details = (ConstraintLayout) view.findViewById(R.id.cl_saved_standard_details);
        tv_select_standard = (TextView) view.findViewById(R.id.tv_select_standard);
        rv_child_list = (RecyclerView) view.findViewById(R.id.rv_child_list);
        bt_save = (Button) view.findViewById(R.id.bt_save);
    }

    /**
     * The screen always starts on the capture layout. The saved layout is shown only after a
     * "detailsUpdated" broadcast. The prompt text is chosen by comparing the user type with the
     * student role, ignoring case.
     */
    public void setViews() {
        layout_capture_standard_details.setVisibility(View.VISIBLE);
        layout_saved_standard_details.setVisibility(View.GONE);
        if(UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.getRole())) {
            tv_select_standard.setText(StringUtils.fromHtml(activity.getResources().getString(R.string.strSelectStandardStudent)));
        }
        else{
            tv_select_standard.setText(StringUtils.fromHtml(activity.getResources().getString(R.string.strSelectStandard)));
        }

        childStandardListAdapter = new ChildStandardListAdapter(activity, userStandardDetailsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        rv_child_list.setLayoutManager(linearLayoutManager);
        rv_child_list.setAdapter(childStandardListAdapter);

        bt_save.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The action bar is hidden only while the fragment is started; onStop shows it again.
        activity.getSupportActionBar().hide();
        (((BaseActivity) activity)).registerOnBackPressedListener(this);
        // This registration is paired with the unregister in onStop. A result broadcast sent while
        // the fragment is stopped does not reach this receiver.
        IntentFilter intentFilter = new IntentFilter("updateUi");
        LocalBroadcastManager.getInstance(activity).registerReceiver(mBroadcastReceiver, intentFilter);

    }

    @Override
    public void onStop() {
        super.onStop();
        activity.getSupportActionBar().show();
        (((BaseActivity) activity)).removeOnBackPressedListener();
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_save:
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_child_class_popup_home.getValue(), null);
                // The analytics event is logged on every tap, including taps whose validation then
                // fails.
                validateAndSubmitDetails();
                break;
            default:
                break;
        }
    }

    private void validateAndSubmitDetails() {
        // The loading dialog is opened only when every row is valid. It is closed by the broadcast
        // receiver, or by the catch in saveDetails.
        if (validateDetails()) {
            showProgressDialog();
            saveDetails();
        }
    }

    private void showProgressDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.strPrecessing));
    }

    private void hideProgressDialog() {
        AlertUtil.hideLoadingDialog();
    }

    private void showDetailsSavedView() {
        layout_capture_standard_details.setVisibility(View.GONE);
        layout_saved_standard_details.setVisibility(View.VISIBLE);
        // The Handler binds to the calling thread's looper; LocalBroadcastManager delivers on the
        // main thread. After 3000 ms the runnable removes this fragment's back listener and then
        // calls the activity's onBackPressed. Nothing cancels it if the fragment stops earlier.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) activity).removeOnBackPressedListener();
                ((BaseActivity) activity).onBackPressed();
            }
        }, 3000);
    }

    /**
     * Every row is visited with no early exit, so each empty row gets the error text and each
     * filled row has an earlier error cleared. Example: rows with standardId "5" and "" set errors
     * "" and the message, and the method returns false. An empty list returns true.
     * TextUtils.isEmpty treats null the same as "".
     */
    private boolean validateDetails() {
        boolean isFormValidate = true;
        ArrayList<UserStandardDetails> listStandards = childStandardListAdapter.getData();
        for (int index = 0; index < listStandards.size(); index++) {
            if (TextUtils.isEmpty(listStandards.get(index).standardId)) {
                isFormValidate = false;
                (listStandards.get(index)).classNameError = getString(R.string.error_invalid_class);
                continue;
            }
            (listStandards.get(index)).classNameError = "";
        }
        // The error strings are written onto the item objects from getData, so a full refresh is
        // needed to show or clear them in the rows.
        childStandardListAdapter.notifyDataSetChanged();
        return isFormValidate;
    }

    private void saveDetails() {
        try {
            JSONObject jsonObjectBody = new JSONObject();
            // For a student, only the first row is sent, as one object under
            // "student_standardDivisionMapping", with null for the array. If the list is empty,
            // get(0) throws and the catch below handles it.
            if (UserManager.getInstance().getType().equalsIgnoreCase(RoleType.student.getRole())){
                UserStandardDetails standardDetails = childStandardListAdapter.getData().get(0);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("standardId", standardDetails.standardId);
                jsonObject.put("divisionId", standardDetails.divisionId);
                jsonObject.put("standardName", standardDetails.standardName);
                jsonObject.put("divisionName", standardDetails.divisionName);
                jsonObjectBody.put("student_standardDivisionMapping", jsonObject);
                Helper.updateUserDetails(jsonObjectBody, null);
            }
            else {
                // For any other role, each row becomes an array entry carrying childId taken from
                // userId. The body object stays empty and the array goes as the second argument.
                ArrayList<UserStandardDetails> listStandards = childStandardListAdapter.getData();
                JSONArray jsonArray = new JSONArray();
                for (int index = 0; index < listStandards.size(); index++) {
                    UserStandardDetails standardDetails = listStandards.get(index);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("standardId", standardDetails.standardId);
                    jsonObject.put("divisionId", standardDetails.divisionId);
                    jsonObject.put("standardName", standardDetails.standardName);
                    jsonObject.put("divisionName", standardDetails.divisionName);
                    jsonObject.put("childId", standardDetails.userId);
                    jsonArray.put(jsonObject);
                }

                //add other childs also who are added in different class
                if (extraChildList != null && extraChildList.size() > 0) {
                    for (int i = 0; i < extraChildList.size(); i++) {
                        UserStandardDetails standardDetails = extraChildList.get(i);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("standardId", standardDetails.standardId);
                        jsonObject.put("divisionId", standardDetails.divisionId);
                        jsonObject.put("standardName", standardDetails.standardName);
                        jsonObject.put("divisionName", standardDetails.divisionName);
                        jsonObject.put("childId", standardDetails.userId);
                        jsonArray.put(jsonObject);
                    }
                }
                Helper.updateUserDetails(jsonObjectBody, jsonArray);
            }


        } catch (Exception e) {
            ErrorReportProvider.logError(e);
            hideProgressDialog();
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("action");
            try {
                // "detailsUpdated" is matched ignoring case, but "detailsUpdationFailed" only in
                // exact case. Any other action is ignored and leaves the dialog open.
                if ("detailsUpdated".equalsIgnoreCase(action)) {
                    showDetailsSavedView();
                    hideProgressDialog();
                } else if ("detailsUpdationFailed".equals(action)) {
                    hideProgressDialog();
                    Helper.showToast(getString(R.string.str_error_something_went_wrong), Toast.LENGTH_LONG, Gravity.CENTER);
                }
            } catch (Exception ex) {
                ErrorReportProvider.logError(ex);
                hideProgressDialog();
            }
        }
    };

    /**
     * Called through the back listener registered in onStart. It has no body.
     */
    @Override
    public void doBack() {


    }
}
