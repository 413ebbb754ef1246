/*
 * Gives each admin home segment view holder shared access to the context, activity, view model and
 * click listener, and requires each one to bind its own SegmentDTO.
 */
package com.lanrodor.home.newhome.admin

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO

abstract class AdminBaseSegmentViewHolder(
    view: View, val context: Context,
    val activity: AppCompatActivity?,
    val adminNewHomeViewModel: AdminNewHomeViewModel,
    val onSegmentClickedListener: OnSegmentClickedListener
) : RecyclerView.ViewHolder(view) {

    /**
     * The adapter calls this with the segment stored at the position being bound.
     */
    abstract fun onBindViewHolder(segmentDTO: SegmentDTO)
}
