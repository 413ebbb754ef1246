/*
 * Fills a grid with one cell per app, showing each app's display name and the icon whose
 * resolution matches the screen density. setData stores the list and redraws the grid. getView
 * then inflates a new cell or reuses an old one and binds it through setViews. setViews tags the
 * clickable layout with the cell's position so that the shared click listener can find the app
 * again.
 */
package com.lanrodor.home.newhome.teacher.sections.moreinclass.adapters;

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
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.IconLinkDTO;

import java.util.List;

public class MoreInClassGridAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Density label, compared without regard to case with each icon link's resolution, to choose
     * which icon URL to load.
     */
    private final String density;
    private final View.OnClickListener clickListener;
    private List<AppsDTO> data;
    private final LayoutInflater inflater;
    /**
     * view, title, icon and parentLayout hold the cell being bound right now. getView sets them
     * and setViews reads them, so setViews only gives correct results right after getView has
     * filled them.
     */
    private View view;
    private TextView title;
    private ImageView icon;
    private ConstraintLayout parentLayout;

    public MoreInClassGridAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With no data yet the count is zero cells, so getView and setViews never run before
        // setData.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_more_in_class_segment, parent, false);
            parentLayout = view.findViewById(R.id.parent_view);
            title = view.findViewById(R.id.title_text);
            icon = view.findViewById(R.id.icon_image);
        } else {
            view = convertView;
            parentLayout = view.findViewById(R.id.parent_view);
            title = view.findViewById(R.id.title_text);
            icon = view.findViewById(R.id.icon_image);
        }
        setViews(position);
        return view;
    }

    private void setViews(int position) {
        // The tag is the cell's index in data, which the click listener reads back to find the
        // app.
        parentLayout.setTag(position);
        parentLayout.setOnClickListener(clickListener);
        title.setText(data.get(position).getDisplayName());
        // i follows the loop position so the matching link can be fetched again by index. The
        // first link whose resolution matches wins, and if none matches, no image is loaded.
        int i = 0;
        for (IconLinkDTO iconLinkDTO : data.get(position).getIconLink()) {
            if (iconLinkDTO.getIconResolution().equalsIgnoreCase(density)) {
                GlideUtility.loadFromBitmap(context, data.get(position).getIconLink().get(i).getIconUrl(), R.drawable.stub_home_recycler, icon);

                break;

            }
            i++;
        }
    }

    public void setData(List<AppsDTO> data) {
        this.data = data;
        // Makes the grid rebuild its cells so the new list shows.
        notifyDataSetChanged();
    }

    public List<AppsDTO> getData() {
        return data;
    }
}
