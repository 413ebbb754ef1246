/*
 * Lists the user's schools as radio buttons built from the JSON stored under "userSchoolDetails",
 * plus an id-0 option for a school not in the list, and passes the choice on to role selection.
 * The proceed button starts disabled and is enabled by the first checked change. On proceed, a
 * listed school's id and name are saved in UserManager and "hasSelectedSchool" is set true; id 0
 * sets it false. Both cases set "viaSchoolSelect" true and open ROLESELECT with the bundle, using
 * the same keys RoleSelect reads from its arguments.
 */
package com.pelvovik.teno.registration; import com.lanrodor.registration.UserSchoolData;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrodor.commons.constants.FragmentEnum;
import com.lanrodor.activities.MainActivity;
import com.pelvovik.teno.R;
import com.lanrodor.commons.util.TenoPhotoConstant;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.commons.sharedpreferences.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class SchoolSelect extends Fragment {

    private RadioGroup radioGroup;
    private Bundle bundle;
    private Activity activity;
    /**
     * Holds the checked radio id read on proceed; each radio id equals a school id, and 0 means a
     * school not in the list.
     */
    private int selectedSchool = -1;
    private View.OnClickListener clickListener = new ClickListener();
    /**
     * Static, so it is shared by all instances; each proceed click reloads it from UserSchoolData.
     */
    private static Map<Integer, UserSchoolData> schoolIdToNameMap = new HashMap<>();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A new bundle is made on every attach, so no flags carry over from an earlier attach.
        bundle = new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_school, container, false);
        setCustomActionBar();

        // Declared final so the anonymous listener below can enable it.
        final Button proceedButton = (Button) view.findViewById(R.id.proceedButton);
        proceedButton.setBackgroundResource(R.drawable.reg_btn_disable);
        proceedButton.setEnabled(false);
        proceedButton.setOnClickListener(clickListener);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the first change flips the button; later changes find it already enabled.
                if (!proceedButton.isEnabled()) {
                    proceedButton.setEnabled(true);
                    proceedButton.setBackgroundResource(R.drawable.reg_btn);
                }
            }
        });

        try {
            UserManager um = UserManager.getInstance();
            // Parses the stored string into UserSchoolData's map. A missing or malformed value
            // throws into the catch below, leaving whatever buttons were already added.
            UserSchoolData.setUserDetailMap(new JSONArray(um.getValue("userSchoolDetails")));
            Map<Integer, UserSchoolData> userDetailMap = UserSchoolData.getUserDetailMap();
            for (Map.Entry<Integer, UserSchoolData> userEntry : userDetailMap.entrySet()) {
                UserSchoolData userData = userEntry.getValue();
                RadioButton schoolRadioButton = getRadioButton(activity, userData.getSchoolName());
                // Using the school id as the view id lets the checked id be looked up directly as
                // a map key on proceed.
                schoolRadioButton.setId(userData.getSchoolId());
                radioGroup.addView(schoolRadioButton);
            }
            // Id 0 stands for a school that is not in the list
            if (userDetailMap.get(0) == null) {
                // The fallback is added only when key 0 is absent, so an id-0 entry from the
                // stored data is shown under its own name instead.
                UserSchoolData.addOtherOption();
                RadioButton schoolRadioButton = getRadioButton(activity, "School not in the list");
                schoolRadioButton.setId(0);
                radioGroup.addView(schoolRadioButton);
            }
        } catch (Exception e) {
            ErrorReportProvider.sendErrorMail(Helper.getStackTrace(e), TenoPhotoConstant.defaultDisplay);
        }

        return view;
    }

    private RadioButton getRadioButton(Activity activityContext, String buttonName) {
        RadioButton schoolRadioButton = new RadioButton(activityContext);
        // The dimension is read in pixels and applied in pixel units, so no further density
        // scaling happens.
        schoolRadioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // Leaves a 30-pixel gap below each option.
        params.setMargins(0, 0, 0, 30);
        schoolRadioButton.setText(buttonName);
        schoolRadioButton.setLayoutParams(params);
        schoolRadioButton.setGravity(Gravity.FILL_VERTICAL);
        return schoolRadioButton;
    }

    public void setCustomActionBar() {
        ((MainActivity) activity).setCustomActionBarAndSubtitleCopy(FragmentEnum.SCHOOL_SELECT, getResources().getString(R.string.title_school_select), null);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.proceedButton:
                    if (radioGroup != null) {
                        schoolIdToNameMap = UserSchoolData.getUserDetailMap();
                        selectedSchool = radioGroup.getCheckedRadioButtonId();
                        // The not-in-list choice saves no school, so any schoolId and schoolName
                        // already in UserManager are left as they were.
                        if (selectedSchool == 0) {
                            bundle.putBoolean("hasSelectedSchool", false);
                            bundle.putBoolean("viaSchoolSelect", true);
                            Helper.showFragment(activity, SchoolSelect.this, FragmentEnum.ROLESELECT, true, bundle);
                        } else {
                            // The checked id came from a map key when the buttons were built, so
                            // the lookup finds that school's data.
                            UserSchoolData userSchoolData = schoolIdToNameMap.get(selectedSchool);
                            UserManager.getInstance().setValue("schoolId", String.valueOf(userSchoolData.getSchoolId()));
                            UserManager.getInstance().setValue("schoolName", userSchoolData.getSchoolName());
                            bundle.putBoolean("hasSelectedSchool", true);
                            bundle.putBoolean("viaSchoolSelect", true);
                            Helper.showFragment(activity, SchoolSelect.this, FragmentEnum.ROLESELECT, true, bundle);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
