/*
 * Adapter for one pager page: a grid of app tiles, each showing its name, a badge for the pending
 * count and an icon of the chosen density. Every cell's root gets its position as tag and the
 * shared click listener, so the host can find the tapped app. The cell views are kept in fields
 * that getView refills before each setViews call.
 */
package com.lanrodor.home.newhome.parent.sections.primefeature.adapters;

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

public class PrimeAppsGridAdapter extends BaseAdapter {

    private final Context context;

    private final String density;

    private final LayoutInflater inflater;

    private List<AppsDTO> data;

    private final View.OnClickListener clickListener;

    /**
     * These hold the views of the cell currently being bound; they are valid only between their
     * assignment in getView and the end of setViews.
     */
    private View view;
    private ConstraintLayout parentLayout;
    private TextView title;
    private ImageView icon;
    private CircleView badge;

    public PrimeAppsGridAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;

        inflater = LayoutInflater.from(context);
    }


    /**
     * The badge is hidden first, so a reused cell whose count is zero drops the old number. Counts
     * above 99 are capped: 150 shows "99+", 7 shows "7".
     */
    private void setViews(final int position) {
        parentLayout.setTag(position);
        parentLayout.setOnClickListener(clickListener);

        title.setText(data.get(position).getDisplayName());

        badge.setVisibility(View.GONE);
        int pendingCount = data.get(position).getBadgeCount();
        if (pendingCount > 0) {
            badge.setVisibility(View.VISIBLE);
            if (data.get(position).getBadgeCount() > 99) {
                badge.setText("99+");
            } else {
                badge.setText(String.valueOf(data.get(position).getBadgeCount()));
            }
        }

        // Loads the first icon whose resolution matches the density, ignoring case, with a
        // placeholder stub; pos tracks that entry's index. If none matches, no image is loaded.
        int pos = 0;
        for (IconLinkDTO iconLinkDTO : data.get(position).getIconLink()) {
            if (iconLinkDTO.getIconResolution().equalsIgnoreCase(density)) {
                GlideUtility.loadFromBitmap(context, data.get(position).getIconLink().get(pos).getIconUrl(), R.drawable.stub_home_recycler, icon);
                return;
            }
            pos++;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both branches look up the same four child views; reusing convertView only skips
        // inflation.
        if (convertView == null) {
            view = inflater.inflate(R.layout.view_for_grid_prime_feature_segment, parent, false);

            parentLayout = view.findViewById(R.id.parent_layout_your_school_segment);
            title = view.findViewById(R.id.title_text_prime_feature_segment);
            icon = view.findViewById(R.id.icon_image_prime_feature_segment);
            badge = view.findViewById(R.id.badge_circle_view_prime_feature_segment);
        } else {
            view = convertView;
            parentLayout = view.findViewById(R.id.parent_layout_your_school_segment);
            title = view.findViewById(R.id.title_text_prime_feature_segment);
            icon = view.findViewById(R.id.icon_image_prime_feature_segment);
            badge = view.findViewById(R.id.badge_circle_view_prime_feature_segment);
        }
        setViews(position);

        return view;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The grid is driven only by getCount and getView, so items and ids are not provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the list and tells the grid to rebuild its cells.
     */
    public void setData(List<AppsDTO> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<AppsDTO> getData() {
        return data;
    }
}
