/*
 * Fills a home-screen grid with one tappable cell per Operations value, showing its icon and its
 * upper-cased name. Every cell's layout gets the single click listener passed to the constructor,
 * and its tag is set to the bound position. The listener can read that tag and call getOperation
 * to learn which operation was tapped.
 */
package com.lanrodor.mathgame.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvovik.teno.R;
import com.lanrodor.mathgame.CustomConstraintLayout;
import com.lanrodor.mathgame.Operations;

public class HomeGridRecyclerAdapter extends RecyclerView.Adapter<HomeGridRecyclerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Snapshot of the enum constants in declaration order; adapter position i maps to
     * operations[i].
     */
    private final Operations[] operations = Operations.values();
    private final View.OnClickListener clickListener;

    public HomeGridRecyclerAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public HomeGridRecyclerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_math_game, parent, false);
        HomeGridRecyclerAdapter.ViewHolder viewHolder = new HomeGridRecyclerAdapter.ViewHolder(view);
        // Views are looked up and the listener attached once per holder here rather than on each
        // bind, because holders are recycled across positions.
        viewHolder.findViews();
        viewHolder.setViews();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeGridRecyclerAdapter.ViewHolder holder, final int position) {

        // The tag is rewritten on every bind, since a recycled layout would otherwise still carry
        // the position it showed before.
        holder.constraintLayout.setTag(position);
        holder.imageView.setImageDrawable(context.getResources().getDrawable(operations[position].icon));
        holder.textView.setText(operations[position].operationName.toUpperCase());
    }

    public Operations getOperation(int position) {
        return operations[position];
    }

    @Override
    public int getItemCount() {
        // The count is fixed at four, so positions 0 to 3 are the only indexes used into
        // operations and getOperation.
        return 4;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomConstraintLayout constraintLayout;
        private ImageView imageView;
        private TextView textView;
        private TextView tv;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
        }

        private void findViews() {
            constraintLayout = view.findViewById(R.id.layout_math_game_home_fragment);
            imageView = view.findViewById(R.id.image_math_game_home_fragment);
            textView = view.findViewById(R.id.text_math_game_home_fragment);
        }

        private void setViews() {
            constraintLayout.setOnClickListener(clickListener);
        }
    }
}
