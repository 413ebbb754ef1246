/*
 * Renders one page of a five-page product tour, choosing the image, heading and text by the
 * position passed in its arguments. Only the last page (position 4) shows a button, and pressing
 * it opens mainBlankFragment after clearing the whole navigation back stack.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.pelvovik.teno.R;

public class ProductSlideFragment extends Fragment implements View.OnClickListener {

    private Bundle bundle;
    private int position;
    private View v;
    private ImageView contentImage;
    private TextView contentHeader, contentText;
    private Button getStarted;

    private AppCompatActivity activity = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_product_slide, container, false);

        bundle = this.getArguments();

        // Arguments are required here, since a null from getArguments() would throw. A missing
        // position key reads as 0, so the first page is shown.
        position = bundle.getInt("position");

        findViews();
        setViews();

        return v;
    }

    public void findViews() {
        contentImage = v.findViewById(R.id.content_image_product_slide_fragment);
        contentHeader = v.findViewById(R.id.content_header_text_product_slide_fragment);
        contentText = v.findViewById(R.id.content_text_product_slide_fragment);
        getStarted = v.findViewById(R.id.get_started_button_product_slide_fragment);
    }

    /**
     * Must run after findViews, since every branch writes to the views it looks up. Positions
     * outside 0 to 4 match no case and leave the layout's own content untouched.
     */
    public void setViews() {

        switch (position) {
            case 0:
                contentImage.setImageResource(R.drawable.slide1_messaging);
                contentHeader.setText(getResources().getString(R.string.productTourHeading1));
                contentText.setText(getResources().getString(R.string.productTourText1));
                // Pages 0 to 3 hide the button, so only the last page offers it.
                getStarted.setVisibility(View.GONE);
                break;

            case 1:
                contentImage.setImageResource(R.drawable.slide2_realtime);
                contentHeader.setText(getResources().getString(R.string.productTourHeading2));
                contentText.setText(getResources().getString(R.string.productTourText2));
                getStarted.setVisibility(View.GONE);
                break;

            case 2:
                contentImage.setImageResource(R.drawable.slide3_files);
                contentHeader.setText(getResources().getString(R.string.productTourHeading3));
                contentText.setText(getResources().getString(R.string.productTourText3));
                getStarted.setVisibility(View.GONE);
                break;

            case 3:
                contentImage.setImageResource(R.drawable.slide4_private);
                contentHeader.setText(getResources().getString(R.string.productTourHeading4));
                contentText.setText(getResources().getString(R.string.productTourText4));
                getStarted.setVisibility(View.GONE);
                break;

            case 4:
                contentImage.setImageResource(R.drawable.slide5_free);
                contentHeader.setText(getResources().getString(R.string.productTourHeading5));
                contentText.setText(getResources().getString(R.string.productTourText5));
                getStarted.setVisibility(View.VISIBLE);
                // The listener is attached only on the last page, the one case where the button is
                // visible.
                getStarted.setOnClickListener(this);
                break;

        }

    }

    /**
     * setPopUpTo with the graph id and inclusive true pops every destination, the tour included,
     * before showing mainBlankFragment, so Back cannot return to the tour.
     */
    public void getStarted() {

        NavController navController = NavHostFragment.findNavController(this);
        int graphId = navController.getGraph().getId();
        NavOptions navOptions = new NavOptions.Builder()
                .setPopUpTo(graphId, true)
                .build();
        NavHostFragment.findNavController(this)
                .navigate(R.id.mainBlankFragment, null, navOptions);

    }

    @Override
    public void onClick(View v) {

        // Only the get-started button id is handled.
        switch (v.getId()) {
            case R.id.get_started_button_product_slide_fragment:
                getStarted();
                break;
        }

    }

}
