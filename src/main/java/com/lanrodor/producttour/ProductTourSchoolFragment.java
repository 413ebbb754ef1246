/*
 * Shows a four-page ViewPager tour and hides the host activity's support action bar while the
 * fragment is attached, showing it again on detach. onCreateView inflates the layout, then
 * findViews caches the pager and four dot TextViews before setAdapter wires up the pager. That
 * order matters because setAdapter uses viewPager. The fragment registers itself as the
 * page-change listener, and onPageSelected gives the dot matching the selected page the active
 * drawable and the other three the plain one.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvovik.teno.R;

public class ProductTourSchoolFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Host activity set in onAttach, used both to hide and show the action bar and as the argument
     * passed to the pager adapter.
     */
    private AppCompatActivity activity;
    private View rootView;
    private ViewPager viewPager;
    private ProductTourSchoolViewPagerAdapter adapter;
    /**
     * One dot per page, in page order; onPageSelected handles exactly four pages, at positions 0
     * to 3.
     */
    private TextView progressDot1;
    private TextView progressDot2;
    private TextView progressDot3;
    private TextView progressDot4;

    public ProductTourSchoolFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The action bar is hidden as soon as the fragment attaches, before any view of the tour
        // exists.
        activity = context instanceof Activity ? (AppCompatActivity) context : null;
        activity.getSupportActionBar().hide();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the action bar hidden in onAttach again, so leaving the tour brings it back.
        activity.getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_product_tour_school, container, false);
        // Must run before setAdapter, which uses the viewPager field found here.
        findViews();
        setAdapter();

        return rootView;
    }

    public void findViews(){
        viewPager = rootView.findViewById(R.id.view_pager_product_tour_school_fragment);
        progressDot1 = rootView.findViewById(R.id.progress_dot_1);
        progressDot2 = rootView.findViewById(R.id.progress_dot_2);
        progressDot3 = rootView.findViewById(R.id.progress_dot_3);
        progressDot4 = rootView.findViewById(R.id.progress_dot_4);
    }

    public void setAdapter(){
        // Pages are created through this fragment's child manager, not the activity's support
        // fragment manager.
        adapter = new ProductTourSchoolViewPagerAdapter(getChildFragmentManager(), activity);
        viewPager.setAdapter(adapter);
        // The listener is added after the adapter so later page selections drive the dot updates
        // in onPageSelected.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Position n lights dot n+1. For example, selecting position 2 makes the third dot active
        // and resets the other three. Positions outside 0 to 3 match no case and leave all dots as
        // they were.
        switch (position){
            case 0:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                break;
            case 1:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                break;
            case 2:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                break;
            case 3:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                break;
        }
    }

    /**
     * Scroll progress and scroll state are ignored; only the page finally selected affects the
     * dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
