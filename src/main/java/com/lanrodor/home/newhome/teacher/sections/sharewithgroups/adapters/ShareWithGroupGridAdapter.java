/*
 * Fills one pager page's grid with up to four app cells, each showing the app name and the icon
 * that matches the screen density. The pager adapter creates one of these for each page and gives
 * it that page's slice of apps. getView reuses or inflates a cell and binds it through setViews.
 * That tags the clickable layout with the cell's index within the page, and the segment's click
 * handler combines this index with the current page.
 */
package com.lanrodor.home.newhome.teacher.sections.sharewithgroups.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.commons.views.CircleView;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.IconLinkDTO;

import java.util.List;

public class ShareWithGroupGridAdapter extends BaseAdapter {

    private final Context context;
    private final String density;
    private final View.OnClickListener clickListener;
    private List<AppsDTO> data;
    private final LayoutInflater inflater;
    /**
     * The views of the cell being bound. getView fills them and setViews uses them right away, so
     * the two must run in that order.
     */
    private View view;
    private TextView title;
    private ImageView icon;
    private ConstraintLayout parentLayout;
    private CircleView badge;

    public ShareWithGroupGridAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // No data means zero cells, so the binding code never runs before setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        if (convertView == null) {
            view = inflater.inflate(R.layout.view_for_grid_share_with_groups_segment, parent, false);
            parentLayout = view.findViewById(R.id.parent_layout);
            title = view.findViewById(R.id.title_text);
            icon = view.findViewById(R.id.icon_image);
        } else {
            view = convertView;
            parentLayout = view.findViewById(R.id.parent_layout);
            title = view.findViewById(R.id.title_text);
            icon = view.findViewById(R.id.icon_image);
        }
        setViews(pos);
        return view;
    }

    private void setViews(int pos) {
        // The index is within this page only, not the whole segment. The click handler adds the
        // pager's current page to find the app.
        parentLayout.setTag(pos);
        parentLayout.setOnClickListener(clickListener);
        title.setText(data.get(pos).getDisplayName());
        // i follows the loop position so the matching link can be fetched again by index. The
        // first match wins, and if no resolution matches, no image is loaded.
        int i = 0;
        for (IconLinkDTO iconLinkDTO : data.get(pos).getIconLink()) {
            if (iconLinkDTO.getIconResolution().equalsIgnoreCase(density)) {
                GlideUtility.loadFromBitmap(context, data.get(pos).getIconLink().get(i).getIconUrl(), R.drawable.stub_home_recycler, icon);
                break;
            }
            i++;
        }
    }

    public void setData(List<AppsDTO> data) {
        this.data = data;
        // Makes the grid rebuild its cells from the new page data.
        notifyDataSetChanged();
    }

    public List<AppsDTO> getData() {
        return data;
    }
}
