/*
 * Shows a single-choice list in a dialog and returns the chosen string to a target fragment. The
 * arguments carry a "type", which picks both the title and the string array, and a
 * "selectedValue", which picks the row checked at first. A row click only records its position. OK
 * puts that row's text as the "data" extra on the host activity's intent and sends RESULT_OK to
 * the target fragment's onActivityResult, while Cancel sends RESULT_CANCELED. The caller must set
 * arguments and a target fragment before showing the dialog.
 */
package com.pelvovik.teno;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class ShowPopup extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener{

    private ListView contentsList;
    private Button ok;
    private Button cancel;
    private View rootView;
    private ArrayAdapter<String> arrayAdapter;
    private String[] arrayList;
    private int selectedPosition;
    private String type;
    private Bundle bundle;
    private String selectedValue;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required; both keys are read once here and kept for the view setup.
        bundle = getArguments();
        type = bundle.getString("type");
        selectedValue = bundle.getString("selectedValue");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup,container,false);
        setCustomTitle();
        findViews();
        setCustomAdapter();
        setViews();
        return rootView;
    }
    
    
    public void setCustomTitle(){
        // Matching ignores case; a type outside these four keeps the dialog's default title.
        if(type.equalsIgnoreCase("annualFees")){
            getDialog().getWindow().setTitle("Annual fees (in Rs.)");
        }
        else if(type.equalsIgnoreCase("students")){
            getDialog().getWindow().setTitle("Number of students");
        }
        else if (type.equalsIgnoreCase("teachers")){
            getDialog().getWindow().setTitle("Number of teachers");
        }
        else if (type.equalsIgnoreCase("role")){
            getDialog().getWindow().setTitle("Your role in school");
        }
    }

    public void findViews(){
        contentsList = (ListView) rootView.findViewById(R.id.contents);
        cancel = (Button) rootView.findViewById(R.id.cancel_button);
        ok = (Button) rootView.findViewById(R.id.ok_button);
    }

    /**
     * Finds selectedValue with a case-insensitive linear search and returns the first matching
     * index, or 0 when nothing matches, so the first row is the fallback.
     */
    public int getSelectedPosition(){
        int result = 0;
        for(int i = 0; i<arrayList.length; i++){
            if(selectedValue.equalsIgnoreCase(arrayList[i])){
                result = i;
                contentsList.setSelection(2);
               return result;
            }
        }
        return result;
    }

    public void setCustomAdapter(){
        if(type.equalsIgnoreCase("annualFees")){
            arrayList = getActivity().getResources().getStringArray(R.array.annualFees);
        }
        else if(type.equalsIgnoreCase("students")){
            arrayList = getActivity().getResources().getStringArray(R.array.numberOfStudents);
        }
        else if (type.equalsIgnoreCase("teachers")){
            arrayList = getActivity().getResources().getStringArray(R.array.noOfTeachers);
        }
        else if (type.equalsIgnoreCase("role")){
            arrayList = getActivity().getResources().getStringArray(R.array.roles);
        }
        // Each row uses the rate_us_option_row layout.
        arrayAdapter = new ArrayAdapter<String>(getContext(), R.layout.rate_us_option_row, arrayList);
        contentsList.setAdapter(arrayAdapter);
        // Start with the preselected value so OK without a click returns it
        selectedPosition = getSelectedPosition();
        contentsList.setItemChecked(selectedPosition,true);
    }

    public void setViews(){
        contentsList.setOnItemClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores only the index; the ListView keeps its own checked state, and
        // notifyDataSetChanged redraws the rows.
        selectedPosition = position;
        arrayAdapter.notifyDataSetChanged();
    }

    public void ok(){
        // The activity's own intent carries the result, so the "data" extra stays on that intent
        // after the dialog closes.
        Intent intent = getActivity().getIntent();
        intent.putExtra("data",arrayAdapter.getItem(selectedPosition));
        dismiss();
        // Runs after dismiss, and getTargetFragment must not be null here.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK,intent);
    }
    public void cancel(){
        dismiss();
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED,getActivity().getIntent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_button:
                cancel();
                break;
            case R.id.ok_button:
                ok();
                break;
        }
    }
}
