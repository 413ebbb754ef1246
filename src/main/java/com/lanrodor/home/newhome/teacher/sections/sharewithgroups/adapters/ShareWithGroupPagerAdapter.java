/*
 * Splits a segment's apps into pages of four and shows each page as a grid inside a ViewPager.
 * setData stores the segment, rebuilds the page list and tells the pager to redraw.
 * instantiateItem then inflates each page and gives its slice to a new grid adapter.
 * getDataForPage lets the segment turn a page index plus a cell index back into an app when a cell
 * is clicked.
 */
package com.lanrodor.home.newhome.teacher.sections.sharewithgroups.adapters;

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
    private final String density;
    private final View.OnClickListener clickListener;

    /**
     * Each inner list is a slice of the segment's app list, at most four long. It stays null until
     * setData is first called.
     */
    private List<List<AppsDTO>> pages = null;

    /**
     * These point only to the most recently created page's grid and adapter, and are replaced each
     * time a page is instantiated.
     */
    private GridView gridView;
    private ShareWithGroupGridAdapter gridViewAdapter;
    private SegmentDTO segment;

    public ShareWithGroupPagerAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
    }

    private void findViews(View view) {
        gridView = view.findViewById(R.id.grid_view);
    }


    private void setCustomAdapter() {
        gridViewAdapter = new ShareWithGroupGridAdapter(context, density, clickListener);
        gridView.setAdapter(gridViewAdapter);
    }

    private void setDataGridAdapter(int pageNumber) {
        gridViewAdapter.setData(pages.get(pageNumber));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is inflated, added to the container and then bound. It gets its own grid
        // adapter holding the slice for that position.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_for_view_pager_share_with_groups_segment, container, false);
        container.addView(layout);
        findViews(layout);
        setCustomAdapter();
        setDataGridAdapter(position);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged throw away and recreate every page,
        // so new data always shows.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so matching by identity is enough.
        return view == object;
    }

    /**
     * Steps through the apps four at a time and cuts the last page short. For example, 10 apps
     * give pages [0,4), [4,8) and [8,10), which is three pages. Zero apps give no pages.
     */
    private void distributeAppsToPages() {
        int pageSize = 4;
        if (segment != null) {
            int appCount = segment.getApps().size();
            int startIndex = 0;
            int endIndex = startIndex + pageSize;
            for (; startIndex < appCount; startIndex = endIndex) {
                endIndex = (startIndex + pageSize) > segment.getApps().size() ? segment.getApps().size() : startIndex + pageSize;
                // subList returns a view backed by the segment's app list, so each page reflects
                // that list rather than a separate copy.
                List<AppsDTO> pageData = segment.getApps().subList(startIndex, endIndex);
                this.pages.add(pageData);
            }
        }
    }

    public void setData(SegmentDTO segment) {
        this.segment = segment;
        // A new list is made on every call so pages from earlier data do not pile up. A null
        // segment leaves it empty, giving a count of zero.
        this.pages = new ArrayList<>();
        distributeAppsToPages();
        notifyDataSetChanged();
    }

    public SegmentDTO getData() {
        return segment;
    }

    /**
     * Used on click to find the app from the current page index and the cell's tag.
     */
    public List<AppsDTO> getDataForPage(int i) {
        return pages.get(i);
    }
}
