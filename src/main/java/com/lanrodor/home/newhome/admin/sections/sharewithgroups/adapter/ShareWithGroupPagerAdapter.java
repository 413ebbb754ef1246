/*
 * Splits a segment's apps into pages of four and gives the ViewPager one GridView per page.
 * setData stores the segment, rebuilds the page list and notifies the pager. Because
 * getItemPosition returns POSITION_NONE, the pager then recreates every page. Each page that is
 * instantiated gets its own grid adapter, fed with that page's sublist and the shared click
 * listener.
 */
package com.lanrodor.home.newhome.admin.sections.sharewithgroups.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.pelvovik.teno.R;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;

import java.util.ArrayList;
import java.util.List;

public class ShareWithGroupPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * These refer to the grid and adapter of the page instantiated most recently; each
     * instantiateItem call replaces them.
     */
    private GridView gridView;
    private ShareWithGroupGridAdapter gridViewAdapter;
    private final String density;
    /**
     * pages is null until setData runs, so getCount reports zero pages before then.
     */
    private List<List<AppsDTO>> pages = null;
    private final View.OnClickListener clickListener;
    private SegmentDTO segment;

    public ShareWithGroupPagerAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
    }

    private void findViews(View layout) {
        gridView = layout.findViewById(R.id.grid_view);
    }

    private void setCustomAdapter() {
        gridViewAdapter = new ShareWithGroupGridAdapter(this.context, this.density, clickListener);
        gridView.setAdapter(gridViewAdapter);
    }

    private void setDataGridAdapter(int position) {
        gridViewAdapter.setData(pages.get(position));
    }

    /**
     * The inflated layout is both added to the container and returned as the page key, which
     * isViewFromObject relies on by comparing identity.
     */
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.view_for_view_pager_share_with_groups_admin_segment, container, false);

        container.addView(layout);

        findViews(layout);
        setCustomAdapter();
        setDataGridAdapter(position);

        return layout;
    }

    /**
     * object is the layout that instantiateItem returned for this page.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    /**
     * pages must already exist, and setData creates it first. With 10 apps the pages are [0,4),
     * [4,8) and [8,10). Pages are subList views of the segment's list, not copies.
     */
    private void distributeAppsToPages() {
        int endIndex = 0;
        int startIndex = 0;
        int SIZE_PAGINATION = 4;

        if (segment != null) {
            int size = segment.getApps().size();
            while (startIndex < size) {
                endIndex = startIndex + SIZE_PAGINATION;
                if(endIndex > size) {
                    endIndex = size;
                }
                List<AppsDTO> dataSubList = segment.getApps().subList(startIndex, endIndex);
                pages.add(dataSubList);
                startIndex = endIndex;
            }
        }
    }

    public void setData(SegmentDTO segment) {
        this.segment = segment;
        this.pages = new ArrayList<>();

        distributeAppsToPages();
        notifyDataSetChanged();
    }

    public SegmentDTO getData(){
        return this.segment;
    }

    /**
     * currentPage must be below getCount, or the list lookup throws.
     */
    public List<AppsDTO> getDataForPage(int currentPage) {
        return this.pages.get(currentPage);
    }

}
