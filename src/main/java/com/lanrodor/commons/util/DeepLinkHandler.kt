/*
 * Routes an incoming deep-link Uri to the screen it names. The companion's handle builds a one-off
 * handler from the activity, an optional NavController and the Uri, then calls handleAppDeepLink.
 * That method splits on the path: "/home" paths go through exact literal matches, tiny-app paths
 * go through a database lookup, and everything else is compared against string resources. Each
 * branch either navigates the NavController, starts an activity, or does nothing when the user's
 * role, login or config rules it out. Many branches dereference navController with !!, so a caller
 * that passes null must only send links that start activities.
 */
package com.lanrodor.commons.util

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import com.pelvovik.teno.NavGraphMainDirections
import com.pelvovik.teno.R
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.TenoAppDatabase
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.diary.DiaryActivity
import com.lanrodor.mathgame.HomeActivity
import com.lanrodor.prime.RestrictionDialog
import com.lanrodor.prime.ait.AitActivity
import com.lanrodor.prime.video.parent.VideoTutorialActivity
import com.lanrodor.prime.video.teacher.TeacherVideoHomeActivity
import com.lanrodor.prime.video.teacher.preference.TeacherVideoPreferenceActivity
import com.lanrodor.questionbank.common.TextUtility
import com.lanrodor.questionbank.entity.BoardEntity
import com.lanrodor.questionbank.entity.StandardEntity
import com.lanrodor.questionbank.entity.SubjectEntity
import com.lanrodor.tenoprime.PrimePaymentRepository
import com.lanrodor.tenoprime.TenoPrimeActivity
import com.lanrodor.tenoprime.ZohoPrimePlanSelectionFragment
import com.lanrodor.tinyapps.ReactAppLauncher
import com.lanrodor.tools.marketing.analytics.AnalyticsEvents
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.worksheets.WorksheetLaunchType
import com.lanrodor.worksheets.common.WorksheetModule
import com.lanrodor.worksheets.main.activity.WorksheetsMainActivity
import com.lanrodor.worksheets.main.activity.WorksheetsWelcomeActivity
import com.lanrodor.worksheets.preference.WorksheetPreferenceActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from handle, and each instance serves exactly
 * one Uri.
 */
class DeepLinkHandler private constructor(val activity: AppCompatActivity, private val navController: NavController?,val uri: Uri) {

    /**
     * This is the same object as activity, kept under a second name for getString lookups.
     */
    val context = activity
    /**
     * Holds the UserManager singleton taken at construction; some handlers call getInstance again
     * instead of using this field.
     */
    val um: UserManager = UserManager.getInstance()
    val bundle = activity.intent.extras
    /**
     * Null when the link has no "src" parameter, for example "?src=newsletter" gives "newsletter".
     * A null or empty value turns off all campaign tracking in trackSourceSetFromDeepLink.
     */
    private val srcCampaignName: String? = uri.getQueryParameter("src")

    /**
     * Order matters: "/home" is tested first, so any path starting with it never reaches the
     * static table. The path is percent-encoded and compared as is. The !! throws for a Uri
     * without a path, and nothing here catches that.
     */
    private fun handleAppDeepLink() {
        val uriPath = uri.encodedPath
        val path: String = uriPath!!

        if (path.startsWith("/home")) {
            handleHomeDeepLink(path)
        } else if (path.startsWith("/" + context.getString(R.string.str_tinyapp_prefix))) {
            handleTinyApp(path)
        } else {
            handleStaticDeepLink(path)
        }
    }

