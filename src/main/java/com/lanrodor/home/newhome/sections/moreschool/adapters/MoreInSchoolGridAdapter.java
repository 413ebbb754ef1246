/*
 * Feeds a GridView with app tiles from a list of AppsDTO, each tile showing the app's name and an
 * icon chosen for the screen density. getView reuses a recycled view when one is given, looks up
 * its children and lets setViews fill them for the position. The view, layout, icon and title
 * fields are overwritten on every call, so they only hold the tile being built. Each tile's root
 * layout carries its position as a tag and the shared click listener, so the listener can map a
 * tap back through getData().
 */
package com.lanrodor.home.newhome.sections.moreschool.adapters;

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

public class MoreInSchoolGridAdapter extends BaseAdapter {

    private final String density;
    private View view;
    private final Context context;
    private final LayoutInflater inflater;
    private ConstraintLayout parentLayout;
    private ImageView icon;
    private TextView title;
    private List<AppsDTO> data;
    private final View.OnClickListener clickListener;

    public MoreInSchoolGridAdapter(Context context, String density, View.OnClickListener listener) {
        this.context = context;
        this.density = density;
        this.clickListener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_more_school_segment, parent, false);
        } else {
            view = convertView;
        }
        parentLayout = view.findViewById(R.id.parent_view_more_in_school_segment);
        title = view.findViewById(R.id.title_text_more_in_school_segment);
        icon = view.findViewById(R.id.icon_image_more_in_school_segment);
        setViews(position);
        return view;
    }

    private void setViews(int position) {
        // The position tag is what a click listener reads to find the tapped app in getData().
        parentLayout.setTag(position);
        parentLayout.setOnClickListener(clickListener);
        title.setText(data.get(position).getDisplayName());
        int count = 0;
        // count tracks the index of the element being checked, so the first resolution equal to
        // density ignoring case wins; for density "xhdpi" and resolutions ["mdpi", "XHDPI"], count
        // reaches 1 and the second URL is loaded. If none matches, no image is loaded.
        for (IconLinkDTO iconLinkElement : data.get(position).getIconLink()) {
            if (iconLinkElement.getIconResolution().equalsIgnoreCase(density)) {
                GlideUtility.loadFromBitmap(context, data.get(position).getIconLink().get(count).getIconUrl(), R.drawable.stub_home_recycler, icon);
                break;
            } else {
                ++count;
            }
        }
    }

    @Override
    public int getCount() {
        // Before setData is called the list is null, and the grid shows no tiles.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Stores the given list itself and asks the grid to redraw all tiles.
     */
    public void setData(List<AppsDTO> apps) {
        this.data = apps;
        notifyDataSetChanged();
    }

    public List<AppsDTO> getData() {
        return data;
    }
}
