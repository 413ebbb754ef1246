/*
 * Supplies a two-tab pager in which position 0 builds a new shared-worksheets fragment titled
 * "SHARED" and position 1 builds a created-worksheets fragment titled "SAVED". getCount returns 2,
 * so only these positions are requested; any other position gets null from both getItem and
 * getPageTitle.
 */
package com.lanrodor.global.worksheets.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanrodor.global.worksheets.myworksheets.GlobalCreatedWorksheetsFragment;
import com.lanrodor.global.worksheets.myworksheets.GlobalSharedWorksheetsFragment;

public class GlobalMyWorksheetsViewPagerAdapter extends FragmentStatePagerAdapter {

    public GlobalMyWorksheetsViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return GlobalSharedWorksheetsFragment.newInstance();
            case 1:
                return GlobalCreatedWorksheetsFragment.newInstance();
        }

        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position){
            case 0:
                return "SHARED";
            case 1:
                return "SAVED";
        }
        return null;
    }
}
