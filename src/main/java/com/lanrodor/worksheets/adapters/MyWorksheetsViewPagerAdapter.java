/*
 * Fragment pager for the my-worksheets screen with two fixed pages. Position 0 is the shared
 * worksheets fragment titled "SHARED", and position 1 is the created worksheets fragment titled
 * "SAVED". getCount fixes the size at two, so the pager only asks getItem and getPageTitle for
 * those positions, and FragmentStatePagerAdapter creates each page through getItem when it is
 * needed.
 */
package com.lanrodor.worksheets.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanrodor.worksheets.myworksheets.CreatedWorksheetsFragment;
import com.lanrodor.worksheets.myworksheets.SharedWorksheetsFragment;

public class MyWorksheetsViewPagerAdapter extends FragmentStatePagerAdapter {
    public MyWorksheetsViewPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return SharedWorksheetsFragment.newInstance();
            case 1:
                return CreatedWorksheetsFragment.newInstance();
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "SHARED";
            case 1:
                return "SAVED";
            default:
                return null;
        }
    }
}
