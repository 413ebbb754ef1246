/*
 * Starts the follow-up screens a leaderboard sheet offers: a video tutorial, a worksheet, or a
 * remedial worksheet. The video path writes the chosen child into the shared UserManager and then
 * starts VideoTutorialActivity with subject and topic extras. Both worksheet paths fill a Bundle
 * and hand it to ReactAppLauncher under the "worksheets" name. The normal worksheet sends board,
 * standard, subject and topic as separate strings, while the remedial one packs its details into a
 * single JSON string. The ViewModel keeps no state of its own.
 */
package com.lanrodor.prime.ait.leaderboard

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.tinyapps.ReactAppLauncher
import com.lanrodor.worksheets.RemedialDetailsForWorksheet
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.xmpp.utils.JSONParser

import android.app.Activity

class LeaderBoardBottomSheetViewModel: ViewModel() {

    fun lauchVideo(
        activity: Activity,
        childId: String,
        board: String,
        standard: String,
        subject: String,
        topic: String
    ) {
        // Only an Error is caught and logged here; an Exception, such as the NumberFormatException
        // that toInt throws for a non-numeric childId, reaches the caller.
        try {
            // UserManager is updated before the activity starts, and the recommended video is
            // cleared on every launch.
            UserManager.getInstance().setSelectedChildId(childId.toInt())
            UserManager.getInstance().setRecommendedVideo(null)
            val intent = Intent(activity, VideoTutorialActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val bundle = Bundle()
            bundle.putString("subject",subject)
            bundle.putString("topic",topic)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } catch (e: Error) {
            ErrorReportProvider.logError(e)
        }
    }

    fun launchWorksheet(
        activity: AppCompatActivity,
        childId: String,
        board: String,
        standard: String,
        subject: String,
        topic: String,
        isGlobal: Boolean = false,
    ) {
        val bundle = Bundle()
        // The launch is marked NORMAL, and the ws-prefixed keys carry the chosen board, standard,
        // subject and topic; wsType is written only when isGlobal is true, otherwise the key is
        // absent.
        bundle.putString("launchType", WorksheetLaunchType.NORMAL.value)
        bundle.putString("childId", childId)
        bundle.putString("wsBoard", board)
        bundle.putString("wsStandard", standard)
        bundle.putString("wsSubject", subject)
        bundle.putString("wsTopic", topic)
        if (isGlobal) {
            bundle.putString("wsType", "global")
        }
        ReactAppLauncher.launch(
            activity,
            "worksheets",
            bundle,
            {
            },
            {
            }
        )
    }


    fun launchRemedialWorksheet(
        fragment: Fragment,
        childId: Int,
        childName: String,
        examId: Long,
        subject: String,
        topic: String,
        isGlobal: Boolean = false
    ) {
        // Constructor order is exam id, topic, subject, child id, child name; the object is sent
        // as one JSON string under remedialDetails with launchType REMEDIAL.
        val remedialDetails = RemedialDetailsForWorksheet(
            examId,
            topic, subject, childId, childName
        )
        val data = JSONParser.getToJSON(remedialDetails)
        val bundle = Bundle()
        bundle.putString("remedialDetails", data.toString())
        bundle.putString("launchType", WorksheetLaunchType.REMEDIAL.value)
        if (isGlobal) {
            bundle.putString("wsType", "global")
        }
        ReactAppLauncher.launch(
            fragment,
            "worksheets",
            bundle,
            {
            },
            {
            }
        )
    }
}
