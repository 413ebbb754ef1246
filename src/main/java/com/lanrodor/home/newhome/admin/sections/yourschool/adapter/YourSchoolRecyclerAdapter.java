/*
 * Draws one grid cell per app in the held segment, each with the app's display name and an icon
 * whose resolution matches a density string. Taps are forwarded to a listener supplied by the
 * owner. The owner calls `setData` with a segment, and `getItemCount` reports zero until then.
 * Each bind stores the position in the cell root's tag, so the listener can map a tap back to an
 * app through `getData`.
 */
package com.lanrodor.home.newhome.admin.sections.yourschool.adapter;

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

public class YourSchoolRecyclerAdapter extends RecyclerView.Adapter<YourSchoolRecyclerAdapter.ViewHolder>  {

    private final Context context;
    private final String density;
    /**
     * Null until `setData` runs; every bind reads the apps list from it.
     */
    private SegmentDTO segment;
    private final View.OnClickListener clickListener;

    public YourSchoolRecyclerAdapter(Context context, String density, View.OnClickListener onClickListener){
        this.context = context;
        this.density = density;
        this.clickListener = onClickListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView icon;
        private TextView title;
        private ConstraintLayout parentLayout;
        private final View view;
        public ViewHolder(View v){
            super(v);
            this.view = v;
        }

        /**
         * Fills the three view fields and must run before `setViews`; `onBindViewHolder` calls it
         * on each bind.
         */
        private void findViews() {
            parentLayout = view.findViewById(R.id.parent_view);
            icon = view.findViewById(R.id.icon_image);
            title = view.findViewById(R.id.title_text);
        }

        /**
         * Tags the cell root with its position and loads the first icon link whose resolution
         * equals the density, ignoring case. For example, with links [A, B] where only B matches,
         * k goes to 1 and the icon at index 1 loads. If no link matches, no load starts and the
         * icon is left as it was.
         */
        private void setViews(int position) {
            title.setText(segment.getApps().get(position).getDisplayName());
            parentLayout.setTag(position);
            parentLayout.setOnClickListener(clickListener);
            // Counts the loop's index, since the for-each loop gives no index of its own.
            int k = 0;
            for (IconLinkDTO iconLinkDTO : segment.getApps().get(position).getIconLink()) {
                if (iconLinkDTO.getIconResolution().equalsIgnoreCase(density)) {
                    GlideUtility.loadFromBitmap(context, segment.getApps().get(position).getIconLink().get(k).getIconUrl(), R.drawable.stub_home_recycler, icon);
                    break;
                }
                k++;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_your_school_admin_segment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.findViews();
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null segment yields zero cells, so the grid stays empty before the first `setData`.
        return (segment == null) ? 0 : segment.getApps().size();
    }

    public void setData(SegmentDTO segment) {
        this.segment = segment;
        // Rebinds every cell, so each cell's position tag matches the new apps list.
        notifyDataSetChanged();
    }

    public SegmentDTO getData() {
        return this.segment;
    }
}
