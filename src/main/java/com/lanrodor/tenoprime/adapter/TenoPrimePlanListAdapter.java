/*
 * Shows the subscription plans as cards in a RecyclerView and marks one of them as selected.
 * setData supplies the list, and togglePlanSelection sets the highlighted plan; each call redraws
 * every row. Each card shows the plan's duration, its rupee price with the number drawn at a
 * larger size, an optional discount badge and a select button. The button carries the row position
 * as its tag and uses the shared click listener, so the caller can resolve the tapped plan with
 * getItem.
 */
package com.lanrodor.tenoprime.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.payuui.R;
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider;
import com.lanrodor.questionbank.common.TextUtility;
import com.lanrodor.tenoprime.common.TenoPrimeUtils;
import com.lanrodor.tenoprime.entity.PlanAndChannels;

import java.text.NumberFormat;
import java.util.ArrayList;

public class TenoPrimePlanListAdapter extends RecyclerView.Adapter<TenoPrimePlanListAdapter.TenoPrimePlanListViewHolder> {

    private final Context context;
    private ArrayList<PlanAndChannels> planList;
    private final View.OnClickListener clickListener;
    /**
     * The plan drawn in the selected style, matched with equals during bind; null means no row is
     * selected.
     */
    private PlanAndChannels selectedPlanAndChannel;
    /**
     * Pixel size applied to the price number, read once from resources.
     */
    int fontSize;
    NumberFormat numberFormat;


    public TenoPrimePlanListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.numberFormat = NumberFormat.getInstance();
        // Grouping is off, so 1999 prints as "1999" and not "1,999". The plain digits are what
        // indexOf looks for in the rupee string.
        this.numberFormat.setGroupingUsed(false);
        this.fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_twenty_two);

    }

    public class TenoPrimePlanListViewHolder extends RecyclerView.ViewHolder {

        TextView tvSelectPlan;
        TextView tvPlanDuration;
        TextView tvPlanPrice;
        TextView tvPlanDiscount;
        RelativeLayout rlPlanDiscount;

        public TenoPrimePlanListViewHolder(@NonNull View itemView) {
            super(itemView);

            this.tvPlanDuration = itemView.findViewById(com.pelvovik.teno.R.id.tv_plan_duration);
            this.tvPlanPrice = itemView.findViewById(com.pelvovik.teno.R.id.tv_plan_price);
            this.tvPlanDiscount = itemView.findViewById(com.pelvovik.teno.R.id.tv_plan_discount);
            this.rlPlanDiscount = itemView.findViewById(com.pelvovik.teno.R.id.rl_plan_discount);
            this.tvSelectPlan = itemView.findViewById(com.pelvovik.teno.R.id.tv_select_plan);

        }

        /**
         * Reads its own position from getAdapterPosition and the adapter's planList, not from the
         * outer bind arguments.
         */
        public void onBindViewHolder() {

            int position = getAdapterPosition();

            PlanAndChannels plan = planList.get(position);

            tvPlanDuration.setText(TenoPrimeUtils.getFormatedPlanDuration(plan));

            String stringFormatRupee = context.getString(com.pelvovik.teno.R.string.str_rupees);
            String priceStr = numberFormat.format(plan.masterPlanAmount);
            // str_rupees is used as a format string, and the formatted price is substituted into
            // it.
            String newString = String.format(stringFormatRupee, priceStr);

            SpannableString customSpan = new SpannableString(newString);
            // The enlarged span runs from the first occurrence of the price digits to the end of
            // the string. Any suffix after the price in the format is enlarged as well.
            int sizeStartIndex = newString.indexOf(priceStr);
            customSpan.setSpan(new AbsoluteSizeSpan(fontSize), sizeStartIndex, newString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tvPlanPrice.setText(customSpan);

            // The discount row is shown only when the plan has discount text; otherwise it is
            // removed from the layout.
            if (!TextUtility.isEmpty(plan.masterPlanDiscountText)) {
                rlPlanDiscount.setVisibility(View.VISIBLE);
                tvPlanDiscount.setText(plan.masterPlanDiscountText);
            } else {
                rlPlanDiscount.setVisibility(View.GONE);
            }

            // The position tag lets the shared click listener tell which card's button was tapped.
            tvSelectPlan.setTag(position);
            tvSelectPlan.setOnClickListener(clickListener);

            // A plan counts as selected by equals against selectedPlanAndChannel.
            if (plan.equals(selectedPlanAndChannel)) {
                tvSelectPlan.setText(context.getString(com.pelvovik.teno.R.string.str_selected));
                tvSelectPlan.setTextColor(context.getResources().getColor(com.pelvovik.teno.R.color.white));
                tvSelectPlan.setBackground(context.getResources().getDrawable(com.pelvovik.teno.R.drawable.teno_prime_plan_selected_background));
            } else {
                tvSelectPlan.setText(context.getString(com.pelvovik.teno.R.string.str_select));
                tvSelectPlan.setTextColor(context.getResources().getColor(com.pelvovik.teno.R.color.textprimary));
                tvSelectPlan.setBackground(context.getResources().getDrawable(com.pelvovik.teno.R.drawable.teno_prime_plan_not_selected_background));
            }

        }
    }

    @NonNull
    @Override
    public TenoPrimePlanListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(com.pelvovik.teno.R.layout.teno_prime_plan_card, parent, false);
        return new TenoPrimePlanListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TenoPrimePlanListViewHolder holder, int position) {
        holder.onBindViewHolder();
    }

    @Override
    public int getItemCount() {
        // Before setData is called, or after it is called with null, the list shows no rows.
        return (planList == null) ? 0 : planList.size();
    }

    /**
     * Keeps the caller's list reference instead of copying it and redraws every row.
     */
    public void setData(ArrayList<PlanAndChannels> list) {
        planList = list;
        notifyDataSetChanged();
    }

    public ArrayList<PlanAndChannels> getData() {
        // When no list is set, a new empty list is returned, so items added to it are not kept by
        // the adapter.
        return (planList == null) ? new ArrayList<>() : planList;
    }

    /**
     * Has no guard: it throws if no list is set or the position is out of range.
     */
    public PlanAndChannels getItem(int position) {
        return planList.get(position);
    }

    /**
     * Replaces the selection rather than switching it off. Passing null clears it, and every row
     * is rebound to update the button styles.
     */
    public void togglePlanSelection(PlanAndChannels plan) {

        try {
            selectedPlanAndChannel = plan;
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorReportProvider.logError(e);
        }

    }
}
