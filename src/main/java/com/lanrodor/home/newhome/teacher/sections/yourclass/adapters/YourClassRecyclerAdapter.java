/*
 * Binds a segment's app list to grid tiles, each showing an app's display name and the icon whose
 * resolution matches the screen density. The same SegmentDTO drives both the item count and the
 * contents of each row. Each tile's clickable parent view gets its position as a tag and the
 * shared listener, so the click handler can find the app again through getData.
 */
package com.lanrodor.home.newhome.teacher.sections.yourclass.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.IconLinkDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;

public class YourClassRecyclerAdapter extends RecyclerView.Adapter<YourClassRecyclerAdapter.ViewHolder>{
    private final Context context;
    private final View.OnClickListener clickListener;
    /**
     * Null until setData is called, and getItemCount reports zero while it is null.
     */
    private SegmentDTO segment;
    private final String density;

    public YourClassRecyclerAdapter(Context context, String density, View.OnClickListener clickListener) {
        this.context = context;
        this.density = density;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_your_class_segment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Views are looked up again on every bind, just before setViews fills them.
        holder.findViews();
        holder.setViews(position);

    }

    @Override
    public int getItemCount() {
        return segment == null ? 0 : segment.getApps().size();
    }

    public void setData(SegmentDTO segment) {
        this.segment = segment;
        // Refreshes every row, because any number of apps may have changed.
        this.notifyDataSetChanged();
    }

    public SegmentDTO getData() {
        return segment;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parentLayout;
        private final View view;
        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;

        }

        private void findViews() {
            parentLayout = view.findViewById(R.id.parent_view);
            icon = view.findViewById(R.id.icon_image);
            title = view.findViewById(R.id.title_text);
        }

        private void setViews(int position) {
            title.setText(segment.getApps().get(position).getDisplayName());
            // The listener reads this Integer tag as the index into segment.getApps(), so it must
            // equal the bound position.
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);

            // Index of the current icon entry, used to fetch that same entry's URL.
            int i = 0;
            for (IconLinkDTO iconLinkDTO : segment.getApps().get(position).getIconLink()) {
                // Resolution names are compared to the density ignoring letter case, and the first
                // match wins; if nothing matches, no image load starts for this tile.
                if (iconLinkDTO.getIconResolution().equalsIgnoreCase(density)) {
                    GlideUtility.loadFromBitmap(context, segment.getApps().get(position).getIconLink().get(i).getIconUrl(), R.drawable.stub_home_recycler, icon);
                    break;
                }
                i++;
            }
        }


    }
}
