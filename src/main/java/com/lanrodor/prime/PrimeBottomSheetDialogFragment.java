/*
 * Shows a bottom sheet with a header, a sub-header and a dismiss button. newInstance stores both
 * texts in the fragment arguments. onCreateView then inflates the layout, reads those arguments
 * back, binds them to the views and wires up the dismiss button. The sheet closes only when the
 * dismiss button is clicked, since that is the only view this fragment registers as a click
 * target.
 */
package com.lanrodor.prime;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvovik.teno.R;

public class PrimeBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener
{
    private View view;

    private String header;
    private String subHeader;

    private TextView headerView;
    private TextView subHeaderView;
    private ImageButton dismiss;

    /**
     * Always create the sheet through this method. getExtras reads the arguments without a null
     * check, so it needs the Bundle set here. The literal keys "title" and "subTitle" equal
     * PrimeConstants.TITLE and SUB_TITLE, and they must stay in step or the texts read back as
     * null.
     */
    public static PrimeBottomSheetDialogFragment newInstance(String header, String subHeader) {
        Bundle args = new Bundle();
        args.putString("title", header);
        args.putString("subTitle", subHeader);

        PrimeBottomSheetDialogFragment fragment = new PrimeBottomSheetDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The order matters. setViews uses the header strings that getExtras loads and the views
        // that findViews looks up, so both must run first.
        view = inflater.inflate(R.layout.bottom_sheet_prime_free_trial, container, false);
        getExtras();
        findViews();
        setViews();
        return view;

    }

    private void getExtras()
    {
        this.header = getArguments().getString(PrimeConstants.TITLE);
        this.subHeader = getArguments().getString(PrimeConstants.SUB_TITLE);
    }

    public void findViews()
    {
        headerView=view.findViewById(R.id.header_text_free_trial_bottom_sheet);
        subHeaderView=view.findViewById(R.id.sub_header_text_free_trial_bottom_sheet);
        dismiss=view.findViewById(R.id.dismiss_image_button_free_trial_bottom_sheet);
    }

    private void setViews()
    {
        headerView.setText(header);
        subHeaderView.setText(subHeader);

        dismiss.setOnClickListener(this);
    }


    /**
     * Only the dismiss button has this listener, so any click here closes the sheet.
     */
    @Override
    public void onClick(View view)
    {
        dismiss();
    }
}
