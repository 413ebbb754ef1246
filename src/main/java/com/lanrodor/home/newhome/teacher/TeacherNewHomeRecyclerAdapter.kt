/*
 * Fills the teacher home list with one row per displayable segment. setData keeps only the visible
 * segments that have an identifier, stores them and redraws the list. getItemViewType maps each
 * stored segment to its identifier's ordinal, onCreateViewHolder turns that ordinal into the
 * matching segment holder, and onBindViewHolder hands the segment to that holder. The fragment
 * supplies the context when each holder is created, so holders can only be created while the
 * fragment is attached.
 */
package com.lanrodor.home.newhome.teacher

import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.lanrodor.home.newhome.commons.callbacks.OnSegmentClickedListener
import com.lanrodor.home.newhome.commons.entities.SegmentDTO
import com.lanrodor.home.newhome.commons.entities.SegmentIdentifier
import com.lanrodor.home.newhome.teacher.sections.answertoqueries.AnswerToQueriesSegment
import com.lanrodor.home.newhome.teacher.sections.dailyattendance.DailyAttendanceSegment
import com.lanrodor.home.newhome.teacher.sections.groupmessages.GroupMessagesSegment
import com.lanrodor.home.newhome.teacher.sections.moreinclass.MoreInClassSegment
import com.lanrodor.home.newhome.teacher.sections.promotionalcontents.PromotionalContentSegment
import com.lanrodor.home.newhome.teacher.sections.sharevideos.ShareVideosSegment
import com.lanrodor.home.newhome.teacher.sections.sharewithgroups.ShareWithGroupSegment
import com.lanrodor.home.newhome.teacher.sections.shareworksheets.ShareWorksheetSegment
import com.lanrodor.home.newhome.teacher.sections.yourclass.YourClassSegment

class TeacherNewHomeRecyclerAdapter(
  private val fragment: Fragment,
  var activity: AppCompatActivity,
  private val teacherNewHomeViewModel: TeacherNewHomeViewModel,
  private val onSegmentClickedListener: OnSegmentClickedListener
) : RecyclerView.Adapter<TeacherBaseSegmentViewHolder>() {
  /**
   * Holds only the filtered segments, so row positions index this list and not the list passed to
   * setData; it stays empty until setData is called.
   */
  private var segmentList: List<SegmentDTO> = arrayListOf()

  // View types are the ordinals of the segment identifiers
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): TeacherBaseSegmentViewHolder {
    // Any ordinal without a branch, including the -1 from getItemViewType, ends in an
    // IllegalArgumentException.
    return when (viewType) {
      SegmentIdentifier.SHARE_WITH_GROUPS.ordinal ->
        ShareWithGroupSegment.create(
            parent, fragment.requireContext(),
            activity, teacherNewHomeViewModel, onSegmentClickedListener
        )
      SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal ->
        PromotionalContentSegment.create(
            parent, fragment.requireContext(), activity, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      SegmentIdentifier.GROUP_MESSAGES.ordinal ->
        GroupMessagesSegment.create(
            parent, fragment.requireContext(), activity, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      // Worksheet and video rows also receive the fragment itself, on top of the shared arguments.
      SegmentIdentifier.SHARE_WORKSHEETS.ordinal ->
        ShareWorksheetSegment.create(
            parent, fragment.requireContext(), activity, fragment, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      SegmentIdentifier.SHARE_VIDEOS.ordinal ->
        ShareVideosSegment.create(
            parent, fragment.requireContext(), activity, fragment, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      SegmentIdentifier.ANSWER_TO_QUERIES.ordinal ->
        AnswerToQueriesSegment.create(
            parent, fragment.requireContext(), activity, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      SegmentIdentifier.YOUR_CLASS.ordinal ->
        YourClassSegment.create(
            parent, fragment.requireContext(), activity, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      SegmentIdentifier.MORE_IN_CLASS.ordinal ->
        MoreInClassSegment.create(
            parent, fragment.requireContext(), activity, teacherNewHomeViewModel,
            onSegmentClickedListener
        )
      // The daily attendance row gets only the activity and fragment, with no view model or click
      // listener.
      SegmentIdentifier.DAILY_ATTENDANCE.ordinal ->
        DailyAttendanceSegment.create(parent, fragment.requireContext(), activity, fragment)

      else -> throw IllegalArgumentException("unknown view type")
    }
  }

  override fun onBindViewHolder(
    sectionViewHolder: TeacherBaseSegmentViewHolder,
    position: Int
  ) {
    sectionViewHolder.onBindViewHolder(segmentList[position])
  }

  override fun getItemCount(): Int = segmentList.size

  override fun getItemViewType(position: Int): Int {
    // Each branch maps an identifier to its own ordinal, and an identifier not listed falls to
    // else and gets -1. onCreateViewHolder then rejects -1, so a new identifier needs a branch
    // both here and there.
    return when (segmentList[position].identifier) {
      SegmentIdentifier.SHARE_WITH_GROUPS -> SegmentIdentifier.SHARE_WITH_GROUPS.ordinal
      SegmentIdentifier.PROMOTIONAL_CONTENTS -> SegmentIdentifier.PROMOTIONAL_CONTENTS.ordinal
      SegmentIdentifier.GROUP_MESSAGES -> SegmentIdentifier.GROUP_MESSAGES.ordinal
      SegmentIdentifier.SHARE_WORKSHEETS -> SegmentIdentifier.SHARE_WORKSHEETS.ordinal
      SegmentIdentifier.SHARE_VIDEOS -> SegmentIdentifier.SHARE_VIDEOS.ordinal
      SegmentIdentifier.ANSWER_TO_QUERIES -> SegmentIdentifier.ANSWER_TO_QUERIES.ordinal
      SegmentIdentifier.YOUR_CLASS -> SegmentIdentifier.YOUR_CLASS.ordinal
      SegmentIdentifier.MORE_IN_CLASS -> SegmentIdentifier.MORE_IN_CLASS.ordinal
      SegmentIdentifier.DAILY_ATTENDANCE -> SegmentIdentifier.DAILY_ATTENDANCE.ordinal
      else -> -1
    }
  }

  fun getValidSegmentsToDisplay(segmentList: List<SegmentDTO>): List<SegmentDTO> {
    val validSegments = arrayListOf<SegmentDTO>()
    for (segment in segmentList) {
      // Keeps the input order and drops segments that are hidden or have no identifier; for
      // example [A visible, B hidden, C visible with null identifier, D visible] yields [A, D].
      if (segment.isVisible && segment.identifier != null) validSegments.add(segment)
    }
    return validSegments
  }

  fun setData(segmentList: List<SegmentDTO>) {
    this.segmentList = getValidSegmentsToDisplay(segmentList)
    // Redraws every row, because the whole list is replaced at once.
    notifyDataSetChanged()
  }

  fun getSegmentPosition(segmentDTO: SegmentDTO): Int {
    // Compares by SegmentDTO equality against the filtered list and returns -1 when the segment is
    // absent; in the example above, D gets position 1, not its input index 3.
    return segmentList.indexOf(segmentDTO)
  }
}
