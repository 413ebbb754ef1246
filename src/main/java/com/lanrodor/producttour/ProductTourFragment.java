/*
 * Runs a five-page product tour in a ViewPager, hiding the action bar while attached and showing
 * it again on detach. onCreateView looks up the views, wires the skip button and then sets the
 * adapter. On each page change, only the current page's dot gets the active drawable, and skip is
 * hidden on the last page. Skip clears the navigation back stack and opens mainBlankFragment, the
 * same destination the last slide's button reaches.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvovik.teno.R;

public class ProductTourFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View v;
    private ViewPager viewPager;
    private TextView progressDot1, progressDot2, progressDot3, progressDot4, progressDot5;
    private Button skip;

    private ProductTourViewPagerAdapter adapter;

    /**
     * Set in onAttach and used again in onDetach, so the action bar hidden on attach is shown
     * again on the same host.
     */
    private AppCompatActivity activity =null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity with a support action bar; otherwise activity is null or
        // the action bar is missing, and the next line throws.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the hide in onAttach, so the host's action bar returns when the tour leaves.
        activity.getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_product_tour, container, false);

        findViews();
        setViews();
        // setAdapter runs after findViews because it needs viewPager; the activity it passes was
        // set in onAttach, which runs before onCreateView.
        setAdapter();

        return v;
    }

    private void findViews() {
        viewPager = v.findViewById(R.id.view_pager_product_tour_fragment);
        progressDot1 = v.findViewById(R.id.progress_dot_1);
        progressDot2 = v.findViewById(R.id.progress_dot_2);
        progressDot3 = v.findViewById(R.id.progress_dot_3);
        progressDot4 = v.findViewById(R.id.progress_dot_4);
        progressDot5 = v.findViewById(R.id.progress_dot_5);
        skip = v.findViewById(R.id.skip_button_product_tour_fragment);
    }

    private void setViews() {
        skip.setOnClickListener(this);
    }

    private void setAdapter() {

        // The pages are managed by this fragment's child fragment manager, not by the activity's
        // fragment manager.
        adapter = new ProductTourViewPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(adapter);
        // Registers this fragment so onPageSelected updates the dots and skip on each page change;
        // the other two callbacks are empty.
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each case marks the selected position's dot active and resets the other four, so no
     * highlight from an earlier page remains. For example, swiping from page 1 to page 2 gives dot
     * 3 the active drawable and dot 2 the plain one. Positions beyond 4 match no case and change
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {

        switch (position) {

            case 0:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;

            case 1:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;

            case 2:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;

            case 3:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;

            case 4:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                // INVISIBLE rather than GONE keeps the skip button's space in the layout while
                // hiding it on the last page.
                skip.setVisibility(View.INVISIBLE);
                break;

        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Popping up to the graph id inclusively removes the tour and everything below it before
     * mainBlankFragment opens, so Back does not return to the tour.
     */
    private void skip() {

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

        // Only the skip button id is handled.
        switch (v.getId()) {
            case R.id.skip_button_product_tour_fragment:
                skip();
                break;
        }

    }

}
