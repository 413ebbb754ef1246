/*
 * Displays referred users, one row per entry in the given list, with each user's full name and
 * onboarding time. The adapter keeps the list it was given and reads it by position. The view
 * holder inflates the row layout through its create factory and fills the two text views in
 * bindView.
 */
package com.lanrodor.referral.ui

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.lanrodor.referral.dto.ReferredUsersDto

class ReferredUserRecyclerAdapter(private val referredUsers: ArrayList<ReferredUsersDto>) :
    RecyclerView.Adapter<ReferredUserRecyclerAdapter.ReferredUserViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReferredUserViewHolder {
        return ReferredUserViewHolder.create(parent)
    }


    override fun onBindViewHolder(holder: ReferredUserViewHolder, position: Int) {
        holder.bindView(referredUsers[position])
    }

    override fun getItemCount() = referredUsers.size


    class ReferredUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(referredUsersDto: ReferredUsersDto) {
            itemView.findViewById<TextView>(R.id.tv_name_rewardee).text =
                referredUsersDto.firstName + " " + referredUsersDto.lastName

            // The pattern gives a two-digit day, a short month name, a four-digit year, then
            // 12-hour time with an AM/PM marker, in the device's default locale.
            itemView.findViewById<TextView>(R.id.tv_date_time).text =
                DateFormat.format("dd MMM yyyy, hh:mm a", referredUsersDto.onboardTime)
        }

        companion object {
            fun create(parent: ViewGroup): ReferredUserViewHolder {
                // attachToRoot is false so RecyclerView attaches the row itself, while parent
                // still supplies its layout parameters.
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_rewardee, parent, false)
                return ReferredUserViewHolder(view)
            }
        }
    }

}