    /**
     * when takes the first branch that matches. Nearly every branch compares the whole path
     * ignoring case. The pay prefix is the exception: it uses a case-sensitive startsWith, so
     * extra segments after it still reach handlePayFee. A path that matches nothing is silently
     * ignored.
     */
    private fun handleStaticDeepLink(path: String) {

        when {
            path.equals(context.getString(R.string.str_invite_prefix), true) -> {
                handleInvite()
            }
            path.startsWith(context.getString(R.string.str_pay_prefix)) -> {
                handlePayFee()
            }
            path.equals(context.getString(R.string.str_allparent_prefix), true) -> {
                handleAllParentLink(true)
            }
            path.equals(context.getString(R.string.str_admin_to_allparentgroup), true) -> {
                handleAllParentLink(false)
            }
            path.equals(context.getString(R.string.str_ask_a_ques), true) -> {
                handleAskQuestionLink()
            }
            path.equals(context.getString(R.string.str_all_teacher_prefix), true) -> {
                handleAllTeachersLink()
            }
            path.equals(context.getString(R.string.str_upload_document_prefix), true) -> {
                handleUploadDocument()
            }

            path.equals(context.getString(R.string.str_adminhomepayment), true) -> {
                handleAdminPayment()
            }
            path.equals(context.getString(R.string.str_diary_launch_prefix), true) -> {
                handleDiaryAppLaunch()
            }
            path.equals(context.getString(R.string.str_prime_mathgym_prefix), true) -> {
                handleMathGymAppLaunch()
            }
            path.equals(context.getString(R.string.str_url_profile_view), true) -> {
                handleProfileLink()
            }
            path.equals(context.getString(R.string.str_prime_ait_launch_prefix), true) -> {
                handleAitAppLaunch()
            }
            path.equals(context.getString(R.string.str_prime_payment_launch_prefix), true)
                    || path.equals(context.getString(R.string.str_prime_payment_launch_prefix_old), true) -> {
                handleTenoLearnMembership()
            }
            path.equals(context.getString(R.string.str_prime_payment_plans_prefix), true)
                    || path.equals(context.getString(R.string.str_prime_payment_plans_prefix_old), true) -> {
                handleBuyTenoLearn()
            }
            path.equals(context.getString(R.string.str_prime_video_launch_prefix), true) -> {
                handleVideoAppLaunch()
            }
            path.equals(context.getString(R.string.str_timetable_launch_prefix), true) -> {
                handleTimetableLaunch()
            }
            path.equals(context.getString(R.string.str_marks_launch_prefix), true) -> {
                handleReportCardLaunch()
            }
            path.equals(context.getString(R.string.str_mygroups), true) -> {
                handleGroupQueryDeeplinks()
            }
            path.equals(context.getString(R.string.str_tenotips), true) -> {
                openTenoTips()
            }
            path.equals(context.getString(R.string.str_one_to_one_contact_list), true) -> {
                showOneToOneChatList()
            }
            // Does something only when the host activity is a BaseActivity; otherwise the link is
            // a no-op.
            path.equals(context.getString(R.string.str_call_for_help), true) -> {
                (activity as? BaseActivity)?.call()
            }
            path.equals(context.getString(R.string.str_worksheet_launch), true) -> {
                handleWorksheetLaunch()
            }
            path.equals(context.getString(R.string.class_attendance_launch), true) -> {
                handleClassAttendance()
            }
        }
    }

    /**
     * The whole query string is compared, so "a=1&b=2" must equal a resource exactly. A query that
     * matches none of the three does nothing, while a link with no query at all shows the group
     * list.
     */
    private fun handleGroupQueryDeeplinks() {
        val query = uri.query
        if (query != null) {
            when {
                query.equals(context.getString(R.string.str_mygroups_classworkupdate), true) -> handleUpdateClassWork()
                query.equals(context.getString(R.string.str_mygroups_homeworkassignment), true) -> handleHomeAssignment()
                query.equals(context.getString(R.string.str_mygroups_feereminder), true) -> handleFeeReminder()
            }
        } else {
            showGroupList()
        }
    }

    /**
     * Gated by config: when worksheets are not allowed, a restriction dialog is shown instead.
     * Both allowed branches clear the same four UserManager fields before starting an activity, so
     * the worksheet screens do not pick up a group, subject, launch type or source left over from
     * an earlier launch. A worksheetStatus of "true", in any case, picks the main screen; any
     * other value picks the welcome screen.
     */
    private fun handleWorksheetLaunch() {
        val configSettings = ConfigSettings.getInstance()
        if (configSettings.isWorksheetAllowed) {
            val um = UserManager.getInstance()
            if (um.worksheetStatus.equals("true", true)) {
                um.groupWorksheetIdForStudentAndParent = ""
                um.groupSubjectForStudentAndParent = ""
                um.launchType = ""
                um.worksheetSource = ""
                context.startActivity(Intent(context, WorksheetsMainActivity::class.java))
            } else {
                um.groupWorksheetIdForStudentAndParent = ""
                um.groupSubjectForStudentAndParent = ""
                um.launchType = ""
                um.worksheetSource = ""
                context.startActivity(Intent(context, WorksheetsWelcomeActivity::class.java))
            }
        } else {
            RestrictionDialog(activity, R.string.str_restriction_worksheet, R.drawable.ic_restriction_worksheet, null).show()
        }
    }

