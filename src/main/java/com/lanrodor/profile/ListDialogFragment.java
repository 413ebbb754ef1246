/*
 * Shows a dialog with a single-choice list of strings taken from a resource array chosen by the
 * "type" argument, preselecting the entry that matches "selectedValue". The lifecycle sets the
 * order: onAttach stores the activity, onCreate reads the arguments, and onCreateView inflates the
 * layout, then sets the title, finds views, builds the adapter and wires listeners. OK writes the
 * chosen string and the passed-through adapterPosition into the host activity's own Intent. That
 * Intent goes to the target fragment via onActivityResult or, without a target, into the previous
 * navigation back-stack entry's SavedStateHandle under "result".
 */
package com.lanrodor.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;

public class ListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {

    private AppCompatActivity activity = null;
    private ListView contentsList;
    private ArrayAdapter<String> arrayAdapter;
    private Button cancel, ok;
    private View v;
    private Bundle bundle;
    private String type;
    private String[] items;
    private String selectedValue;
    private int selectedPosition;
    private int adapterPosition;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an Activity leaves activity null, yet the adapter and the result
        // paths all dereference it.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, and "type" and "selectedValue" must be present. adapterPosition
        // defaults to 0 and is returned untouched so the caller knows which row opened the dialog.
        bundle = getArguments();
        type = bundle.getString("type");
        selectedValue = bundle.getString("selectedValue");
        adapterPosition = bundle.getInt("adapterPosition", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_role_in_school, container, false);
        // findViews must run before setCustomAdapter and setViews, which use contentsList and the
        // buttons it assigns.
        setCustomTitle();
        findViews();
        setCustomAdapter();
        setViews();
        return v;
    }

    public void setCustomTitle() {
        // Matching is case-insensitive; a type outside these six leaves the window title unset.
        if (type.equalsIgnoreCase("medium")) {
            getDialog().getWindow().setTitle("Medium");
        } else if (type.equalsIgnoreCase("annualFees")) {
            getDialog().getWindow().setTitle("Annual fees (in Rs.)");
        } else if (type.equalsIgnoreCase("students")) {
            getDialog().getWindow().setTitle("Number of students");
        } else if (type.equalsIgnoreCase("teachers")) {
            getDialog().getWindow().setTitle("Number of teachers");
        } else if (type.equalsIgnoreCase("role")) {
            getDialog().getWindow().setTitle("Your role in school");
        } else if (type.equalsIgnoreCase("boards")) {
            getDialog().getWindow().setTitle("Select Board");
        }
    }

    public void findViews() {
        contentsList = v.findViewById(R.id.contents);
        cancel = v.findViewById(R.id.cancel_button);
        ok = v.findViewById(R.id.save_button);
    }

    /**
     * Case-insensitive search of items. For example, items {"Hindi","English"} with selectedValue
     * "english" returns 1, and no match returns 0, so the first row is checked.
     */
    public int getSelectedPosition() {
        int selectedpos = 0;
        for (int i = 0; i < items.length; i++) {
            if (selectedValue.equalsIgnoreCase(items[i])) {
                contentsList.setSelection(2);
                selectedpos = i;
                break;
            }
        }
        return selectedpos;
    }

    /**
     * An unrecognised type leaves items null, and building the adapter from it fails.
     */
    public void setCustomAdapter() {
        if (type.equalsIgnoreCase("medium")) {
            items = activity.getResources().getStringArray(R.array.medium);
        } else if (type.equalsIgnoreCase("annualFees")) {
            items = activity.getResources().getStringArray(R.array.annualFees);
        } else if (type.equalsIgnoreCase("students")) {
            items = activity.getResources().getStringArray(R.array.numberOfStudents);
        } else if (type.equalsIgnoreCase("teachers")) {
            items = activity.getResources().getStringArray(R.array.noOfTeachers);
        } else if (type.equalsIgnoreCase("role")) {
            items = activity.getResources().getStringArray(R.array.roles);
        } else if (type.equalsIgnoreCase("boards")) {
            items = activity.getResources().getStringArray(R.array.boards);
        }
        arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.rate_us_option_row, items);
        contentsList.setAdapter(arrayAdapter);
        selectedPosition = getSelectedPosition();
        contentsList.setItemChecked(selectedPosition, true);

    }

    public void setViews() {
        contentsList.setOnItemClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the index is recorded here; ok() reads it to pick the returned string.
        selectedPosition = i;
        arrayAdapter.notifyDataSetChanged();
    }

    public void ok() {
        // The result is added as extras to the activity's existing Intent rather than a new one,
        // so any extras already on it travel along.
        Intent data = activity.getIntent();
        data.putExtra("data", arrayAdapter.getItem(selectedPosition));
        data.putExtra("adapterPosition", adapterPosition);
        data.putExtra("result_code", Activity.RESULT_OK);
        dismiss();
        // Without a target fragment, the dialog is assumed to be a navigation destination; the
        // previous back-stack entry receives the Intent under "result".
        if (getTargetFragment() == null) {
            NavController navController = NavHostFragment.findNavController(this);
            NavBackStackEntry previousBackStackEntry = navController.getPreviousBackStackEntry();
            SavedStateHandle savedStateHandle = previousBackStackEntry.getSavedStateHandle();
            savedStateHandle.set("result", data);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }

    }

    public void cancel() {
        dismiss();
        // Without a target, cancelling only sets result_code on the activity Intent; nothing is
        // posted to the back stack.
        if (getTargetFragment() == null) {
            Intent data = activity.getIntent();
            data.putExtra("result_code", Activity.RESULT_CANCELED);
        } else {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, activity.getIntent());
        }

    }

    @Override
    public void onClick(View view) {
        // The click handler serves only the two buttons; other view ids are ignored.
        switch (view.getId()) {
            case R.id.cancel_button:
                cancel();
                break;
            case R.id.save_button:
                ok();
                break;
        }
    }
}
