/*
 * Lists practice buttons for an upcoming test from a mixed list of Worksheet and VideoDetails
 * objects. Each row's button text depends on the item's type, and its tag holds the item itself.
 * The shared click listener can then cast the tag to open the right worksheet or video.
 */
package com.lanrodor.prime.ait.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.prime.video.parent.common.entity.VideoDetails;
import com.lanrodor.worksheets.entity.Worksheet;

import java.util.List;

public class PracticeMaterialUpcomingTestRecyclerAdapter extends RecyclerView.Adapter<PracticeMaterialUpcomingTestRecyclerAdapter.ViewHolder> {
    private List<Object> recommended;
    private final Context context;
    private final View.OnClickListener clickListener;

    public PracticeMaterialUpcomingTestRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public PracticeMaterialUpcomingTestRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_practice_material, parent, false);
        return new PracticeMaterialUpcomingTestRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeMaterialUpcomingTestRecyclerAdapter.ViewHolder holder, int position) {
        holder.findViews();
        holder.setViews(position);
    }

    @Override
    public int getItemCount() {
        // A null list, before setData is called, counts as zero rows.
        return (recommended == null) ? 0 : recommended.size();
    }

    /**
     * Held by reference and redrawn in full. The card adapter passes a new one- or two-item list
     * here each time it binds.
     */
    public void setData(List<Object> recommended) {
        this.recommended = recommended;
        notifyDataSetChanged();
    }

    public List<Object> getData() {
        return this.recommended;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private Button btnPractice;


        public ViewHolder(View view) {
            super(view);
            this.view = view;

        }


        private void findViews() {

            btnPractice = view.findViewById(R.id.btn_practice);

        }

        /**
         * The runtime type picks the label: a Worksheet gets the solve-worksheets text and a
         * VideoDetails gets the watch-videos text. The object goes into the tag for the listener
         * to read.
         */
        private void setViews(int position) {
            Object object = recommended.get(position);
            if (object instanceof Worksheet) {
                Worksheet worksheet = (Worksheet) object;
                btnPractice.setText(context.getResources().getString(R.string.str_btn_practice_solve_worksheets));
                btnPractice.setTag(worksheet);
            } else if (object instanceof VideoDetails) {
                VideoDetails videoDetails = (VideoDetails) object;
                btnPractice.setText(context.getResources().getString(R.string.str_btn_practice_watch_videos));
                btnPractice.setTag(videoDetails);
            }

            // The listener is attached for every row, whatever the item's type.
            btnPractice.setOnClickListener(clickListener);
        }
    }
}