    /**
     * Like the other graph shortcuts below, this requires a non-null navController; null throws
     * NullPointerException.
     */
    private fun handleClassAttendance() {
        navController!!.navigate(R.id.nav_graph_class_attendance)
    }

    private fun handleTimetableLaunch() {
        navController!!.navigate(R.id.nav_graph_student_time_table)
    }

    private fun handleReportCardLaunch() {
        navController!!.navigate(R.id.action_global_nav_graph_reportcard)
    }

    /**
     * Only parent and student roles launch this; any other role gets no screen and no tracking
     * event. The math-gym handler below applies the same gate.
     */
    private fun handleAitAppLaunch() {
        val type = UserManager.getInstance().type
        if (type.equals(RoleType.parent.role, true) || type.equals(RoleType.student.role, true)) {
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.PrimeAitLaunchDeeplink.value)
            val aitIntent = Intent(activity, AitActivity::class.java)
            activity.startActivity(aitIntent)
        }
    }

    private fun handleMathGymAppLaunch() {
        val type = UserManager.getInstance().type
        if (type.equals(RoleType.parent.role, true) || type.equals(RoleType.student.role, true)) {
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.PrimeMathGymLaunchedDeepLink.value)
            val mathGymAppIntent = Intent(activity, HomeActivity::class.java)
            activity.startActivity(mathGymAppIntent)
        }
    }

    /**
     * Parent and student roles get the tutorial activity. Every other role, including an empty
     * type, takes the teacher path. The same tracking event is logged in both branches.
     */
    private fun handleVideoAppLaunch() {
        val type = UserManager.getInstance().type
        if (type.equals(RoleType.parent.role, true) || type.equals(RoleType.student.role, true)) {
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.PrimeVideoLaunchDeeplink.value)
            launchVideoApp()
        } else {
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.PrimeVideoLaunchDeeplink.value)
            launchTeacherVideoApp()
        }
    }

    /**
     * The fragment class travels as a Serializable extra under "launch_fragment", so
     * TenoPrimeActivity opens on plan selection. The membership link below omits this extra and
     * opens the activity's default screen.
     */
    private fun handleBuyTenoLearn() {
        if (um.isLoggin) {
            val buyTenoLearnIntent = Intent(activity, TenoPrimeActivity::class.java)
            buyTenoLearnIntent.putExtra("launch_fragment", ZohoPrimePlanSelectionFragment::class.java)
            activity.startActivity(buyTenoLearnIntent)
        }
    }

    private fun handleTenoLearnMembership() {
        if (um.isLoggin()) {
            val tenoLearnIntent = Intent(activity, TenoPrimeActivity::class.java)
            activity.startActivity(tenoLearnIntent)
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.PrimePaymentLaunchDeeplink.value)
        }
    }

    private fun handleDiaryAppLaunch() {
        if (um.isLoggin) {
            val diaryAppIntent = Intent(activity, DiaryActivity::class.java)
            diaryAppIntent.putExtra("str_diary_view", 0)
            activity.startActivity(diaryAppIntent)
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.DiaryLaunchDeeplink.value)
        }
    }

    /**
     * School role only. The BaseActivity flag is set before Helper.checkIfPaymentEnabled(true)
     * runs. If the activity is not a BaseActivity, only the check and the tracking happen.
     */
    private fun handleUploadDocument() {
        if (UserManager.getInstance().type.equals(RoleType.school.role, true)) {
            (activity as? BaseActivity)?.isEnablePaymentDeepLink = true
            Helper.checkIfPaymentEnabled(true)
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.UploadDocument.value)
        }
    }

    /**
     * Teacher and school roles only. The group is read from local storage by group type, and the
     * chat opens only when "isSubscribed" is 1. getInt, getString and getBoolean throw
     * JSONException for a missing or unconvertible key; the catch logs it and nothing is
     * navigated. The tracking event is sent only after navigate returns.
     */
    private fun handleAllTeachersLink() {
        try {
            val type = UserManager.getInstance().type
            if (type.equals(RoleType.teacher.role, true)
                || type.equals(RoleType.school.role, true)
            ) {
                val allTeachers: JSONObject? = GroupMaster.getGroupDetailsByGroupType(GroupType.allTeachers.groupTypeValue)
                if (allTeachers != null) {
                    if (allTeachers.getInt("isSubscribed") == 1) {
                        val bundle = Bundle()
                        bundle.putString("groupId", allTeachers.getString("groupId"))
                        allTeachers.getInt("groupTypeId")
                        bundle.putString("groupName", allTeachers.getString("groupName"))
                        bundle.putString("groupMemberCount", allTeachers.getString("groupMemberCount"))
                        bundle.putString("isPinProtected", allTeachers.getString("isPinProtected"))
                        bundle.putBoolean("can_post_message", allTeachers.getBoolean("can_post_message"))
                        navController!!.navigate(R.id.action_global_nav_graph_group_chat, bundle)
                        trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.AllTeacher.value)
                    }
                }
            }
        } catch (e: JSONException) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Opens the same chat list as the one-to-one link, but only for parent and student roles and
     * with a tracking event.
     */
    private fun handleAskQuestionLink() {
        val type = UserManager.getInstance().type
        if (type.equals(RoleType.parent.role, true) || type.equals(RoleType.student.role, true)) {
            showOneToOneChatList()
            trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.AskAQuestion.value)
        }
    }

    /**
     * The flag comes from the caller: true for the all-parent link and false for the
     * admin-to-all-parent-group link. It reaches the chat screen as "payment_mode". School role
     * only, and JSON errors are logged exactly as in handleAllTeachersLink.
     */
    private fun handleAllParentLink(isPaymentEnablClicked: Boolean) {
        try {
            val type = UserManager.getInstance().type
            if (type.equals(RoleType.school.role, true)) {
                val allParents: JSONObject? = GroupMaster.getGroupDetailsByGroupType(GroupType.allparents.groupTypeValue)
                if (allParents != null) {
                    if (allParents.getInt("isSubscribed") == 1) {
                        val bundle = Bundle()
                        bundle.putString("groupId", allParents.getString("groupId"))
                        allParents.getInt("groupTypeId")
                        bundle.putString("groupName", allParents.getString("groupName"))
                        bundle.putBoolean("can_post_message", allParents.getBoolean("can_post_message"))
                        bundle.putString("groupMemberCount", allParents.getString("groupMemberCount"))
                        bundle.putString("isPinProtected", allParents.getString("isPinProtected"))
                        bundle.putBoolean(
                            "isAdmin",
                            um.type.equals(RoleType.school.role, true)
                        )
                        bundle.putBoolean("payment_mode", isPaymentEnablClicked)
                        navController!!.navigate(R.id.action_global_nav_graph_group_chat, bundle)
                    }
                }
            }
        } catch (e: JSONException) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun handlePayFee() {
        navController!!.navigate(R.id.action_global_nav_graph_pay_school_fee)
    }

    private fun handleInvite() {
        navController!!.navigate(R.id.action_global_nav_graph_invite)
        trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.InviteUser.value)
    }

    /**
     * Matching here is exact and case-sensitive on the full path, so "/home/invite/" or
     * "/Home/invite" match nothing. Several routes share a handler: one_to_one_message and
     * ask_a_teacher both open the chat list, and payfee goes through handleProfileLink, which
     * navigates by the whole Uri.
     */
    private fun handleHomeDeepLink(path: String) {
        when (path) {
            "/home/update_classwork" -> {
                handleUpdateClassWork()
            }
            "/home/homework_assignment" -> {
                handleHomeAssignment()
            }
            "/home/fee_reminder" -> {
                handleFeeReminder()
            }
            "/home/school_notice" -> {
                handleSchoolNotice()
            }
            "/home/worksheets" -> {
                handleTeacherWorksheet()
            }
            "/home/one_to_one_message" -> {
                showOneToOneChatList()
            }
            "/home/group_message" -> {
                showGroupList()
            }
            "/home/invite" -> {
                handleInviteLink()
            }
            "/home/ask_a_teacher" -> {
                showOneToOneChatList()
            }
            "/home/help" -> {
                openHelpActivity()
            }
            "/home/payfee" -> {
                handleProfileLink()
            }
            "/home/admin/payments" -> {
                handleAdminPayment()
            }
            "/home/teno_tips" -> {
                openTenoTips()
            }
            "/home/busTracker" -> {
                handleBusTrackerNavigation()
            }
            "/home/selfattendance" -> {
                handleSelfAttendance()
            }
        }
    }

    /**
     * Opens the system group's chat. The catch takes any Exception, so a null navController is
     * logged here rather than crashing the app.
     */
    private fun openTenoTips() {
        try {
            val teno: JSONObject? = GroupMaster.getGroupDetailsByGroupType(GroupType.system.groupTypeValue)
            if (teno != null) {
                val groupId = teno.getString("groupId")
                val groupName = teno.getString("groupName")
                val bundle = Bundle()
                bundle.putString("groupId", groupId.toString())
                bundle.putString("groupName", groupName)
                navController!!.navigate(R.id.action_global_nav_graph_group_chat, bundle)
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Navigates by the full Uri, so the nav graph's own deep-link patterns choose the destination.
     * Single-top keeps a second copy from stacking when that destination is already on top.
     */
    private fun handleProfileLink() {
        trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.ProfileLaunchDeeplink.value)
        val options = NavOptions.Builder().setLaunchSingleTop(true).build()
        navController!!.navigate(uri, options)
    }

    private fun handleInviteLink() {
        navController!!.navigate(uri)
    }

    /**
     * The tracking event is logged before the role check, so it fires for every role when "src" is
     * present. Teacher and school users who have not seen the get-started screen are taken there
     * through a nav-graph deep link. Everyone else in those roles opens the worksheet preference
     * activity in EXPLORE mode.
     */
    private fun handleTeacherWorksheet() {
        trackSourceSetFromDeepLink(srcCampaignName, AnalyticsEvents.EventName.WORKSHEET_LAUNCH_DEEPLINK.value)
        val teacherSchoolRoles = ArrayList<String>()
        teacherSchoolRoles.add(RoleType.teacher.role)
        teacherSchoolRoles.add(RoleType.school.role)
        if (teacherSchoolRoles.contains(UserManager.getInstance().type)) {
            if (!um.worksheetGetStartedShown) {
                navController!!.navigate(Uri.parse("https://teno.example/worksheet/start"))
            } else {
                WorksheetPreferenceActivity.startWorksheet(activity, false, WorksheetModule.EXPLORE)
            }
        }
    }

    private fun handleSelfAttendance() {
        navController!!.navigate(R.id.action_global_selfAttendanceFragment)
    }

    /**
     * Uses safe calls, so a null navController makes this a silent no-op. Config chooses between
     * the tracking graph and the welcome screen.
     */
    private fun handleBusTrackerNavigation() {
        val isBusTrackAllowed = ConfigSettings.getInstance().busTrackingAllowed
        if(isBusTrackAllowed) {
            navController?.navigate(R.id.nav_graph_bus_tracking)
        }else{
            navController?.navigate(R.id.action_global_BTWelcomeFragment)
        }
    }

    private fun handleAdminPayment() {
        if (UserManager.getInstance().type.equals(RoleType.school.role, true)) {
            goToEnablePaymentScreen()
        }
    }

    /**
     * "str_diary_view" is 1 for school or teacher and 0 for every other role. The comparison is
     * exact and case-sensitive, unlike the ignore-case role checks elsewhere. The homework and
     * fee-reminder handlers below differ only in the mtype they pass.
     */
    private fun handleUpdateClassWork() {
        val i = Intent(activity, DiaryActivity::class.java)
        i.putExtra("mtype", MType.CLASSWORK.strValue)

        val type = um.type
        if (type == "school" || type == "teacher") {
            i.putExtra("str_diary_view", 1)
        } else {
            i.putExtra("str_diary_view", 0)
        }
        activity.startActivity(i)
    }

    private fun handleHomeAssignment() {
        val i = Intent(activity, DiaryActivity::class.java)
        i.putExtra("mtype", MType.HOMEWORK.strValue)

        val type = um.type
        if (type == "school" || type == "teacher") {
            i.putExtra("str_diary_view", 1)
        } else {
            i.putExtra("str_diary_view", 0)
        }
        activity.startActivity(i)
    }

    private fun handleFeeReminder() {
        val i = Intent(activity, DiaryActivity::class.java)
        i.putExtra("mtype", MType.FEE_REMINDER.strValue)

        val type = um.type
        if (type == "school" || type == "teacher") {
            i.putExtra("str_diary_view", 1)
        } else {
            i.putExtra("str_diary_view", 0)
        }
        activity.startActivity(i)
    }

    /**
     * Uses the all-parents group and the opt* getters, which give 0 or "" for missing keys instead
     * of throwing. A non-numeric groupId therefore becomes "0", while "42" stays "42". A null
     * lookup result makes optInt throw, and the Throwable catch logs it.
     */
    private fun handleSchoolNotice() {
        try {
            val schoolNotice = GroupMaster.getGroupDetailsByGroupType(GroupType.allparents.groupTypeValue)
            val groupId = schoolNotice.optInt("groupId")
            val groupName = schoolNotice.optString("groupName")
            val isPinProtected = schoolNotice.optInt("isPinProtected")
            val bundle = Bundle()
            bundle.putString("groupId", groupId.toString())
            bundle.putString("groupName", groupName)
            bundle.putString("isPinProtected", isPinProtected.toString())
            uri.buildUpon()
                .appendQueryParameter("groupId", groupId.toString())
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("isPinProtected", isPinProtected.toString())
                .build()
            navController!!.navigate(R.id.action_global_nav_graph_group_chat, bundle)
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * All of this runs inside a Throwable catch, so any failure is only logged. A missing query
     * becomes an empty map. launchType defaults to DIRECT when "worksheetId" is present and to
     * NORMAL otherwise; for example "worksheetId=12" with no launchType yields DIRECT. Values are
     * URL-decoded in place afterwards, and this decoding also turns "+" into a space.
     */
    private fun handleTinyApp(path: String) {
        try {
            var params = UriUtils.getQueryParams(uri.encodedQuery)
            if (params == null) {
                params = HashMap<String, String>()
            }
            // if there is no launch type, launch directly when a worksheet id is given, otherwise normally
            if (params["launchType"] == null) {
                if (params.containsKey("worksheetId")) {
                    params["launchType"] = WorksheetLaunchType.DIRECT.value
                } else {
                    params["launchType"] = WorksheetLaunchType.NORMAL.value
                }
            }
            for ((key, value) in params.entries) {
                params[key] = URLDecoder.decode(value, "UTF-8")
            }
            // For "/prefix/abc" the split gives ["", "prefix", "abc"], so index 2 is the segment
            // after the prefix. A path with nothing after the prefix throws an index exception,
            // which the outer catch logs.
            val paths = path.split("/").toTypedArray()
            val identifier: String = paths[2]
            // The lookup runs on the io scheduler and delivers on the main thread. handle
            // therefore returns before the app launches, and an error is only logged through the
            // second callback.
            TenoAppDatabase.buildDatabase().tinyAppDetailsDAO()
                .getAppIdentifierByAppUrlKey(identifier)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appIdentifier ->
                    trackSourceSetFromDeepLink(srcCampaignName,
                        context.getString(R.string.str_tinyapp_launch_deeplink_click_event, appIdentifier.trim().lowercase(Locale.getDefault())))
                    val bundle: Bundle? = getBundleFromMap(params)
                    Log.d("DeepLinkHandler", "handleTinyApp: $identifier")
                    //if identifier is a3work or a4work, open worksheets
                    if (identifier.equals("a3work", ignoreCase = true) || identifier.equals("a4work", ignoreCase = true)) {
                        handleWorksheetLaunch()
                    } else {
                        ReactAppLauncher.launch(activity, appIdentifier, bundle, {}, { e ->
                            ErrorReportProvider.logError(e)
                        })
                    }
                }, { e ->
                    ErrorReportProvider.logError(e)
                })
        } catch (e: Throwable) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * A null or empty campaign makes this a no-op, so most branches report only for campaign
     * links. The same userId and campaign name go to both Helper's event logger and
     * AnalyticsWrapper. The explicit null check exists because TextUtils.isEmpty does not
     * smart-cast the value.
     */
    private fun trackSourceSetFromDeepLink(srcCampaignName: String?, strEventName: String) {
        if (!TextUtils.isEmpty(srcCampaignName)) {
            val bundleFb = Bundle()
            bundleFb.putString("userId", um.userId)
            bundleFb.putString("campaignName", srcCampaignName)
            Helper.LogFirebaseEvent(strEventName, bundleFb)

            val properties = HashMap<String, String>()
            properties["userId"] = um.userId
            if (srcCampaignName != null) {
                properties["campaignName"] = srcCampaignName
            }
            AnalyticsWrapper.trackAnalyticsEvent(strEventName, properties)
        }
    }

    /**
     * Only the first non-empty value among subject, videoId and target is passed on, in that
     * priority order. For example, "?videoId=7&target=x" forwards only videoId. getSubscription is
     * called after the activity has been started.
     */
    private fun launchVideoApp() {
        val intentVideo = Intent(activity, VideoTutorialActivity::class.java)
        val subject = uri.getQueryParameter("subject")
        val videoId = uri.getQueryParameter("videoId")
        val target = uri.getQueryParameter("target")
        if (!TextUtility.isEmpty(subject)) {
            intentVideo.putExtra("param_subject_from_deep_link", subject)
        } else if (!TextUtility.isEmpty(videoId)) {
            intentVideo.putExtra("param_video_id_from_deep_link", videoId)
        } else if (!TextUtility.isEmpty(target)) {
            intentVideo.putExtra("param_target_from_deep_link", target)
        }
        activity.startActivity(intentVideo)
        PrimePaymentRepository.getSubscription()
    }

    /**
     * All three saved preferences must be present to open the teacher home screen. Otherwise the
     * preference screen is started for a result with SELECT_PREFERENCE_REQUEST_CODE, and the
     * hosting activity receives that result.
     */
    private fun launchTeacherVideoApp() {
        val board: BoardEntity? = um.videoPreferenceBoard
        val standard: StandardEntity? = um.videoPreferenceStandard
        val subject: SubjectEntity? = um.videoPreferenceSubject
        if (board != null && standard != null && subject != null) {
            val intent = Intent(activity, TeacherVideoHomeActivity::class.java)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, TeacherVideoPreferenceActivity::class.java)
            activity.startActivityForResult(intent, BaseActivity.SELECT_PREFERENCE_REQUEST_CODE)
        }
    }

    private fun showOneToOneChatList() {
        val action = NavGraphMainDirections.actionGlobalNavGraphChatList()
        navController!!.navigate(action)
    }

    /**
     * A null map gives an empty Bundle. Null values are stored as null strings under their keys.
     */
    private fun getBundleFromMap(data: Map<String, String?>?): Bundle {
        val bundle = Bundle()
        data ?: return bundle
        for ((key, value) in data.entries) {
            bundle.putString(key, value)
        }
        return bundle
    }

    /**
     * Null-guarded, unlike the !! navigators above, so a null controller makes it a no-op; the
     * help and payment-setup helpers below work the same way.
     */
    private fun showGroupList() {
        if (navController != null) {
            val action: NavDirections = NavGraphMainDirections.actionGlobalNavGraphGroupList()
            navController.navigate(action)
        }
    }

    private fun openHelpActivity() {
        if (navController != null) {
            navController.navigate(R.id.action_global_nav_graph_help)
        }
    }


    private fun goToEnablePaymentScreen() {
        if (navController != null) {
            navController.navigate(R.id.action_global_nav_graph_payment_setup)
        }
    }

    companion object {
        private const val TAG = "DeepLinkHandler"

        @JvmStatic
        fun handle(activity: AppCompatActivity, navController: NavController?, uri: Uri) {
            val handler = DeepLinkHandler(activity, navController, uri)
            handler.handleAppDeepLink()
        }
    }
}
