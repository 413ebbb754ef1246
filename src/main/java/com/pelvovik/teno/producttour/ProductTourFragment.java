/*
 * Hosts the product tour: a ViewPager of slides fed by ProductTourViewPagerAdapter, five progress
 * dots and a skip button. The host MainActivity's action bar is hidden while the fragment is
 * attached and shown again when it detaches. onCreateView wires the views, the adapter and the
 * listeners in that order. Each page selection then repaints the dots so that only the current one
 * uses the active drawable, and it hides skip on the last page. Skip clears the back stack and
 * opens the subscription list selection screen.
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
import android.widget.Button;
import android.widget.TextView;

import com.pelvovik.teno.FragmentEnum;
import com.pelvovik.teno.MainActivity;
import com.pelvovik.teno.R;
import com.pelvovik.teno.utilities.Helper;

public class ProductTourFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View v;
    private ViewPager viewPager;
    private ProductTourViewPagerAdapter adapter;
    private TextView progressDot1;
    private TextView progressDot2;
    private TextView progressDot3;
    private TextView progressDot4;
    private TextView progressDot5;
    private Button skip;

    @Override
    public void onAttach(Context context) {
        // Paired with the show call in onDetach. The cast requires the host to be MainActivity.
        super.onAttach(context);
        ((MainActivity)getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onDetach() {
        // Restores the action bar that onAttach hid.
        super.onDetach();
        ((MainActivity) getActivity()).getSupportActionBar().show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_product_tour, container, false);
        Log.d("Teno", " PRODUCT_TOUR_FRAGMENT ");

        // findViews must run first, because setAdapter and setViews use viewPager and skip.
        findViews();
        setAdapter();
        setViews();

        return v;
    }

    public void findViews() {
        viewPager = (ViewPager) v.findViewById(R.id.view_pager_product_tour_fragment);
        progressDot1 = (TextView) v.findViewById(R.id.progress_dot_1);
        progressDot2 = (TextView) v.findViewById(R.id.progress_dot_2);
        progressDot3 = (TextView) v.findViewById(R.id.progress_dot_3);
        progressDot4 = (TextView) v.findViewById(R.id.progress_dot_4);
        progressDot5 = (TextView) v.findViewById(R.id.progress_dot_5);
        skip = (Button) v.findViewById(R.id.skip_button_product_tour_fragment);
    }

    public void setAdapter() {
        // Uses the child fragment manager because the slide fragments live inside this fragment.
        adapter = new ProductTourViewPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(adapter);
        // Registers this fragment so that onPageSelected updates the dots.
        viewPager.addOnPageChangeListener(this);
    }

    public void setViews() {
        skip.setOnClickListener(this);
    }

    /**
     * Only onPageSelected has work to do; the scroll and state callbacks are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps pages 0 to 4 onto dots 1 to 5. For example, selecting page 2 gives dot 3
     * slider_control_active and the other four slider_control. Pages outside 0 to 4 change
     * nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;
            case 2:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;
            case 3:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control));
                skip.setVisibility(View.VISIBLE);
                break;
            case 4:
                progressDot1.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot2.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot3.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot4.setBackground(getResources().getDrawable(R.drawable.slider_control));
                progressDot5.setBackground(getResources().getDrawable(R.drawable.slider_control_active));
                // On the last page skip becomes INVISIBLE rather than GONE, so it keeps its space
                // in the layout while the slide's own button takes over.
                skip.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Unlike the slide button, this passes the tour fragment itself to Helper.showFragment. The
     * back stack is cleared first.
     */
    public void skip() {
        ((MainActivity)getActivity()).clearBackStack();
        Helper.showFragment(getActivity(), this, FragmentEnum.SUBSCRIPTION_LIST_SELECTION, false);
    }

    @Override
    public void onClick(View v) {
        // Only the skip button is handled; other ids are ignored.
        switch (v.getId()) {
            case R.id.skip_button_product_tour_fragment:
                skip();
                break;
            default:
                break;
        }
    }

}
