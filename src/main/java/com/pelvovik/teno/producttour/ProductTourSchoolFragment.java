/*
 * Shows the school product tour as a swipeable ViewPager fed by ProductTourSchoolViewPagerAdapter,
 * with four TextView dots marking the current page. onCreateView inflates the layout, hides the
 * host's action bar, then looks up the views and attaches the adapter. onDetach shows the bar
 * again, so it stays hidden only while the fragment is attached. The fragment listens to its own
 * pager, and onPageSelected repaints the dots.
 */
package com.pelvovik.teno.producttour;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;

public class ProductTourSchoolFragment extends Fragment implements ViewPager.OnPageChangeListener {

    /**
     * Root of the inflated layout; findViews reads every child view from it, so it must be set
     * first.
     */
    private View v;
    private ViewPager viewPager;
    private ProductTourSchoolViewPagerAdapter adapter;
    private TextView pgDot1, pgDot2, pgDot3, pgDot4;

    public ProductTourSchoolFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Undoes the hide done in onCreateView; the cast requires the host to be MainActivity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        ((MainActivity)getActivity()).getSupportActionBar().show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        v = inflater.inflate(R.layout.fragment_product_tour_school, container,false);
        ((MainActivity)getActivity()).getSupportActionBar().hide();
        Log.d("Teno", " PRODUCT_TOUR_SCHOOL_FRAGMENT ");
        // Order matters: setAdapter dereferences viewPager, which findViews fills in from v.
        findViews();
        setAdapter();
        return v;
    }

    public void findViews() {
        viewPager = (ViewPager) v.findViewById(R.id.view_pager_product_tour_school_fragment);
        pgDot1 = (TextView) v.findViewById(R.id.progress_dot_1);
        pgDot2 = (TextView) v.findViewById(R.id.progress_dot_2);
        pgDot3 = (TextView) v.findViewById(R.id.progress_dot_3);
        pgDot4 = (TextView) v.findViewById(R.id.progress_dot_4);
    }

    public void setAdapter() {
        // Pages are handled by this fragment's child manager, not the activity's fragment manager.
        adapter = new ProductTourSchoolViewPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Routes page changes to onPageSelected, which keeps the dots in step with the pager.
        viewPager.addOnPageChangeListener(this);
    }
    /**
     * Left empty: the dots change only when a page is selected, not while it is being dragged.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each case marks exactly one dot active and resets the other three, e.g. position 2
        // activates the third dot; a position outside 0 to 3 leaves the dots unchanged.
        switch(position) {
            case 0: {
                pgDot1.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                pgDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                return;
            }
            case 1: {
                pgDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot2.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                pgDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                return;
            }
            case 2: {
                pgDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot3.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                pgDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                return;
            }
            case 3: {
                pgDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                pgDot4.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                return;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
