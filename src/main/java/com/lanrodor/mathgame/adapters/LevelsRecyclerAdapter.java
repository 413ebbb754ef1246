/*
 * Lists every GameLevels constant as a row with its icon, name and point value, and dims the rows
 * not yet reached. setCurrentLevel turns the unlocked level into a count, unlockTill, and rebinds
 * all rows. Each bind compares its position with that count to hide or show the lock icon and the
 * tint overlay.
 */
package com.lanrodor.mathgame.adapters;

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
import com.lanrodor.mathgame.GameLevels;

public class LevelsRecyclerAdapter extends RecyclerView.Adapter<LevelsRecyclerAdapter.ViewHolder> {

    private final Context context;
    private final GameLevels[] gameLevels = GameLevels.values();
    /**
     * Number of leading rows shown unlocked; the start value -1 leaves every row locked because no
     * position is below it.
     */
    private int unlockTill = -1;

    public LevelsRecyclerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public LevelsRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_levels, parent, false);
        LevelsRecyclerAdapter.ViewHolder viewHolder = new LevelsRecyclerAdapter.ViewHolder(view);
        viewHolder.findViews();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LevelsRecyclerAdapter.ViewHolder holder, final int position) {
        // Positions are zero-based, so with unlockTill 3 rows 0, 1 and 2 are unlocked and row 3
        // onward shows the lock.
        if (position < unlockTill) {
            // Both branches set lock visibility and foreground, so a recycled row never keeps the
            // state of the level it showed before.
            holder.lock.setVisibility(View.GONE);
            holder.parentLayout.setForeground(null);
        } else {
            holder.lock.setVisibility(View.VISIBLE);
            holder.parentLayout.setForeground(context.getDrawable(R.color.recycler_level_tint));
        }

        holder.levelIcon.setImageResource(gameLevels[position].levelIcon);
        holder.level.setText(gameLevels[position].levelName);
        holder.levelPoints.setText(String.valueOf(gameLevels[position].points));
    }

    @Override
    public int getItemCount() {
        return GameLevels.values().length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout parentLayout;
        private TextView level, levelPoints;
        private ImageView lock, levelIcon;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        private void findViews() {
            parentLayout = view.findViewById(R.id.parent_layout_math_game_profile_fragment);
            lock = view.findViewById(R.id.lock_image_math_game_profile_fragment);
            levelIcon = view.findViewById(R.id.level_image_math_game_profile_fragment);
            level = view.findViewById(R.id.level_text_math_game_profile_fragment);
            levelPoints = view.findViewById(R.id.points_text_math_game_profile_fragment);
        }
    }

    /**
     * Takes the second space-separated word of the level name as a number, so a name such as
     * "Level 3" gives 3. A name without a space, or with a non-numeric second word, throws while
     * parsing.
     */
    public void setCurrentLevel(GameLevels levelUnlocked) {
        if (levelUnlocked != null)
            unlockTill = Integer.parseInt(levelUnlocked.levelName.split(" ")[1]);
        else
            unlockTill = -1;
        // Any row may change its lock state, so all rows are rebound rather than one item.
        notifyDataSetChanged();
    }
}
