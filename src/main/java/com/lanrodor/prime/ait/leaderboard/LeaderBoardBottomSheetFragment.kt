/*
 * Shows the leaderboard sheet layout as a dialog. newInstance stores the exam DTO and the
 * BottomSheetType as Serializable arguments. onCreateView inflates the layout and gets a view
 * model scoped to this fragment. onViewCreated reads the arguments back and fills the title, body
 * and button text. It then makes the whole cl_bottom_sheet container clickable. MISSED_TEST and
 * RANKER_IN_SCHOOL launch a worksheet, YOU_CAN_BE_TOPPER launches a video, and each logs an
 * analytics event. REMEDIAL_WORKSHEET gets no content or action here.
 */
package com.lanrodor.prime.ait.leaderboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvovik.teno.R
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

class LeaderBoardBottomSheetFragment : BottomSheetDialogFragment() {
  /**
   * Assigned in onCreateView, which runs before onViewCreated installs the listeners that read it.
   */
  private lateinit var leaderBoardBottomSheetViewModel: LeaderBoardBottomSheetViewModel

  override fun onCreateView(
    inflater:LayoutInflater,
    container : ViewGroup?,
    savedInstanceState : Bundle?
  ) : View?{
    val view = inflater.inflate(R.layout.leaderboard_bottom_sheet, container, false)
    // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
    // survives configuration changes while the fragment lives.
    leaderBoardBottomSheetViewModel = ViewModelProviders.of(this)[LeaderBoardBottomSheetViewModel::class.java]
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The keys must match those written by newInstance. With no arguments, requireArguments
    // throws, and a missing key makes the non-null cast fail.
    val aitDto = requireArguments().getSerializable("aitExamDetails") as AitExamDTO
    val bottomSheetType = requireArguments().getSerializable("bottomSheetType") as BottomSheetType

    when (bottomSheetType) {
      BottomSheetType.MISSED_TEST -> {
        requireView().findViewById<TextView>(R.id.tv_title).text =
          requireContext().resources.getText(R.string.missed_test_title)
        requireView().findViewById<TextView>(R.id.tv_body).text =
          requireContext().resources.getText(R.string.missed_test_body)
        requireView().findViewById<TextView>(R.id.tv_btn).text =
          requireContext().resources.getText(R.string.missed_test_btn_text)

        // The listener sits on the whole container, so a tap anywhere on the sheet launches the
        // worksheet, not only on tv_btn. Unlike the inline sheet, this call passes no isGlobal
        // argument.
        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_sheet).setOnClickListener {
            leaderBoardBottomSheetViewModel.launchWorksheet(
              requireActivity() as AppCompatActivity,
              aitDto.childId.toString(),
              aitDto.board,
              aitDto.standard,
              aitDto.subject,
              aitDto.topics[0]
            )

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_practice_worksheet_rank_ait.name, null)
        }

      }
      // Only the three texts differ from MISSED_TEST. The launch call and the analytics event are
      // identical.
      BottomSheetType.RANKER_IN_SCHOOL -> {
        requireView().findViewById<TextView>(R.id.tv_title).text =
          requireContext().resources.getText(R.string.school_ranker_title)
        requireView().findViewById<TextView>(R.id.tv_body).text =
          requireContext().resources.getText(R.string.school_ranker_body)
        requireView().findViewById<TextView>(R.id.tv_btn).text =
          requireContext().resources.getText(R.string.school_ranker_btn_text)

        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_sheet).setOnClickListener {
            leaderBoardBottomSheetViewModel.launchWorksheet(
              requireActivity() as AppCompatActivity,
              aitDto.childId.toString(),
              aitDto.board,
              aitDto.standard,
              aitDto.subject,
              aitDto.topics[0]
            )

            AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_practice_worksheet_rank_ait.name, null)
        }
      }
      BottomSheetType.YOU_CAN_BE_TOPPER -> {
        requireView().findViewById<TextView>(R.id.tv_title).text =
          requireContext().resources.getText(R.string.you_can_be_topper_title)
        requireView().findViewById<TextView>(R.id.tv_body).text =
          requireContext().resources.getText(R.string.you_can_be_topper_body)
        requireView().findViewById<TextView>(R.id.tv_btn).text =
          requireContext().resources.getText(R.string.you_can_be_topper_btn_text)

        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_sheet).setOnClickListener {
          // A video is launched instead of a worksheet, with the plain activity and no
          // AppCompatActivity cast. It again uses the exam's first topic only.
          leaderBoardBottomSheetViewModel.lauchVideo(
            requireActivity(),
            aitDto.childId.toString(),
            aitDto.board,
            aitDto.standard,
            aitDto.subject,
            aitDto.topics[0]
          )

          AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_watch_video_rank_ait.name, null)
        }
      }
      else -> {
      }
    }
  }

  companion object {
    /**
     * The only path shown that supplies the arguments onViewCreated requires. Both values are
     * stored as Serializable under the keys it reads.
     */
    fun newInstance(examDetails: AitExamDTO, bottomSheetType: BottomSheetType): LeaderBoardBottomSheetFragment {
      val args = Bundle()
      args.putSerializable("aitExamDetails", examDetails)
      args.putSerializable("bottomSheetType", bottomSheetType)
      val fragment = LeaderBoardBottomSheetFragment()
      // The values are set as arguments rather than fields, so the framework restores them when it
      // recreates the fragment.
      fragment.arguments = args
      return fragment
    }
  }
}
