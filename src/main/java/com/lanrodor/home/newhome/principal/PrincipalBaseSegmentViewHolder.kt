/*
 * Base for the principal dashboard rows: each subclass binds one SegmentDTO in onBindViewHolder,
 * with the hosting activity (possibly null) and the shared dashboard view model at hand.
 */
package com.lanrodor.home.newhome.principal

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lanrodor.home.newhome.commons.entities.SegmentDTO

abstract class PrincipalBaseSegmentViewHolder(
  view: View,
  val activity: AppCompatActivity?,
  val viewModel: PrincipalDashboardViewModel
) : RecyclerView.ViewHolder(view) {
  abstract fun onBindViewHolder(segmentDTO: SegmentDTO)
}
