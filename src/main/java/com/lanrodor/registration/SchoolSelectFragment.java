/*
 * Lists the schools stored for the user as radio buttons, then on proceed routes by the chosen
 * school's role and subscriber limit. onCreateView parses the stored userSchoolDetails JSON into
 * UserSchoolData's map and adds one button per entry, using the school id as view id. When the map
 * has no key 0, it also adds a "School not in the list" option with id 0. The proceed button stays
 * disabled until a button is checked. proceed() looks the checked id up in the same map, stores
 * school id, name and role id, and navigates to a details screen or to eligibility.
 */
package com.lanrodor.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.FragmentKt;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;
import com.lanrodor.commons.constants.RoleType;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper;
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents;

import java.util.Map;

import org.json.JSONArray;

public class SchoolSelectFragment extends Fragment
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private View view;
    private RadioGroup radioGroup;
    private Button proceedButton;
    private AppCompatActivity activity;
    /**
     * Created fresh on each attach and filled in proceed() with hasSelectedSchool false,
     * viaSchoolSelect true and roleName. These are the same keys RoleSelectFragment reads from its
     * arguments.
     */
    private Bundle bundle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (context instanceof Activity) ? (AppCompatActivity) context : null;
        this.bundle = new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_school_select, container, false);
        findViews();
        setViews();
        try {
            UserManager um = UserManager.getInstance();
            // Any failure from here on, such as unparsable JSON, stops adding buttons and is
            // reported by error mail. The view is still returned with whatever buttons were added.
            JSONArray jsonArray = new JSONArray(um.getValue("userSchoolDetails"));
            UserSchoolData.setUserDetailMap(jsonArray);
            Map<Integer, UserSchoolData> userDetailMap = UserSchoolData.getUserDetailMap();
            for (Map.Entry<Integer, UserSchoolData> entry : userDetailMap.entrySet()) {
                UserSchoolData schoolData = entry.getValue();
                RadioButton radioButton = getRadioButton(this.activity, schoolData.getSchoolName());
                // Using the school id as the view id is what lets proceed() map the checked button
                // back to its entry.
                radioButton.setId(schoolData.getSchoolId());
                radioGroup.addView(radioButton);
            }
            // The fallback option is added only when the map holds nothing under key 0. Its view
            // id 0 is what proceed() treats as school not found.
            if (userDetailMap.get(0) == null) {
                UserSchoolData.addOtherOption();
                RadioButton radioButton = getRadioButton(this.activity, "School not in the list");
                radioButton.setId(0);
                radioGroup.addView(radioButton);
            }

        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e),
                    TenoPhotoConstant.defaultDisplay);
        }
        return view;
    }

    private void findViews() {
        proceedButton = view.findViewById(R.id.button_proceed_school_select_fragment);
        radioGroup = view.findViewById(R.id.radioGroup);
    }

    private void setViews() {
        proceedButton.setBackgroundResource(R.drawable.reg_btn_disable);
        proceedButton.setEnabled(false);
        proceedButton.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }

    private RadioButton getRadioButton(AppCompatActivity activity, String buttonName) {
        RadioButton radioButton = new RadioButton(activity);
        radioButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.textsize));
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        // A 30 px bottom margin spaces the buttons, and the text size is applied in raw pixels as
        // read from the dimension.
        params.setMargins(0, 0, 0, 30);
        radioButton.setText(buttonName);
        radioButton.setLayoutParams(params);
        radioButton.setGravity(Gravity.FILL_VERTICAL);
        return radioButton;
    }

    private void proceed() {
        if (radioGroup != null) {
            Map<Integer, UserSchoolData> userDetailMap = UserSchoolData.getUserDetailMap();
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            // Popping up to the graph's own id with inclusive true clears every destination of
            // this graph from the back stack on the eligibility routes.
            int graphId = NavHostFragment.findNavController(this).getGraph().getId();
            NavOptions navOptions = new NavOptions.Builder()
                    .setPopUpTo(graphId, true)
                    .build();

            // Id 0 is the "School not in the list" button; any other checked id is looked up as a
            // school id.
            if (radioButtonId != 0) {
                UserManager um = UserManager.getInstance();
                // user's school found.
                UserSchoolData schoolData = userDetailMap.get(radioButtonId);
                UserManager.getInstance().setValue("schoolId", String.valueOf(schoolData.getSchoolId()));
                UserManager.getInstance().setValue("schoolName", schoolData.getSchoolName());
                UserManager.getInstance().setValue("roleId", String.valueOf(schoolData.getRoleId()));
                bundle.putBoolean("hasSelectedSchool", false);
                bundle.putBoolean("viaSchoolSelect", true);

                getArguments();
                // A school over its subscriber limit goes to the eligibility screen whatever its
                // role.
                if (schoolData.getSubscriberLimitExceeded()) {
                    NavController controller = FragmentKt.findNavController(this);
                    controller.navigate(R.id.action_global_registrationEligibilityFragment,
                            null, navOptions);
                } else if (String.valueOf(schoolData.getRoleId()).equals("2")) {
                    bundle.putString("roleName", RoleType.teacher.value);
                    um.setType(RoleType.teacher.value);
                    FragmentKt.findNavController(this)
                            .navigate(R.id.action_schoolSelectFragment_to_teacherDetailsFragment, bundle);
                } else if (String.valueOf(schoolData.getRoleId()).equals("3")) {
                    bundle.putString("roleName", RoleType.parent.value);
                    um.setType(RoleType.parent.value);
                    FragmentKt.findNavController(this)
                            .navigate(R.id.action_schoolSelectFragment_to_childDetailsFragment, bundle);
                } else if (String.valueOf(schoolData.getRoleId()).equals("4")) {
                    bundle.putString("roleName", RoleType.student.value);
                    um.setType(RoleType.student.value);
                    FragmentKt.findNavController(this)
                            .navigate(R.id.action_schoolSelectFragment_to_studentDetailsFragment, bundle);
                } else {
                    NavController controller = FragmentKt.findNavController(this);
                    controller.navigate(R.id.action_global_registrationEligibilityFragment,
                            null, navOptions);
                }
            } else {
                // user's school not found.
                NavController controller = FragmentKt.findNavController(this);
                controller.navigate(R.id.action_global_registrationEligibilityFragment,
                        null, navOptions);
            }
            // The select-school event is tracked after navigation on every path through proceed().
            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tapSelectSchool.getValue(), null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_proceed_school_select_fragment:
                proceed();
                break;

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Enables the button on the first check only. Later selection changes leave it as is, and
        // nothing disables it again.
        if (!proceedButton.isEnabled()) {
            proceedButton.setEnabled(true);
            proceedButton.setBackgroundResource(R.drawable.reg_btn);
        }
    }
}
