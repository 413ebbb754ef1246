/*
 * Supplies the four school tour slides to a ViewPager. Each getItem call builds a new
 * ProductSlideSchoolFragment and passes the page index as its "position" argument.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the school product tour: four {@link ProductSlideSchoolFragment}s, each given its
 * "position".
 */
public class ProductTourSchoolViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final int SLIDE_COUNT = 4;

    public ProductTourSchoolViewPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        // Only the visible slide is resumed, and FragmentStatePagerAdapter saves and drops the
        // fragments of pages that leave range.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ProductSlideSchoolFragment fragment = new ProductSlideSchoolFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return SLIDE_COUNT;
    }
}
