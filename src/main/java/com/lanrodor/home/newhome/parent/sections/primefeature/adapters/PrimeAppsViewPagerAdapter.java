/*
 * Splits a segment's apps into pages of four and shows each page as a GridView backed by its own
 * PrimeAppsGridAdapter. setData rebuilds the page list and notifies the pager. Because
 * getItemPosition returns POSITION_NONE, the pager recreates every page after each change.
 */
package com.lanrodor.home.newhome.parent.sections.primefeature.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelvovik.teno.R;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;

import java.util.ArrayList;
import java.util.List;

public class PrimeAppsViewPagerAdapter extends PagerAdapter {

    private final Context context;

    private final String density;

    /**
     * Refers only to the most recently instantiated page; each instantiateItem call replaces both
     * it and gridView.
     */
    private PrimeAppsGridAdapter gridViewAdapter;

    private SegmentDTO segment;

    private final View.OnClickListener clickListener;

    private List<List<AppsDTO>> pages = null;

    private GridView gridView;

    public PrimeAppsViewPagerAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
    }

    private void findViews(View itemView) {
        gridView = itemView.findViewById(R.id.grid_view_prime_feature_segment);
    }

    private void setCustomAdapter() {
        gridViewAdapter = new PrimeAppsGridAdapter(context, density, clickListener);
        gridView.setAdapter(gridViewAdapter);
    }

    private void setDataGridAdapter(final int position) {
        gridViewAdapter.setData(pages.get(position));
    }

    /**
     * Inflates the page, adds it to the container, then gives it a new grid adapter filled with
     * the apps for this position.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_for_view_pager_prime_feature_segment, container, false);
        container.addView(view);

        findViews(view);
        setCustomAdapter();

        setDataGridAdapter(position);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page layout's root must be a RelativeLayout for this cast.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == (object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Pages are subList views over the segment's app list, not copies. Example: 10 apps give the
     * ranges [0,4), [4,8) and [8,10), which is 3 pages; an empty list gives none.
     */
    private void distributeAppsToPages() {
        final int pageSize = 4;

        List<AppsDTO> data;
        if (segment != null) {
            final int appCount = segment.getApps().size();

            for (int i = 0; i < appCount; i += pageSize) {
                data = segment.getApps().subList(i, (i + pageSize > appCount) ? appCount : i + pageSize);
                pages.add(data);
            }
        }
    }

    public SegmentDTO getData() {
        return segment;
    }

    /**
     * A new page list is made on every call so that pages from earlier data don't build up.
     */
    public void setData(SegmentDTO data) {
        this.segment = data;
        pages = new ArrayList<>();
        distributeAppsToPages();
        notifyDataSetChanged();
    }

    /**
     * Called with the pager's current item; pages is null until setData has run once.
     */
    public List<AppsDTO> getDataForPage(int position) {
        return pages.get(position);
    }
}
