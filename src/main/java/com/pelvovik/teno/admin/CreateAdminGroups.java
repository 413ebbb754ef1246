/*
 * Fragment that reads comma-separated standards and divisions from two fields and, on submit,
 * builds every "standard division" pair into prePrimaryGrp. Each field goes through the same
 * validator, which splits on commas and rejects the whole field if any entry fails validate. The
 * list is rebuilt only when both fields pass.
 */
package com.pelvovik.teno.admin;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvovik.teno.R;

import java.util.ArrayList;
import java.util.List;

public class CreateAdminGroups extends Fragment implements View.OnClickListener {
    private EditText standard, division;
    private TextView invalidStd, invalidDiv, title;
    /**
     * Cleared and refilled on each submit where both fields pass; left as it was when either field
     * fails.
     */
    private List<String> prePrimaryGrp = new ArrayList<String>();
    private List<String> higherGrp = null;
    /**
     * isValid defaults to false, and validatedData stays null unless the whole field passed, so
     * callers read validatedData only after checking isValid.
     */
    private class ValidationResult {
        private boolean isValid;
        private String[] validatedData;
    }
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pre_primary_group, container, false);
        this.title = (TextView) view.findViewById(R.id.standardSection);
        this.standard = (EditText) view.findViewById(R.id.prePrimaryStd);
        this.division = (EditText) view.findViewById(R.id.divs);
        TextView skip = (TextView) view.findViewById(R.id.skip);
        skip.setOnClickListener(this);
        Button submit = (Button) view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        this.invalidStd = (TextView) view.findViewById(R.id.invalidStd);
        this.invalidDiv = (TextView) view.findViewById(R.id.invalidDiv);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.submit :
                ValidationResult stdVR = validateStdsAndGetResults();
                // Both validations run before the check, so both fields are examined on every
                // submit.
                ValidationResult divVR = validateDivsAndGetResults();
                if (stdVR.isValid && divVR.isValid ) {
                    this.prePrimaryGrp.clear();
                    for (String std : stdVR.validatedData){
                        for (String div : divVR.validatedData){
                            // Example: standards "1,2" and divisions "A,B" give "1 A", "1 B", "2
                            // A", "2 B", in standard-major order.
                            this.prePrimaryGrp.add(std + " " + div);
                        }
                    }
                }
                break;
        }
    }

    private ValidationResult validateStdsAndGetResults() {
        // Only the whole string is trimmed; entries keep inner spaces, so "1, 2" yields "1" and "
        // 2".
        String stds = this.standard.getText().toString().trim();
        return validateStandardsAndDivisions(stds, this.invalidStd);
    }

    private ValidationResult validateDivsAndGetResults() {
        String divs = this.division.getText().toString().trim();
        return validateStandardsAndDivisions(divs, this.invalidDiv);
    }

    private ValidationResult validateStandardsAndDivisions(String text, TextView invalidTextView) {
        ValidationResult result = new ValidationResult();
        // An empty or all-space field is invalid and leaves validatedData null.
        if (!text.isEmpty()) {
            // String.split drops trailing empty strings: "1,2," gives ["1","2"], but ",1" keeps a
            // leading "".
            String[] innnerText = text.split(",");
            for (String inner : innnerText) {
                // Stops at the first rejected entry, returning with validatedData still null.
                if (!validate(inner)) {
                    result.isValid = false;
                    return result;
                }
            }
            result.isValid = true;
            result.validatedData = innnerText;
        } else {
            result.isValid = false;
        }
        return result;
     }

    /**
     * Judges a single comma-separated entry; one false rejects the whole field.
     */
    private boolean validate(String inner){


        return false;
    }


}
