/*
 * Fills an inline bottom-sheet view inside AitLeaderBoardFragment, choosing title, body and button
 * action by BottomSheetType, then wires the close icon. MISSED_TEST launches a worksheet through
 * the fragment's view model. REMEDIAL_WORKSHEET first works out the student id and name from the
 * signed-in user's role, then launches a remedial worksheet for that exam. Any other type leaves
 * the text unchanged but still gets the close handler. Each button tap also records an analytics
 * event.
 */
package com.lanrodor.prime.ait.leaderboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelvovik.teno.R
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

object LeaderBoardBottomSheet {
    /**
     * The view must contain tv_title, tv_body, tv_btn, image and cross, because each is looked up
     * by id on every call.
     */
    fun setupView(
        aitLeaderBoardFragment: AitLeaderBoardFragment,
        view: View, aitExamDto: AitExamDTO,
        bottomSheetType: BottomSheetType
    ) {
        when (bottomSheetType) {
            BottomSheetType.MISSED_TEST -> {
                view.findViewById<TextView>(R.id.tv_title).text =
                    aitLeaderBoardFragment.resources.getText(R.string.missed_test_title)
                view.findViewById<TextView>(R.id.tv_body).text =
                    aitLeaderBoardFragment.resources.getText(R.string.missed_test_body)
                view.findViewById<TextView>(R.id.tv_btn).text =
                    aitLeaderBoardFragment.resources.getText(R.string.missed_test_btn_text)

                view.findViewById<TextView>(R.id.tv_btn).setOnClickListener {
                    // The activity is read and cast to AppCompatActivity at tap time, not at
                    // setup. The exam needs at least one topic, because only topics[0] is passed.
                    aitLeaderBoardFragment.leaderBoardBottomSheetViewModel.launchWorksheet(
                        aitLeaderBoardFragment.activity as AppCompatActivity,
                        aitExamDto.childId.toString(),
                        aitExamDto.board,
                        aitExamDto.standard,
                        aitExamDto.subject, aitExamDto.topics[0], aitExamDto.isGlobal
                    )

                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_practice_worksheet_rank_ait.name, null)
                }

                // Each handled branch sets the image visibility itself, so the result does not
                // depend on how the view was left before.
                view.findViewById<ImageView>(R.id.image).visibility = View.GONE
            }
            BottomSheetType.REMEDIAL_WORKSHEET -> {
                view.findViewById<TextView>(R.id.tv_title).text =
                    aitLeaderBoardFragment.resources.getText(R.string.remedial_worksheet_title)
                view.findViewById<TextView>(R.id.tv_body).text =
                    aitLeaderBoardFragment.resources.getText(R.string.remedial_worksheet_body)
                view.findViewById<TextView>(R.id.tv_btn).text =
                    aitLeaderBoardFragment.resources.getText(R.string.remedial_worksheet_btn_text)

                val currentUser = UserManager.getInstance()
                var studId: String
                var studName: String
                // Roles match case-insensitively. A parent acts for the exam's child, and the !!
                // makes a null childId or childName throw. A student uses their own userId, with
                // first and last name joined by one space.
                if (currentUser.type.equals(RoleType.parent.value, true)) {
                    studId = aitExamDto.childId!!.toString()
                    studName = aitExamDto.childName!!
                } else if (currentUser.type.equals(RoleType.student.value, true)) {
                    studId = currentUser.userId
                    studName = currentUser.firstName + " " + currentUser.lastName
                } else {
                    // For any other role the method returns here, after the texts are set. No
                    // click handler is attached, including the close icon.
                    return
                }

                view.findViewById<TextView>(R.id.tv_btn).setOnClickListener {
                    // studId is converted to Int only when tapped, so a non-numeric id, such as
                    // "12a", throws NumberFormatException then rather than during setup.
                    aitLeaderBoardFragment.leaderBoardBottomSheetViewModel.launchRemedialWorksheet(
                        aitLeaderBoardFragment,
                        studId.toInt(),
                        childName = studName,
                        examId = aitExamDto.aitExamId,
                        subject = aitExamDto.subject,
                        topic = aitExamDto.topics[0],
                        isGlobal = aitExamDto.isGlobal
                    )

                    // Tags the event with source "leaderboard" so that it can be told apart from
                    // other entry points to the same worksheet.
                    val analyticProps = HashMap<String, Any>()
                    analyticProps["source"] = "leaderboard"
                    AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_practice_worksheet_remedial.name,
                        analyticProps)
                }

                view.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
            }
            else -> {
            }
        }

        // Closing only hides the whole sheet view. It stays in the layout and can be shown again
        // by changing its visibility.
        view.findViewById<ImageView>(R.id.cross).setOnClickListener {
            view.visibility = View.GONE
        }
    }
}
