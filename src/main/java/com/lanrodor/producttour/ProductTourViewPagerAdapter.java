/*
 * Supplies the five tour slides to a ViewPager. Each getItem call builds a fresh
 * ProductSlideFragment and passes the page index in its "position" argument.
 */
package com.lanrodor.producttour;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the post-registration product tour: five {@link ProductSlideFragment}s, each given its
 * "position".
 */
public class ProductTourViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final int SLIDE_COUNT = 5;

    public ProductTourViewPagerAdapter(FragmentManager fragmentManager, Activity activity) {
        // Only the visible slide is resumed, and FragmentStatePagerAdapter saves and drops the
        // fragments of pages that move out of range.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        ProductSlideFragment fragment = new ProductSlideFragment();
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
