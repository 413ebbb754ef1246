/*
 * Base for the teacher home segment rows, carrying the context plus a nullable activity, view
 * model and click listener that rows may use.
 */
package com.lanrodor.home.newhome.teacher

import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO

abstract class TeacherBaseSegmentViewHolder(
  view: View,
  val context: Context,
  val activity: AppCompatActivity?,
  val teacherNewHomeViewModel: TeacherNewHomeViewModel?,
  val onSegmentClickedListener: OnSegmentClickedListener?
) : RecyclerView.ViewHolder(view) {

  /**
   * The adapter calls this with the row's SegmentDTO, and each subclass fills its views from it.
   */
  abstract fun onBindViewHolder(segmentDTO: SegmentDTO)
}
