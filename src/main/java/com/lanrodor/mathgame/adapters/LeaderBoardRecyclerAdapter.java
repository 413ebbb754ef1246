/*
 * Shows a ranked list of top scorers, where each row gets a one-based rank, a display name and the
 * score followed by "points". setData takes the list, sorts it by TopScorerEntity's own ordering
 * and redraws, so row order and rank come from that sort. Until setData is called there is no
 * list, and getData returns a fresh empty one.
 */
package com.lanrodor.mathgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.views.CircleView;
import com.lanrodor.mathgame.entities.TopScorerEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LeaderBoardRecyclerAdapter extends RecyclerView.Adapter<LeaderBoardRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private List<TopScorerEntity> data;
    /**
     * Scratch field reused by every bind; it holds only the name of the row bound last.
     */
    private String name;

    public LeaderBoardRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public LeaderBoardRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_leaderboard, parent, false);
        LeaderBoardRecyclerAdapter.ViewHolder viewHolder = new LeaderBoardRecyclerAdapter.ViewHolder(view);
        viewHolder.findViews();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderBoardRecyclerAdapter.ViewHolder holder, final int position) {

        // Rank is position plus one, so the first sorted entry shows 1.
        holder.orderId.setText(String.valueOf(position+1));
        // A row whose role is PARENT shows the child's first and last name, and any other role
        // shows the user's own, joined by one space.
        if(data.get(position).role.equals("PARENT"))
            name = data.get(position).childFirstName + " " + data.get(position).childLastName;
        else
            name = data.get(position).userFirstName + " " + data.get(position).userLastName;
        holder.name.setText(name);
        String points = data.get(position).maxScore + " points";
        holder.points.setText(points);
    }

    @Override
    public int getItemCount() {
        // Null data before setData counts as an empty list, so RecyclerView binds nothing and
        // onBindViewHolder never reads a null list.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView name, points;
        private CircleView orderId;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        private void findViews() {
            orderId = view.findViewById(R.id.order_id_circle_view_math_game_profile_fragment);
            name = view.findViewById(R.id.name_text_math_game_profile_fragment);
            points = view.findViewById(R.id.points_text_math_game_profile_fragment);
        }
    }

    public void setData(List<TopScorerEntity> data){
        this.data = data;
        // Collections.sort reorders the given list in place, so the caller's list is ranked too;
        // getData returns this same list.
        Collections.sort(this.data);
        notifyDataSetChanged();
    }

    public List<TopScorerEntity> getData () {
        return data == null ? new ArrayList<>() : data;
    }
}
