/*
 * Supplies the admin profile pager with its two pages and their titles, creating each page through
 * the fragment's newInstance factory.
 */
package com.lanrodor.profile.admin;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lanrodor.TenoContext;
import com.pelvovik.teno.R;

/**
 * The two pages of the admin profile: the personal profile and the school profile.
 */
public class AdminProfileFragmentAdapter extends FragmentPagerAdapter {

    public AdminProfileFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the personal page; every other position gives the school page.
        return position == 0 ? AdminPersonalProfileFragment.newInstance() : AdminSchoolProfileFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from string resources through the app-wide TenoContext instance.
        return TenoContext.getInstance().getString(position == 0 ? R.string.admin_profile_tab_personal : R.string.admin_profile_tab_school);
    }
}
