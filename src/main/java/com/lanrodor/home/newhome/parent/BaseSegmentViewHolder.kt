/*
 * Base type for the home list's segment rows: each subclass binds one SegmentDTO and uses the view
 * model and click listener it was constructed with.
 */
package com.lanrodor.home.newhome.parent

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO

abstract class BaseSegmentViewHolder(
    view: View,
    val context: Context,
    val activity: AppCompatActivity?,
    val tenoHomeViewModel: NewHomeViewModel,
    val onSegmentClickedListener: OnSegmentClickedListener
) : RecyclerView.ViewHolder(view) {

    /**
     * Called on each bind; activity may be null, so implementations must not assume it is present.
     */
    abstract fun onBindViewHolder(segmentDTO: SegmentDTO)
}
