/*
 * Shows subscription plans as selectable cards in a RecyclerView and keeps track of which card is
 * chosen. The plan list and the chosen index live in the adapter, and the inner view holder reads
 * both on every bind. A tap does not change the selection here: it only passes the tapped position
 * to the callback, and the caller must then call setSelectedPlanIndex, which stores the index and
 * redraws all cards. getSelectedPlan reads the same index back.
 */
package com.lanrodor.tenoprime.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.tenoprime.entity.PrimePlanDTO

import java.text.NumberFormat

class ZohoPrimePlanAdapter(
    private val context: Context,
    private var primePlans: ArrayList<PrimePlanDTO> = ArrayList(),
    private val onPrimePlanSelected: (Int) -> Unit
) : RecyclerView.Adapter<ZohoPrimePlanAdapter.TenoPrimePlanListViewHolder>() {
    /**
     * Setting a new list redraws every row but keeps selectedPlanIndex, so the old index must
     * still fit the new list or binding and getSelectedPlan will throw.
     */
    var data: ArrayList<PrimePlanDTO>
        get() = primePlans
        set(value) {
            primePlans = value
            notifyDataSetChanged()
        }
    /**
     * Grouping is off so a price such as 1499 formats as "1499" rather than "1,499"; the bind code
     * then searches for exactly this string inside the full price text.
     */
    private val numberFormat = NumberFormat.getInstance().apply { isGroupingUsed = false }
    /**
     * Pixel size given to the price part of the price label.
     */
    private val fontSize = context.resources.getDimensionPixelSize(R.dimen.textsize16)

    /**
     * Starts at 0, so the first plan shows as chosen before setSelectedPlanIndex is ever called.
     */
    private var selectedPlanIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TenoPrimePlanListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.teno_prime_plan_card, parent, false)
        return TenoPrimePlanListViewHolder(view)
    }

    override fun onBindViewHolder(holder: TenoPrimePlanListViewHolder, position: Int) {
        // The holder reads its own adapterPosition instead of the position argument.
        holder.onBindViewHolder()
    }

    fun getItem(position: Int): PrimePlanDTO = primePlans[position]

    override fun getItemCount() = primePlans.size

    /**
     * Only stores the index and rebinds every row, with no bounds check, so an out-of-range index
     * fails later in binding or getSelectedPlan. Exceptions from the notify call are logged, not
     * rethrown.
     */
    fun setSelectedPlanIndex(index: Int) {
        try {
            selectedPlanIndex = index
            notifyDataSetChanged()
        }catch(e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Returns null only for an empty list; otherwise it indexes with selectedPlanIndex and has no
     * range check.
     */
    fun getSelectedPlan(): PrimePlanDTO?{
        if(primePlans.isEmpty()){

            return null
        }
        return primePlans[selectedPlanIndex]
    }
    inner class TenoPrimePlanListViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun onBindViewHolder() {
            val pos = adapterPosition
            val dto = primePlans[pos]
            itemView.findViewById<TextView>(R.id.tv_plan_duration).text = dto.name
            val planPriceFormat = context.getString(R.string.str_rupees)
            val price = numberFormat.format(dto.price)
            // The price is placed into the str_rupees template. Its first occurrence is then
            // found, so the size span runs from the price to the end of the text and any text
            // before it keeps the default size.
            val content = String.format(planPriceFormat, price)
            val spannableText = SpannableString(content)
            val start = content.indexOf(price, startIndex = 0, ignoreCase = false)
            spannableText.setSpan(AbsoluteSizeSpan(fontSize), start, content.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            itemView.findViewById<TextView>(R.id.tv_plan_price).text = spannableText

            // Reads adapterPosition when the tap happens rather than the captured pos, so the
            // reported index stays right if rows have moved since binding.
            itemView.findViewById<CoordinatorLayout>(R.id.clPlanLayout).setOnClickListener {
                onPrimePlanSelected.invoke(adapterPosition)
            }

            // isSelected controls only the badge; the radio state comes from selectedPlanIndex.
            if(dto.isSelected){
                itemView.findViewById<TextView>(R.id.tvMostSelling).visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.tvMostSelling).visibility = View.GONE
            }

            // Reset on every bind because views are recycled; it is shown again below only for the
            // chosen plan when it is recurring.
            itemView.findViewById<TextView>(R.id.tvRecurringMessage).visibility = View.GONE

            // Both branches set the radio button, the separator, the badge colour and the border,
            // so a recycled card never keeps the previous row's look.
            if (pos == selectedPlanIndex) {
                itemView.findViewById<RadioButton>(R.id.rb_plan_state).isChecked = true
                itemView.findViewById<View>(R.id.vwSeparator).setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
                if(dto.isSelected) {
                    // mutate() keeps the colour change on this view's drawable, so other views
                    // built from the same drawable resource are not recoloured. The cast expects a
                    // GradientDrawable background.
                    val tvSelectedMostSellingAppliedDrawableBackground = itemView.findViewById<TextView>(R.id.tvMostSelling).background.mutate() as GradientDrawable
                    tvSelectedMostSellingAppliedDrawableBackground.setColor(ContextCompat.getColor(context, R.color.primary))
                    itemView.findViewById<TextView>(R.id.tvMostSelling).background = tvSelectedMostSellingAppliedDrawableBackground
                }

                if(dto.isRecurring){
                    itemView.findViewById<TextView>(R.id.tvRecurringMessage).visibility = View.VISIBLE
                }

                // setStroke takes pixels, so the border is 1px thick.
                val strokeWidth = 1
                val strokeColor = ContextCompat.getColor(context, R.color.primary)

                val selectedPlanDrawableBackground = itemView.findViewById<ConstraintLayout>(R.id.clPlanDetails).background.mutate() as GradientDrawable
                selectedPlanDrawableBackground.setStroke(strokeWidth, strokeColor)
                itemView.findViewById<ConstraintLayout>(R.id.clPlanDetails).background = selectedPlanDrawableBackground
            } else {
                itemView.findViewById<RadioButton>(R.id.rb_plan_state).isChecked = false
                itemView.findViewById<View>(R.id.vwSeparator).setBackgroundColor(ContextCompat.getColor(context, R.color.grey9E))
                if(dto.isSelected) {
                    val tvSelectedMostSellingAppliedDrawableBackground = itemView.findViewById<TextView>(R.id.tvMostSelling).background.mutate() as GradientDrawable
                    tvSelectedMostSellingAppliedDrawableBackground.setColor(ContextCompat.getColor(context, R.color.grey600))
                    itemView.findViewById<TextView>(R.id.tvMostSelling).background = tvSelectedMostSellingAppliedDrawableBackground
                }

                val selectedPlanDrawableBackground = itemView.findViewById<ConstraintLayout>(R.id.clPlanDetails).background.mutate() as GradientDrawable
                // Unselected cards get the same 1px border in grey600.
                selectedPlanDrawableBackground.setStroke(1, ContextCompat.getColor(context, R.color.grey600))
                itemView.findViewById<ConstraintLayout>(R.id.clPlanDetails).background = selectedPlanDrawableBackground
            }
        }
    }
}
