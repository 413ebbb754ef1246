/*
 * Binds a segment's app list to RecyclerView tiles that each show a name and a density-matched
 * icon. ViewHolder is an inner, non-static class, so it reads the adapter's current segment,
 * density, context and click listener directly. onBindViewHolder looks the child views up again
 * and fills them for the position. setData swaps the whole segment and redraws every tile, and
 * getData lets the click listener turn a tile's position tag back into its AppsDTO.
 */
package com.lanrodor.home.newhome.sections.yourschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.GlideUtility;
import com.lanrodor.home.newhome.commons.entities.AppsDTO;
import com.lanrodor.home.newhome.commons.entities.IconLinkDTO;
import com.lanrodor.home.newhome.commons.entities.SegmentDTO;

public class YourSchoolRecyclerAdapter extends RecyclerView.Adapter<YourSchoolRecyclerAdapter.ViewHolder> {

    /**
     * Null until setData is called; every bind and every item count reads the apps from this one
     * segment.
     */
    private SegmentDTO segment;

    private final Context context;
    private final String density;
    private final View.OnClickListener clickListener;

    public YourSchoolRecyclerAdapter(Context context, String density, View.OnClickListener listener) {
        this.context = context;
        this.density = density;
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public YourSchoolRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_your_school_segment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final YourSchoolRecyclerAdapter.ViewHolder holder, int position) {
        // Child views are looked up again on each bind instead of being cached once in the
        // holder's constructor.
        holder.findViews();
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null segment gives an empty grid; otherwise there is one tile per app.
        return segment == null ? 0 : segment.getApps().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private ConstraintLayout parentLayout;
        private ImageView icon;
        private TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;
        }

        private void findViews() {
            parentLayout = view.findViewById(R.id.parent_view_your_school_segment);
            icon = view.findViewById(R.id.icon_image_your_school_segment);
            title = view.findViewById(R.id.title_text_your_school_segment);
        }

        private void setViews(int position) {
            title.setText(segment.getApps().get(position).getDisplayName());
            // The bound position goes into the tag so the shared listener can find this app in
            // getData().getApps().
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);
            int count = 0;
            // Takes the first icon link whose resolution equals density ignoring case, using count
            // as its index; with density "hdpi" and resolutions ["mdpi", "hdpi"], the URL at index
            // 1 is loaded. No match means no image is loaded.
            for (IconLinkDTO iconLinkElement : segment.getApps().get(position).getIconLink()) {
                if (iconLinkElement.getIconResolution().equalsIgnoreCase(density)) {
                    GlideUtility.loadFromBitmap(context, segment.getApps().get(position).getIconLink().get(count).getIconUrl(), R.drawable.stub_home_recycler, icon);
                    break;
                } else {
                    ++count;
                }
            }
        }
    }

    /**
     * Replaces the whole segment and redraws all tiles, since there is no per-item change
     * tracking.
     */
    public void setData(SegmentDTO segment) {
        this.segment = segment;
        notifyDataSetChanged();
    }

    public SegmentDTO getData() {
        return segment;
    }
}
