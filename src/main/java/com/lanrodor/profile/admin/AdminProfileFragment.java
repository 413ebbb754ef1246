/*
 * Hosts the admin profile as swipeable pages: onCreateView inflates the layout, binds a ViewPager
 * and a SlidingTabLayout, gives the pager an AdminProfileFragmentAdapter built on the child
 * fragment manager, colours the tab indicator, and finally links the tab strip to the pager. The
 * steps run in that fixed order, with the adapter and colorizer set before the strip is linked.
 */
package com.lanrodor.profile.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvovik.teno.R;
import com.lanrodor.profile.SlidingTabLayout;

public class AdminProfileFragment extends Fragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private View rootView;
    private   AppCompatActivity activity;
    private PagerAdapter pagerAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (context instanceof Activity) ? (AppCompatActivity) context : null;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_admin_profile, container, false);
        findViews();
        setCustomAdapter();
        customizeTabLayout();
        setTabLayout();
        return rootView;
    }

    private void findViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_admin_profile_fragment);
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tab_layout_admin_profile_fragment);
    }

    private void setCustomAdapter() {
        // The adapter uses the child fragment manager, so the page fragments are nested under this
        // fragment rather than the activity's manager.
        pagerAdapter = new AdminProfileFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter((AdminProfileFragmentAdapter) pagerAdapter);
    }

    private void customizeTabLayout() {
        // Returns the brand colour for every tab position, so all tabs share one indicator colour.
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.tenoBrandColor);
            }
        });
    }

    private void setTabLayout() {
        // Tabs share the strip's width equally; the strip is then linked to the pager, whose
        // adapter was already set in setCustomAdapter.
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

}
