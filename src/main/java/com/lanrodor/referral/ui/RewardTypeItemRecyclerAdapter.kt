/*
 * Displays reward entries as tiles, each showing a reward name and its received count on a
 * rounded, colored background. The tile colors are loaded once from the reward_grid_colors array
 * resource through the supplied context when the adapter is created. Each tile's color is then
 * chosen by its position when it is bound.
 */
package com.lanrodor.referral.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.referral.dto.TotalRewardsDto

class RewardTypeItemRecyclerAdapter(
    val context: Context,
    private val mValues: ArrayList<TotalRewardsDto>
) :
    RecyclerView.Adapter<RewardTypeItemRecyclerAdapter.ViewHolder>() {


    private val rewardGridBackgroundColors: IntArray =
        context.resources.getIntArray(R.array.reward_grid_colors)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_rewards_grid, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mValues[position]
        // The bound item is stored as the view's tag and replaced whenever the view is recycled
        // for another position.
        holder.mView.tag = item
        holder.mView.findViewById<TextView>(R.id.tv_reward_name).text =
            item.rewardName

        holder.mView.findViewById<TextView>(R.id.tv_rewards_count).text =
            item.receivedCount.toString()

        holder.mView.background = GradientDrawable().apply {
            cornerRadius = 5f
            // Colors cycle by position: with four colors, position 5 uses index 1; the color array
            // must not be empty, because the modulo would divide by zero.
            setColor(
                rewardGridBackgroundColors[position % rewardGridBackgroundColors.size]
            )
        }
    }

    override fun getItemCount(): Int = mValues.size

    inner class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView)


}
