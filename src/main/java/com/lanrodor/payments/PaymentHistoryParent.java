/*
 * Shows payment history as swipeable tabs: a ViewPager filled by PaymentHistoryAdapter, with a
 * TabLayout that follows it.
 */
package com.lanrodor.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelvovik.teno.R;

public class PaymentHistoryParent extends Fragment {

    private View view;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_payment_history_parent, container, false);
        findViews();
        setViews();
        return view;
    }

    private void findViews() {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_payment_history_parent);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_payment_history_parent);
    }

    private void setViews() {
        // The child fragment manager is used because the pages are fragments nested inside this
        // fragment.
        PaymentHistoryAdapter paymentHistoryAdapter = new PaymentHistoryAdapter(getChildFragmentManager());
        viewPager.setAdapter(paymentHistoryAdapter);
        // This runs after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);
    }
}
