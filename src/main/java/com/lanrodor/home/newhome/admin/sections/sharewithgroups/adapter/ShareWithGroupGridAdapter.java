/*
 * Supplies one page's grid of app cells, each showing a display name and an icon matched to the
 * screen density. getView inflates or reuses a cell, stores its child views in the instance
 * fields, and setViews then fills them for that position. The cell root is tagged with its
 * position within this page's list and uses the shared click listener. That lets the listener look
 * the app up from the current page's list by the tag.
 */
package com.lanrodor.home.newhome.admin.sections.sharewithgroups.adapter;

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
    private final LayoutInflater inflater;
    /**
     * These fields hold the views of the cell currently being bound and are replaced on every
     * getView call. badge is not assigned anywhere in this class.
     */
    private View view;
    private ConstraintLayout parentLayout;
    private TextView title;
    private ImageView icon;
    private CircleView badge;
    private final String density;
    private final View.OnClickListener clickListener;
    private List<AppsDTO> data;

    public ShareWithGroupGridAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    private void setViews(int position) {
        parentLayout.setTag(position);
        parentLayout.setOnClickListener(clickListener);

        title.setText(data.get(position).getDisplayName());

        int index = 0;
        // The loop variable icon hides the ImageView field, hence this.icon for the target. index
        // counts alongside the loop, so get(index) is the link under test. The first
        // case-insensitive density match is loaded with the stub drawable as placeholder. If no
        // link matches, nothing is loaded.
        for (IconLinkDTO icon: data.get(position).getIconLink()) {
            if(icon.getIconResolution().equalsIgnoreCase(density)){
                GlideUtility.loadFromBitmap(context, data.get(position).getIconLink().get(index).getIconUrl(), R.drawable.stub_home_recycler, this.icon);
                return;
            }
            index++;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.view = inflater.inflate(R.layout.view_for_grid_share_with_groups_admin_segment, parent, false);
            // The root id parent_layout is the id the segment's onClick switch checks, so taps on
            // these cells are handled there.
            this.parentLayout = view.findViewById(R.id.parent_layout);
            this.title = view.findViewById(R.id.title_text);
            this.icon = view.findViewById(R.id.icon_image);
        } else {
            view = convertView;
            this.parentLayout = view.findViewById(R.id.parent_layout);
            this.title = view.findViewById(R.id.title_text);
            this.icon = view.findViewById(R.id.icon_image);
        }
        setViews(position);

        return view;
    }

    @Override
    public int getCount() {
        // Returns zero cells until setData supplies a list.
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

    public void setData(List<AppsDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<AppsDTO> getData(){
        return data;
    }
}
