/*
 * Supplies the two pages of the payment history pager. The title array fixes the page count, and
 * the position chooses the fragment: school fees at 0, Prime at 1.
 */
package com.lanrodor.payments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages of PaymentHistoryParent: school-fee payments first, then Prime membership payments.
 */
public class PaymentHistoryAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"School Fees", "Prime"};

    public PaymentHistoryAdapter(FragmentManager fm) {
        // With this behaviour only the visible page reaches RESUMED; the other page stops at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the school-fee list; any other position gives the Prime history.
        return position == 0 ? new PaymentHistoryFragment() : new PrimeHistoryFragment();
    }

    @Override
    public int getCount() {
        // The count comes from the titles, so adding a tab means adding both a title and a case in
        // getItem.
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
