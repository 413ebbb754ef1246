/*
 * Gathers the app's static helpers: error reporting, view and fragment plumbing, account teardown,
 * server commands, analytics, device queries, local broadcasts and notifications, chat and group
 * bookkeeping in the local SQLite store, JSON and date conversion, and the app's file folders.
 * Many server calls share one shape. A JSONObject naming a "command" is serialized into a single
 * "command" form field and sent to TenoUrls.TENO_JAVA_SERVICE through ServiceRequestManager,
 * tagged with that command. User state comes from the UserManager singleton and the context from
 * TenoContext, both looked up on every access. Many failures are caught and either logged through
 * ErrorReportProvider or passed to report, which both records and mails them.
 */
package com.lanrodor.commons.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.AlarmManager
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.location.Geocoder
import android.location.Location
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.android.volley.Request
import com.bumptech.glide.Glide
import com.clevertap.android.sdk.CleverTapAPI
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanrodor.AppSession
import com.lanrodor.TenoContext
import com.lanrodor.activities.MainActivity
import com.lanrodor.commons.cloudmessaging.GenerateNotification
import com.lanrodor.commons.constants.FragmentEnum
import com.lanrodor.commons.constants.GroupType
import com.lanrodor.commons.constants.MessageType
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.Crashlytics
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.database.AndroidSQLite
import com.lanrodor.commons.database.dao.ChatMaster
import com.lanrodor.commons.database.dao.GroupMaster
import com.lanrodor.commons.database.dao.MessageMaster
import com.lanrodor.commons.database.dao.UserGroup
import com.lanrodor.commons.database.dao.UserMaster
import com.lanrodor.commons.entities.UserDetails
import com.lanrodor.commons.network.AbstractTaskResponseHandler
import com.lanrodor.commons.network.ServiceRequestManager
import com.lanrodor.commons.network.StringRequestManager
import com.lanrodor.commons.network.TenoBaseResponseHandler
import com.lanrodor.commons.network.api.ForceUpgradeResponseHandler
import com.lanrodor.commons.sharedpreferences.AccountCacheManager
import com.lanrodor.commons.sharedpreferences.ConfigSettings
import com.lanrodor.commons.sharedpreferences.RelationCacheManager
import com.lanrodor.commons.sharedpreferences.UserManager
import com.pelvovik.teno.syncadapter.SyncAccountManager
import com.lanrodor.entities.GroupChatEntity
import com.lanrodor.main.onetoone.chat.Sticker
import com.lanrodor.prime.PrimeBottomSheetDialogFragment
import com.lanrodor.tenoprime.common.TenoPrimeUtils
import com.lanrodor.xmpp.chatmanager.GroupMediaThumbnailDownloadService
import com.pelvovik.teno.R
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.sql.Timestamp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Properties
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * App-wide static helpers. Java callers use Helper.x() through @JvmStatic; the logic follows the
 * older generation's utilities.Helper where the two have a member in common, moved onto the
 * current classes (UserManager, AndroidSQLite, the commons DAOs, ServiceRequestManager, ...).
 * Files live in the app's own external folder (scoped storage), under "Teno" as before.
 */
@SuppressLint("StaticFieldLeak")
object Helper {

    private const val TAG = "Helper"

    /**
     * A getter, so each use asks TenoContext afresh instead of holding a context captured when the
     * object was created.
     */
    private val context: TenoContext
        get() = TenoContext.getInstance()

    private val um: UserManager
        get() = UserManager.getInstance()

    // ----------------------------------------------------------------- errors and logging

    /** Formats the trace and records the throwable as a non-fatal, once per call. */
    @JvmStatic
    fun getStackTrace(throwable: Throwable?): String {
        // A null throwable records nothing and yields an empty string.
        if (throwable == null) return ""
        // A failure to record is only logged, so the formatted trace is still returned.
        try {
            Crashlytics.recordException(throwable)
        } catch (e: Throwable) {
            Log.w(TAG, "Crashlytics not available: " + e.message)
        }
        val sw = StringWriter()
        throwable.printStackTrace(PrintWriter(sw))
        return sw.toString()
    }

    private fun report(e: Throwable) {
        // Goes through getStackTrace, so every reported error is both recorded as a non-fatal and
        // mailed with its trace.
        ErrorReportProvider.sendErrorMail(getStackTrace(e), TenoPhotoConstant.defaultDisplay)
    }

    // ----------------------------------------------------------------- layout and views

    /** rootView must contain R.id.rootLayout; its height is fixed to the display height. */
    @JvmStatic
    fun setRootLayoutHeightToDisplayHeight(act: Activity, rootView: View) {
        val size = Point(0, 0)
        act.windowManager.defaultDisplay.getSize(size)
        // A fresh ViewGroup.LayoutParams replaces rootLayout's params, so its width becomes
        // MATCH_PARENT and any margins it had are dropped.
        val param = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        param.height = size.y
        rootView.findViewById<View>(R.id.rootLayout).layoutParams = param
    }

    @JvmStatic
    fun hideKeyboardWindow(v: View?) {
        try {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // With a null view the token is null; any failure here is only logged.
            imm.hideSoftInputFromWindow(v?.windowToken, 0)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    @JvmStatic
    fun disableRadioButtons(radioGroup: RadioGroup?) {
        setRadioButtonsEnabled(radioGroup, false)
    }

    @JvmStatic
    fun enableRadioButtons(radioGroup: RadioGroup?) {
        setRadioButtonsEnabled(radioGroup, true)
    }

    private fun setRadioButtonsEnabled(radioGroup: RadioGroup?, enabled: Boolean) {
        if (radioGroup == null) return
        for (i in 0 until radioGroup.childCount) {
            radioGroup.getChildAt(i).isEnabled = enabled
        }
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(message: String?, toastLength: Int, gravity: Int, requireEncoding: Boolean = true) {
        if (message.isNullOrEmpty()) return
        // A null or empty message shows nothing. The three-argument overload called from Java
        // passes requireEncoding true, so the text first goes through getMultilingualString.
        val text = if (requireEncoding) getMultilingualString(message) else message
        // Built on the application context, so no activity is needed.
        val toast = Toast.makeText(context.applicationContext, text, toastLength)
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }

    /** Shows the message on the activity's content view. */
    @JvmStatic
    fun showSimpleTextOnSnackBar(activity: Activity?, message: String?) {
        if (activity == null || message == null) return
        // Anchored to android.R.id.content; an activity without that view shows nothing.
        val rootView = activity.findViewById<View>(android.R.id.content) ?: return
        Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show()
    }

    /** A snackbar with an "Open" action that views the downloaded file. */
    @JvmStatic
    fun showSnackBarandOpenDownloadedFile(activity: Activity?, message: String?, file: File?) {
        if (activity == null || message == null) return
        val rootView = activity.findViewById<View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
        // The Open action is added only for a file that exists; otherwise the bar carries the
        // message alone.
        if (file != null && file.exists()) {
            snackbar.setAction("Open") {
                try {
                    // The authority is the package name plus ".provider", which must match a
                    // FileProvider declared under that authority.
                    val uri = androidx.core.content.FileProvider.getUriForFile(activity,
                            activity.packageName + ".provider", file)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, getMimeType(file).ifEmpty { "*/*" })
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ErrorReportProvider.logError(e)
                    showToast("No app found to open this file", Toast.LENGTH_SHORT, android.view.Gravity.CENTER)
                }
            }
        }
        snackbar.show()
    }

    @JvmStatic
    fun setFileTypeImageResource(attachmentTypeImage: ImageView?, filename: String?) {
        if (attachmentTypeImage == null || filename == null) return
        // The whole lower-cased text is compared, so it must be an extension, with or without one
        // leading dot: ".PDF" and "pdf" both give ic_pdf. The three-argument overload first cuts a
        // file name down to its extension.
        var extension = filename.lowercase(Locale.getDefault())
        if (extension.indexOf(".") == 0) extension = extension.substring(1)
        val res = when (extension) {
            "doc", "docx", "txt" -> R.drawable.ic_doc
            "pdf" -> R.drawable.ic_pdf
            "ppt", "pptx" -> R.drawable.ic_ppt
            "xls", "xlsx" -> R.drawable.ic_xls
            "gif", "jpg", "jpeg", "png" -> R.drawable.ic_jpg
            else -> R.drawable.ic_defalut_attachment
        }
        attachmentTypeImage.setImageResource(res)
    }

    /** isExtension: the text is an extension ("pdf", ".pdf") rather than a file name. */
    @JvmStatic
    fun setFileTypeImageResource(attachmentTypeImage: ImageView?, name: String?, isExtension: Boolean) {
        if (name == null) return
        // A name without a dot is passed whole, so "notes" maps to the default icon.
        setFileTypeImageResource(attachmentTypeImage, if (isExtension) name else name.substringAfterLast('.', name))
    }

    @JvmStatic
    fun getStickerResourceId(value: Sticker?): Int = when (value) {
        Sticker.P1 -> R.drawable.p1
        Sticker.P2 -> R.drawable.p2
        Sticker.P3 -> R.drawable.p3
        Sticker.P4 -> R.drawable.p4
        Sticker.P5 -> R.drawable.p5
        Sticker.P6 -> R.drawable.p6
        Sticker.P7 -> R.drawable.p7
        Sticker.P8 -> R.drawable.p8
        Sticker.T1 -> R.drawable.t1
        Sticker.T2 -> R.drawable.t2
        Sticker.T3 -> R.drawable.t3
        Sticker.T4 -> R.drawable.t4
        Sticker.T5 -> R.drawable.t5
        Sticker.T6 -> R.drawable.t6
        Sticker.T7 -> R.drawable.t7
        Sticker.T8 -> R.drawable.t8
        Sticker.T9 -> R.drawable.t9
        Sticker.T10 -> R.drawable.t10
        else -> -1
    }

    /** Broadcast groups share one icon; other groups cycle through the group images by position. */
    @JvmStatic
    fun getGroupIcon(pos: Int, groupTypeId: Int?): Int {
        // A null or unknown type id falls through to the position-based image.
        val type = if (groupTypeId == null) null else GroupType.getGroupType(groupTypeId)
        if (type == GroupType.allparents || type == GroupType.allStudents || type == GroupType.allTeachers) {
            return R.drawable.group_images_one
        }
        // Positions cycle every 12: 0 gives group_images_13, 1 gives group_images_01, and 13 gives
        // group_images_01 again. A negative remainder, as from position -1, falls to
        // group_images_11.
        return when (pos % 12) {
            0 -> R.drawable.group_images_13
            1 -> R.drawable.group_images_01
            2 -> R.drawable.group_images_02
            3 -> R.drawable.group_images_03
            4 -> R.drawable.group_images_04
            5 -> R.drawable.group_images_05
            6 -> R.drawable.group_images_06
            7 -> R.drawable.group_images_07
            8 -> R.drawable.group_images_08
            9 -> R.drawable.group_images_09
            10 -> R.drawable.group_images_10
            else -> R.drawable.group_images_11
        }
    }

    /** The school logo, with R.drawable.ic_logo when it can't be loaded. */
    @JvmStatic
    fun setSchoolLogo(activity: Activity?, iv: ImageView?) {
        loadSchoolLogo(activity, iv, true)
    }

    @JvmStatic
    fun setSchoolLogoWithNoDefaultImage(activity: Activity?, iv: ImageView?) {
        loadSchoolLogo(activity, iv, false)
    }

    private fun loadSchoolLogo(activity: Activity?, iv: ImageView?, withDefault: Boolean) {
        // Nothing loads for a finishing activity or a missing view.
        if (activity == null || iv == null || activity.isFinishing) return
        // For example, school id 7 on a DENSITY_HIGH screen gives "?schoolId=7&density=hdpi" after
        // GET_LOGO_URL.
        val url = TenoUrls.GET_LOGO_URL + "?schoolId=" + um.getValue("schoolId") + "&density=" + getDensity(activity)
        var request = Glide.with(activity).load(url)
        // The setSchoolLogo path shows ic_logo both while loading and on failure; the other path
        // sets neither.
        if (withDefault) request = request.placeholder(R.drawable.ic_logo).error(R.drawable.ic_logo)
        request.into(iv)
    }

    private fun getDensity(activity: Activity): String {
        // Only the five exact buckets are mapped. Any other dpi, such as DENSITY_MEDIUM or 420,
        // gives "mdpi".
        val density = when (activity.resources.displayMetrics.densityDpi) {
            android.util.DisplayMetrics.DENSITY_LOW -> "ldpi"
            android.util.DisplayMetrics.DENSITY_HIGH -> "hdpi"
            android.util.DisplayMetrics.DENSITY_XHIGH -> "xdpi"
            android.util.DisplayMetrics.DENSITY_XXHIGH -> "xxdpi"
            android.util.DisplayMetrics.DENSITY_XXXHIGH -> "xxxdpi"
            else -> "mdpi"
        }
        // Each logo load also stores the bucket under "density" in UserManager.
        um.setValue("density", density)
        return density
    }

    @JvmStatic
    fun showEmailReceivedPopup(activity: Activity) {
        // The invite-instruction request goes out before the popup appears, subject to that
        // method's own config check.
        sendInviteInstructionOrRequestCallBack("send-invite-instruction-email")
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.admin_msg_popup)
        val text = "You have received instructions in your email " + um.email + " for sending invitations."
        // The text embeds the stored email, so a null email appears as "null".
        dialog.findViewById<TextView>(R.id.popupText).text = text
        dialog.findViewById<View>(R.id.okBtn).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /** The Prime upsell sheet, shown only to users without Prime. */
    @JvmStatic
    fun showPrimeBottomSheetDialog(activity: Activity?, appId: Int?, header: String?, subHeader: String?) {
        // The sheet needs a support FragmentManager, so null, finishing and non-FragmentActivity
        // activities are ignored.
        if (activity !is FragmentActivity || activity.isFinishing) return
        if (TenoPrimeUtils.isUserPrime()) return
        val sheet = PrimeBottomSheetDialogFragment.newInstance(header, subHeader)
        // Tagged per appId, e.g. "prime_bottom_sheet_3", or "prime_bottom_sheet_null" when appId
        // is null.
        sheet.show(activity.supportFragmentManager, "prime_bottom_sheet_$appId")
    }

    // ----------------------------------------------------------------- fragments and activities

    /**
     * Replaces R.id.content_frame with a new fragment of toFragment, tagged with its class name;
     * the back-stack entry is named after fromFrag. Returns the commit id, or -1 without an
     * activity.
     */
    @JvmStatic
    fun showFragment(activity: Activity?, fromFrag: Fragment?, toFragment: FragmentEnum, addToBackStack: Boolean, extras: Bundle?): Int {
        // An enum value without a fragment instance gives -1, and nothing is shown.
        val frag = FragmentEnum.getNewObject(toFragment) ?: return -1
        // extras replace any arguments the new fragment already had.
        if (extras != null) frag.arguments = extras
        return showFragment(activity, fromFrag, frag, addToBackStack)
    }

    @JvmStatic
    fun showFragment(activity: Activity?, fromFrag: Fragment?, toFragment: FragmentEnum, addToBackStack: Boolean) {
        showFragment(activity, fromFrag, toFragment, addToBackStack, null)
    }

    @JvmStatic
    fun showFragment(activity: Activity?, fromFrag: Fragment?, fragment: Fragment, addToBackStack: Boolean, extras: Bundle?): Int {
        if (extras != null) fragment.arguments = extras
        return showFragment(activity, fromFrag, fragment, addToBackStack)
    }

    @JvmStatic
    fun showFragment(activity: Activity?, fromFrag: Fragment? = null, fragment: Fragment, addToBackStack: Boolean): Int {
        if (activity !is FragmentActivity) return -1
        // Transactions go through contentFragmentManager, so inside a navigation host they run in
        // the host's child manager.
        val ft = contentFragmentManager(activity).beginTransaction()
        // The fragment is tagged with its class name, which is what clearBackStackTillFragment
        // looks up later.
        ft.replace(R.id.content_frame, fragment, fragment.javaClass.name)
        if (addToBackStack && fromFrag != null) {
            // The back-stack entry is named after the fragment being left. Without fromFrag
            // nothing is added, even when addToBackStack is true.
            ft.addToBackStack(fromFrag.javaClass.name)
        }
        // commitAllowingStateLoss doesn't throw after the activity has saved its state, but the
        // change is lost if that state is restored. The returned id is negative when nothing went
        // on the back stack.
        return ft.commitAllowingStateLoss()
    }

    /**
     * The manager of the fragments shown in R.id.content_frame. Where content_frame hosts a
     * navigation graph (a NavHostFragment, whose own view has that id), fragments go inside it,
     * so the graph's NavController stays in place.
     */
    private fun contentFragmentManager(activity: FragmentActivity): FragmentManager {
        val host = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        return if (host is NavHostFragment) host.childFragmentManager else activity.supportFragmentManager
    }

    @JvmStatic
    fun clearBackStack(activity: Activity?) {
        if (activity !is FragmentActivity) return
        val fm = contentFragmentManager(activity)
        if (fm.backStackEntryCount > 0) {
            // Popping the oldest entry inclusively unwinds the whole back stack; an empty stack is
            // left alone.
            fm.popBackStack(fm.getBackStackEntryAt(0).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    @JvmStatic
    fun clearBackStackTillFragment(activity: Activity?, fragmentName: String?) {
        if (activity !is FragmentActivity) return
        val fm = contentFragmentManager(activity)
        // Acts only while a fragment tagged fragmentName is present. showFragment names each entry
        // after the fragment it left, so popping that name inclusively shows that fragment again.
        if (fm.findFragmentByTag(fragmentName) != null) {
            fm.popBackStackImmediate(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Without addToBackStack the target becomes the only activity of a new task. */
    @JvmStatic
    fun startActivity(activity: Activity?, activityClass: Class<*>, bundle: Bundle?, addToBackStack: Boolean) {
        if (activity == null) return
        val intent = Intent(activity, activityClass)
        if (bundle != null) intent.putExtras(bundle)
        // CLEAR_TASK takes effect only together with NEW_TASK. These flags replace any set earlier
        // on the intent.
        if (!addToBackStack) intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        activity.startActivity(intent)
    }

    @JvmStatic
    fun openAppSettings(ctx: Context) {
        // A package: Uri opens this app's own details page in system settings.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", ctx.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun requestPermissionIfNotGranted(activity: Activity, permissions: Array<String>) {
        // Only permissions not yet granted are requested. When all are granted, no dialog appears
        // and no result callback follows.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PermissionRequestCodeForHelper)
        }
    }

    private const val PermissionRequestCodeForHelper = 1201

    @JvmStatic
    fun createMsgShareIntent(ctx: Context?, attDetails: JSONObject?, title: String?, content: String?, isSent: Int) {
        // A null context shares nothing.
        if (ctx == null) return
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, title)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, content)
        createAttachmentShareIntent(sharingIntent, attDetails, isSent)
        val chooser = Intent.createChooser(sharingIntent, ctx.resources.getString(R.string.shareVia))
        // A non-activity context has no task of its own, so the chooser needs NEW_TASK.
        if (ctx !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(chooser)
    }

    private fun createAttachmentShareIntent(intent: Intent, attDetails: JSONObject?, isSent: Int) {
        if (attDetails == null) return
        val filePath: String
        // isSent 1 takes the file from the sent-documents folder by fileName. Any other value
        // builds fileId plus the display name's extension in the documents folder: fileId "88"
        // with "Report.pdf" gives "88.pdf".
        if (isSent == 1) {
            filePath = getSentDocumentDirectoryPath() + "/" + attDetails.optString("fileName")
        } else {
            val displayFileName = attDetails.optString("displayFileName")
            // A blank display name attaches nothing, and the share stays text only.
            if (displayFileName.trim().isEmpty()) return
            val ext = displayFileName.substringAfterLast('.', "")
            val fileToSend = attDetails.optString("fileId") + if (ext.isEmpty()) "" else ".$ext"
            filePath = getTenoImagesDirectoryPath() + "/" + fileToSend
        }
        val f = File(filePath)
        // A missing file leaves the intent as plain text with no stream.
        if (isFileExists(f)) {
            val mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(filePath))
            intent.type = mimetype ?: "*/*"
            // The content Uri carries the read-grant flag, so the receiving app can open the file.
            val uri = androidx.core.content.FileProvider.getUriForFile(context, context.packageName + ".provider", f)
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    // ----------------------------------------------------------------- account

    /** Removes every local trace of the account, then restarts at the login graph. */
    @JvmStatic
    fun deactivateUser(activity: Activity?) {
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            // The data is wiped before navigating, so the next screen starts with no session.
            clearApplicationData()
            goToDeactivationScreen(activity)
        } catch (e: Exception) {
            report(e)
        }
    }

    /** The deactivated-user screen of the main graph; without the main activity the app restarts. */
    @JvmStatic
    fun goToDeactivationScreen(activity: Activity?) {
        // MainActivity navigates inside its graph. Any other or null activity restarts the app
        // from that activity or from the application context.
        if (activity is MainActivity) activity.findNavController().navigate(R.id.action_global_userDeactivatedFragment)
        else restartApp(activity ?: context)
    }

    @JvmStatic
    fun deleteUser(activity: Activity?) {
        logoutUser(activity)
        // Set after logoutUser has cleared the preferences, so this flag survives the wipe.
        um.setHasCompletedDeleteAccountCycle(true)
    }

    @JvmStatic
    fun logoutUser(ctx: Context?) {
        try {
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
            clearApplicationData()
            restartApp(ctx ?: context)
        } catch (e: Exception) {
            report(e)
        }
    }

    private fun restartApp(ctx: Context) {
        val intent = Intent(ctx, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // CLEAR_TASK with NEW_TASK removes every activity of the old task before MainActivity
        // starts.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        ctx.startActivity(intent)
    }

    /**
     * Clears preferences, the chat database (TENO_DB.db), every entry of the app's data directory but lib, the
     * session's flags and the account and relation cached in memory, so the next user starts clean.
     */
    private fun clearApplicationData() {
        // Preferences are cleared first. The database is closed and deleted only if its file
        // exists.
        um.clearSharedPreferences()
        val f = context.getDatabasePath("TENO_DB.db")
        if (f.exists()) {
            // The open connection is closed before the file is deleted.
            AndroidSQLite.getInstatnce().close()
            context.deleteDatabase("TENO_DB.db")
        }
        // The cache folder's parent is the app's data directory. Every entry there except lib is
        // deleted, including folders such as files, shared_prefs and cache.
        context.cacheDir.parentFile?.listFiles()?.filter { it.name != "lib" }?.forEach { it.deleteRecursively() }
        // The in-memory session and caches are cleared last, so nothing read after the wipe comes
        // from the old account.
        AppSession.clear()
        AccountCacheManager.clear()
        RelationCacheManager.clear()
    }

    @JvmStatic
    fun clearExternalCacheDir() {
        // Null when external storage is unavailable.
        val dir = context.externalCacheDir ?: return
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }

    @JvmStatic
    fun getUserName(firstName: String?, lastName: String?): String {
        // Parts are trimmed, and null, empty or "null" parts are dropped: (" First ", "null")
        // gives "First", and two nulls give "".
        return listOfNotNull(firstName?.trim(), lastName?.trim()).filter { it.isNotEmpty() && it != "null" }.joinToString(" ")
    }

    @JvmStatic
    fun getUserName(): String = getUserName(um.firstName, um.lastName)

    @JvmStatic
    fun capitalize(inputString: String?): String {
        if (inputString.isNullOrEmpty()) return ""
        // Only the first character changes: "teacher" gives "Teacher", and "hELLO" gives "HELLO".
        return inputString.substring(0, 1).uppercase(Locale.getDefault()) + inputString.substring(1)
    }

    /** "5" and "A" give "5 A"; an empty division gives the standard alone. */
    @JvmStatic
    fun getDisplayClassName(standardName: String?, divisionName: String?): String {
        // Follows getUserName's rules, so a "null" or blank part is dropped too.
        return getUserName(standardName, divisionName)
    }

    /** Stores state, region and pin code from a profile response when present. */
    @JvmStatic
    fun saveStateRegionPincode(userDetails: JSONObject?) {
        if (userDetails == null) return
        // isValidJSONValue keeps empty and "null" values from overwriting what is stored.
        if (isValidJSONValue(userDetails, "state")) um.state = userDetails.optString("state")
        if (isValidJSONValue(userDetails, "region")) um.region = userDetails.optString("region")
        if (isValidJSONValue(userDetails, "pincode")) um.pincode = userDetails.optString("pincode")
    }

    @JvmStatic
    fun saveStateRegionPincode(userDetails: UserDetails?) {
        if (userDetails == null) return
        // Empty or null fields leave the stored value unchanged.
        if (!userDetails.state.isNullOrEmpty()) um.state = userDetails.state
        if (!userDetails.region.isNullOrEmpty()) um.region = userDetails.region
        if (!userDetails.pincode.isNullOrEmpty()) um.pincode = userDetails.pincode
    }

    @JvmStatic
    fun isParentProfileIncomplete(): Boolean {
        // Blank counts as missing; region is not required.
        return um.email.isNullOrBlank() || um.state.isNullOrBlank() || um.pincode.isNullOrBlank()
    }

    @JvmStatic
    fun isStudentProfileIncomplete(): Boolean {
        // A student needs everything a parent does, plus a date of birth.
        return isParentProfileIncomplete() || um.dob.isNullOrBlank()
    }

    /** The user's subtitle in chat: the role, and the school for staff. */
    @JvmStatic
    fun getSubtitleByUserId(userId: String?, roleId: Int): String {
        val role = RoleType.getRoleType(roleId)
        // An unknown roleId gives an empty subtitle. A known one gives the capitalized role value,
        // e.g. "Teacher".
        var subtitle = if (role == null) "" else capitalize(role.value)
        val info = if (userId == null) null else UserMaster.getUserInfo(userId)
        // Only a parent whose user info has a non-empty childName becomes "Parent of <child>". A
        // null userId skips the lookup.
        if (role == RoleType.parent && info != null) {
            val child = info.optString("childName")
            if (child.isNotEmpty()) subtitle = "Parent of $child"
        }
        return subtitle
    }

    /** Sends the profile changes as edit-user-profile, with the children's data when given. */
    @JvmStatic
    fun updateUserDetails(details: JSONObject, childrenDetails: JSONArray?) {
        try {
            val command = JSONObject()
            command.put("command", "edit-user-profile")
            command.put("userId", um.userId)
            val keys = details.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Keys from details are copied after command and userId, so a same-named key in
                // details replaces those values.
                command.put(key, details.get(key))
            }
            if (childrenDetails != null) command.put("childrenDetails", childrenDetails)
            command.put("callFrom", "Helper")
            val map = HashMap<String, String>()
            map["command"] = command.toString()
            ServiceRequestManager("edit-user-profile", TenoUrls.TENO_JAVA_SERVICE, map,
                    com.lanrodor.commons.network.api.ResponseHandlers().UserDetailsSync()).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    @JvmStatic
    fun updateSchoolDetails(details: JSONObject) {
        try {
            val command = JSONObject()
            command.put("command", "update-school-details")
            command.put("schoolId", um.schoolId)
            command.put("schoolDetails", details)
            val map = HashMap<String, String>()
            map["command"] = command.toString()
            ServiceRequestManager("update-school-details", TenoUrls.TENO_JAVA_SERVICE, map,
                    com.lanrodor.commons.network.api.ResponseHandlers().UpdateSchoolDetailsResponseHandler()).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    @JvmStatic
    fun sendLastLoginToServer() {
        // Without a logged-in user id, nothing is sent.
        val userId = um.userId ?: return
        try {
            val body = JSONObject()
            body.put("userId", userId)
            // The device's ANDROID_ID and the app version code go along with the login time in
            // milliseconds.
            body.put("deviceId", getUdid())
            body.put("appVersionCode", getAppVersionCode())
            body.put("lastLogin", System.currentTimeMillis())
            // The path is SET_LAST_LOGIN + userId + "/last-login". There are no form parameters,
            // and the empty handler ignores the reply.
            val manager = StringRequestManager(Request.Method.POST, TenoUrls.SET_LAST_LOGIN + userId + "/last-login", null,
                    object : AbstractTaskResponseHandler() {})
            // The JSON body is set on the request after construction, before it is queued.
            manager.volleyStringRequest.setBody(body)
            manager.makeRequest("last-login")
        } catch (e: JSONException) {
            ErrorReportProvider.logError(e)
        }
    }

    /**
     * Reads the enable-payment stages of the school (stagesRequired) or only the payment flag,
     * stores them, and broadcasts "stagesFetched".
     */
    @JvmStatic
    fun checkIfPaymentEnabled(stagesRequired: Boolean) {
        try {
            val command = JSONObject()
            command.put("command", "get-payment-stages")
            command.put("userId", um.userId)
            command.put("schoolId", um.schoolId)
            // stagesRequired is sent to the server too, and the same flag decides below whether
            // stages are stored.
            command.put("stagesRequired", stagesRequired)
            val map = HashMap<String, String>()
            map["command"] = command.toString()
            ServiceRequestManager("get-payment-stages", TenoUrls.TENO_JAVA_SERVICE, map, object : AbstractTaskResponseHandler() {
                override fun serviceSuccessResponse(tag: String?, response: String?) {
                    super.serviceSuccessResponse(tag, response)
                    try {
                        // A null reply parses as {}, so the payment flag becomes false and no
                        // stages are stored.
                        val json = JSONObject(response ?: "{}")
                        val bundle = Bundle()
                        bundle.putString("action", "stagesFetched")
                        val enabled = json.optBoolean("isPaymentEnabled")
                        // Stored before the broadcast, so receivers reading UserManager see the
                        // new value.
                        um.setBooleanValue("isPaymentEnabled", enabled)
                        bundle.putBoolean("isPaymentEnabled", enabled)
                        if (stagesRequired) storeStages(json, bundle)
                        // Sent as the default "updateUi" action, with "action" = "stagesFetched"
                        // in the extras.
                        broadcastData(bundle)
                    } catch (e: JSONException) {
                        ErrorReportProvider.logError(e)
                    }
                }
            }).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    private fun storeStages(json: JSONObject, bundle: Bundle) {
        // Only keys present in the reply are stored and broadcast; absent stages keep their
        // earlier value.
        for (key in arrayOf("isStage1Complete", "isStage2Complete", "isStage3Complete")) {
            if (json.has(key)) {
                um.setBooleanValue(key, json.optBoolean(key))
                bundle.putBoolean(key, json.optBoolean(key))
            }
        }
        if (isValidJSONValue(json, "businessFilingStatus")) {
            um.setValue("businessFilingStatus", json.optString("businessFilingStatus"))
        }
    }

    /** Sends one enable-payment stage and broadcasts "stagesUpdated" once the server stored it. */
    @JvmStatic
    fun submitStagesOfPayment(stage: JSONObject, activity: Activity?) {
        try {
            val command = JSONObject()
            command.put("command", "update-payment-stages")
            command.put("userId", um.userId)
            command.put("schoolId", um.schoolId)
            command.put("stage", stage)
            val map = HashMap<String, String>()
            map["command"] = command.toString()
            ServiceRequestManager("update-payment-stages", TenoUrls.TENO_JAVA_SERVICE, map, object : AbstractTaskResponseHandler() {
                override fun serviceSuccessResponse(tag: String?, response: String?) {
                    super.serviceSuccessResponse(tag, response)
                    val bundle = Bundle()
                    bundle.putString("action", "stagesUpdated")
                    try {
                        // An unparsable reply still broadcasts "stagesUpdated", only without stage
                        // extras.
                        storeStages(JSONObject(response ?: "{}"), bundle)
                    } catch (e: JSONException) {
                        ErrorReportProvider.logError(e)
                    }
                    broadcastData(bundle)
                }
            }).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    /** Remote Config "ait_available_for": standards with the test series ("all" or empty: every one). */
    @JvmStatic
    fun setAvailabilityOfTestSeries() {
        try {
            val availableFor = FirebaseRemoteConfig.getInstance().getString("ait_available_for").trim()
            val standard = um.selectedChildStandard
            // Empty or "all" in any case makes the series available. Otherwise the child's
            // standard must be one of the comma-separated entries: "5, 6,7" with standard "6" is
            // available, and a null standard is not.
            val available = availableFor.isEmpty() || availableFor.equals("all", true) ||
                    (standard != null && availableFor.split(",").any { it.trim().equals(standard, true) })
            um.setTestSeriesAvailable(available)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    /** Diary videos are fetched again after a reset: the stored flag is cleared. */
    @JvmStatic
    fun updateVideoForDiaryResetFlag() {
        // Only the first call finds the flag unset and zeroes lastDiarySyncTime; every later call
        // does nothing.
        if (um.getBooleanValue("isVideoForDiaryReset") != true) {
            um.setLongValue("lastDiarySyncTime", 0L)
            um.setBooleanValue("isVideoForDiaryReset", true)
        }
    }

    @JvmStatic
    fun getForceUpgradeData() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("command", "check-for-force-upgrade")
            jsonObject.put("loggedInUserId", um.userId)
            jsonObject.put("deviceType", "android")
            // The installed version code goes with the request; ForceUpgradeResponseHandler deals
            // with the reply.
            jsonObject.put("currentVersion", getAppVersionCode())
            jsonObject.put("callFrom", "Main Activity")
            val map = HashMap<String, String>()
            map["command"] = jsonObject.toString()
            ServiceRequestManager("check-for-force-upgrade", TenoUrls.TENO_JAVA_SERVICE, map, ForceUpgradeResponseHandler()).execute()
        } catch (e: Exception) {
            report(e)
        }
    }

    @JvmStatic
    fun sendInviteInstructionOrRequestCallBack(serviceCommand: String) {
        try {
            // Sent when the config has no showInviteBtn entry or holds true; false or null skips
            // the request.
            if (!ConfigSettings.contains("showInviteBtn") || ConfigSettings.getBooleanValue("showInviteBtn") == true) {
                val command = JSONObject()
                command.put("command", serviceCommand)
                // Values are read raw from UserManager by key.
                command.put("userId", um.getValue("userId"))
                command.put("phone", um.getValue("phone"))
                command.put("countryCode", um.getValue("countryCode"))
                val map = HashMap<String, String>()
                map["command"] = command.toString()
                ServiceRequestManager(serviceCommand, TenoUrls.TENO_JAVA_SERVICE, map, object : AbstractTaskResponseHandler() {}).execute()
            }
        } catch (e: JSONException) {
            ErrorReportProvider.logError(e)
        }
    }

    // ----------------------------------------------------------------- analytics

    @JvmStatic
    fun LogFirebaseEvent(eventName: String?, bundle: Bundle?) {
        if (eventName == null) return
        try {
            val analytics = FirebaseAnalytics.getInstance(context)
            // Collection is switched on before every event, overriding any earlier setting.
            analytics.setAnalyticsCollectionEnabled(true)
            analytics.logEvent(eventName, bundle)
        } catch (e: Exception) {
            Log.w(TAG, "analytics: " + e.message)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun firebaseTagEvents(eventLabel: String?, eventCategory: String?, eventAction: String?, groupId: String? = "", groupName: String? = "") {
        val bundle = Bundle()
        bundle.putString("eventCategory", eventCategory)
        bundle.putString("eventAction", eventAction)
        // Profile fields are added only for a logged-in user, and the group name and counts only
        // when a groupId is given.
        if (um.isLoggin) {
            bundle.putString("role", um.type)
            bundle.putString("schoolName", um.getValue("schoolName"))
            bundle.putString("schoolId", um.getValue("schoolId"))
            bundle.putString("userId", um.userId)
            if (!groupId.isNullOrEmpty()) {
                bundle.putString("groupName", groupName)
                bundle.putInt("subscribersCount", GroupMaster.getSubscriberCount(groupId))
                bundle.putInt("ownersCount", GroupMaster.getOwnerCount(groupId))
            }
        }
        // eventLabel becomes the event name; a null label logs nothing.
        LogFirebaseEvent(eventLabel, bundle)
    }

    @JvmStatic
    fun createAnalyticsEvent(eventLabel: String?, eventCategory: String?, eventAction: String?) {
        val bundle = Bundle()
        bundle.putString("eventCategory", eventCategory)
        bundle.putString("eventAction", eventAction)
        bundle.putString("eventLabel", eventLabel)
        // Here the category is the event name and the label travels in the bundle. A null category
        // logs as "event".
        LogFirebaseEvent(eventCategory ?: "event", bundle)
    }

    @JvmStatic
    fun googleAnalyticsStart(screenName: String?) {
        val bundle = Bundle()
        // Logged as Firebase's standard screen_view event with the screen name.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        LogFirebaseEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    @JvmStatic
    fun googleAnalyticsStop(activity: Activity?) {
        // Only writes a debug log line.
        Log.d(TAG, "screen stopped: " + activity?.javaClass?.simpleName)
    }

    @JvmStatic
    fun logReferrerRegistrationEvent() {
        logReferrerEvent("ReferrerRegistration")
    }

    @JvmStatic
    fun logReferrerLoginEvent() {
        logReferrerEvent("ReferrerLogin")
    }

    private fun logReferrerEvent(event: String) {
        try {
            val referrer = ConfigSettings.getValue("referrer")
            val bundle = Bundle()
            if (um.isLoggin) {
                bundle.putString("role", um.type)
                bundle.putString("schoolName", um.getValue("schoolName"))
                bundle.putString("schoolId", um.getValue("schoolId"))
                bundle.putString("userId", um.userId)
            }
            // The stored referrer is sent even when the user is not logged in.
            bundle.putString("referrer", referrer)
            LogFirebaseEvent(event, bundle)
        } catch (e: Exception) {
            report(e)
        }
    }

    @JvmStatic
    fun tagCleverTapEvent(eventName: String?, eventParams: Map<String, Any?>?) {
        if (eventName == null) return
        try {
            // Without a default CleverTap instance, nothing is sent.
            val api = CleverTapAPI.getDefaultInstance(context) ?: return
            // The caller's map is copied into a new HashMap before it is handed on.
            if (eventParams == null) api.pushEvent(eventName) else api.pushEvent(eventName, HashMap<String, Any?>(eventParams))
        } catch (e: Exception) {
            Log.w(TAG, "CleverTap: " + e.message)
        }
    }

    @JvmStatic
    fun pushProfileUpdateToCleverTap(profile: Map<String, Any?>?) {
        if (profile == null) return
        try {
            CleverTapAPI.getDefaultInstance(context)?.pushProfile(HashMap<String, Any?>(profile))
        } catch (e: Exception) {
            Log.w(TAG, "CleverTap: " + e.message)
        }
    }

    @JvmStatic
    fun pushNewSchoolRoleToCleverTap() {
        val profile = HashMap<String, Any?>()
        profile["Role"] = um.type
        profile["School Id"] = um.schoolId
        profile["School Name"] = um.getValue("schoolName")
        pushProfileUpdateToCleverTap(profile)
    }

    @JvmStatic
    fun tagOnRegisterEventForCleverTap(type: String?) {
        val params = HashMap<String, Any?>()
        params["Role"] = type
        params["School Id"] = um.schoolId
        tagCleverTapEvent("Registered", params)
        // The same role and school values go out both as a "Registered" event and as a profile
        // update.
        pushProfileUpdateToCleverTap(params)
    }

    // ----------------------------------------------------------------- device and app

    /** The older screens' Android version check. */
    @JvmStatic
    fun getAndroidVersion_INT(): Int = Build.VERSION.SDK_INT

    /** True if any of ( ) ~ # @ * + % { } < > [ ] | " _ ^ appears. */
    @JvmStatic
    fun containsIllegals(toExamine: String): Boolean = Regex("[()~#@*+%{}<>\\[\\]|\"_^]").containsMatchIn(toExamine)

    @JvmStatic
    fun validateLastName(lastName: String): Boolean = lastName.matches(Regex("[a-zA-z]+([ '-][a-zA-Z]+)*"))

    /**
     * Starts at most one two-hour repeating check (isSyncScheduled is never cleared) that asks the sync adapter for a
     * refresh when no sync is active or pending and the last one is two hours old.
     */
    @JvmStatic
    fun scheduleSync() {
        val um = UserManager.getInstance()
        if (um.getBooleanValue("isSyncScheduled") == true) return
        um.setBooleanValue("isSyncScheduled", true)
        // The check runs at once, then every SyncAccountManager.SYNC_FREQUENCY seconds on its own
        // thread.
        java.util.concurrent.Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate({
            val account = SyncAccountManager.getAccount()
            val authority = "com.pelvovik.teno.syncadapter"
            // A sync already running or queued for the adapter's authority skips this tick.
            if (!ContentResolver.isSyncActive(account, authority) && !ContentResolver.isSyncPending(account, authority)) {
                val now = System.currentTimeMillis()
                // 7,200,000 ms is two hours. After a last sync at 10:00, a tick at 11:30 does
                // nothing and one at 12:00 triggers.
                if (now - um.getLongValue("lastSyncTime") >= 7200000) {
                    // The time is stamped before the refresh is requested, so a later tick sees it
                    // even if the sync has not started.
                    um.setLongValue("lastSyncTime", now)
                    SyncAccountManager.TriggerRefresh()
                }
            }
        }, 0, SyncAccountManager.SYNC_FREQUENCY, TimeUnit.SECONDS)
    }

    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        // A network that is still connecting counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }

    @JvmStatic
    fun isMyServiceRunning(serviceClass: Class<*>, ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        @Suppress("DEPRECATION")
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            // Matched by class name. Since API 26 (O) the system lists only this app's own
            // services, which covers any class of this app.
            if (serviceClass.name == service.service.className) return true
        }
        return false
    }

    @JvmStatic
    fun getAppVersionName(): String {
        return try {
            // A null versionName becomes "". A failed lookup is reported and also gives "".
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            report(e)
            ""
        }
    }

    @JvmStatic
    fun getAppVersionCode(): Int {
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            // -1 marks a failed lookup.
            report(e)
            -1
        }
    }

    @JvmStatic
    fun getUdid(): String {
        return try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
            ""
        }
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getSerialNumber(): String {
        @Suppress("DEPRECATION")
        val serial = Build.SERIAL
        // When the serial is empty or reads as Build.UNKNOWN, ANDROID_ID from getUdid is used
        // instead.
        return if (serial.isNullOrEmpty() || serial == Build.UNKNOWN) getUdid() else serial
    }

    @JvmStatic
    fun getIPAddress(ctx: Context): String {
        val wm = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION")
        return Formatter.formatIpAddress(wm.connectionInfo.ipAddress)
    }

    /** The calling code ("91") for the SIM or network country, from assets/countrycode.properties. */
    @JvmStatic
    fun getCountryForDevice(): String {
        var strCountry = ""
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val properties = Properties()
            // The properties file maps country codes to calling codes. A missing file or any
            // telephony error is logged and leaves "".
            context.assets.open("countrycode.properties").use { properties.load(it) }
            val simCountry = tm.simCountryIso
            // The SIM's two-letter ISO code, upper-cased ("in" becomes "IN"), is the properties
            // key. Without it, non-CDMA phones try the network's code, and CDMA phones return "".
            if (simCountry != null && simCountry.length == 2) {
                strCountry = properties.getProperty(simCountry.uppercase(Locale.US)) ?: ""
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountry = tm.networkCountryIso
                if (!networkCountry.isNullOrEmpty()) {
                    strCountry = properties.getProperty(networkCountry.uppercase(Locale.US)) ?: ""
                }
            }
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return strCountry
    }

    @JvmStatic
    fun getInstalledPackageInfo(packageName: String?): PackageInfo? {
        if (packageName == null) return null
        return try {
            // An uninstalled package, or one hidden by package visibility rules, gives null.
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    /** Registers a receiver of this app's own broadcasts: not exported, where API 26 and up take that flag. */
    @JvmStatic
    fun registerAppReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        else context.registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun getAddressFromCoordinates(location: Location?): String? {
        if (location == null) return null
        return try {
            @Suppress("DEPRECATION")
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
            // Only the first match is asked for; no match gives null.
            val address = addresses?.firstOrNull() ?: return null
            address.getAddressLine(0)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
            null
        }
    }

    @JvmStatic
    fun cancelNotification(ctx: Context, notifyId: Int) {
        (ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notifyId)
    }

    /** Four daily unread-message reminders (06, 12, 16 and 20 h), set once. */
    @JvmStatic
    fun setUnreadAlertTimer() {
        if (um.getBooleanValue("isUnreadAlertTimerSet") == true) return
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        for (hour in intArrayOf(6, 12, 16, 20)) {
            // Each hour is its own request code, so the four PendingIntents don't replace one
            // another.
            val pendingIntent = PendingIntent.getBroadcast(context, hour, Intent("unreadMessageAlertTimer"),
                    PendingIntent.FLAG_IMMUTABLE)
            val cal = Calendar.getInstance()
            // An hour already reached today starts tomorrow. At 13:30, the 6 and 12 alarms start
            // the next day, while the 16 and 20 ones start today.
            if (cal.get(Calendar.HOUR_OF_DAY) >= hour) cal.add(Calendar.DAY_OF_YEAR, 1)
            cal.set(Calendar.HOUR_OF_DAY, hour)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            // RTC alarms don't wake the device, and inexact repeating lets the system shift them
            // to batch work.
            alarmManager.setInexactRepeating(AlarmManager.RTC, cal.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        }
        // Set only after all four alarms are scheduled.
        um.setBooleanValue("isUnreadAlertTimerSet", true)
    }

    // ----------------------------------------------------------------- broadcasts and notifications

    @JvmStatic
    fun broadcastData(data: Bundle?): Boolean = broadcastData("updateUi", data)

    @JvmStatic
    fun broadcastData(action: String?, data: Bundle?): Boolean {
        // A null action falls back to "updateUi". The result tells whether any local receiver got
        // the intent.
        val intent = Intent(action ?: "updateUi")
        // The extras are copied in, so later changes to the bundle don't reach the intent.
        if (data != null) intent.putExtras(data)
        return LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun targetFragmentForRole(isOwner: Boolean): String {
        val type = um.type
        // A teacher or school who owns the group opens its own group list; everyone else opens
        // GROUPlIST. The screen travels as its enum ordinal in text, so reordering FragmentEnum
        // changes which screen a notification opens.
        return when {
            "teacher" == type && isOwner -> FragmentEnum.GROUP_LIST_TEACHER.ordinal.toString()
            "school" == type && isOwner -> FragmentEnum.GROUP_LIST_SCHOOL.ordinal.toString()
            else -> FragmentEnum.GROUPlIST.ordinal.toString()
        }
    }

    @JvmStatic
    fun createNewMessageNotification(messageDetails: MutableMap<String, String>) {
        try {
            val groupId = messageDetails["groupId"]
            // A missing type counts as a group message.
            val type = messageDetails["type"] ?: ""
            val isChat = MessageType.ONE_TO_ONE_MESSAGE.strValue == type
            val contentTitle = if (isChat) getSenderName(messageDetails) else messageDetails["groupName"]
            // One-to-one chats and groups use separate notification ids.
            val notificationId = if (isChat) 3 else 1
            var isOwner = true
            if (groupId != null) {
                // A non-numeric groupId throws here and is reported, and no notification is shown.
                val groupDetails = GroupMaster.getGroupDetailsById(Integer.valueOf(groupId))
                var authorizedSenders = ""
                if (groupDetails != null && groupDetails.length() > 0) {
                    authorizedSenders = groupDetails.optString("authorizedSenders")
                    messageDetails["groupName"] = groupDetails.optString("groupName")
                }
                // The user counts as an owner when the user id appears in the group's
                // authorizedSenders text. A null user id is searched as "-".
                isOwner = authorizedSenders.contains(um.userId ?: "-")
            }
            messageDetails["action"] = "pushNotification"
            // The chat the tap opens: the sender, or the group (NotificationClickHandler reads "ids").
            messageDetails["ids"] = JSONArray().put(if (isChat) messageDetails["createdBy"] else groupId).toString()
            messageDetails["targetFragment"] = targetFragmentForRole(isOwner)
            val category = if (isChat) NotificationCategory.ONE_TO_ONE_CHAT else NotificationCategory.GROUP_CHAT
            GenerateNotification(category.channelId, contentTitle, messageDetails["description"], notificationId,
                    MainActivity::class.java, messageDetails).execute(null, null)
        } catch (e: Exception) {
            report(e)
        }
    }

    @JvmStatic
    fun createNewMessageNotification(messageObj: JSONObject) {
        try {
            val details = HashMap<String, String>()
            val keys = messageObj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Every value is stored as its text, so nested objects become JSON strings and
                // JSON null becomes "null".
                details[key] = messageObj.get(key).toString()
            }
            createNewMessageNotification(details)
        } catch (e: Exception) {
            report(e)
        }
    }

    private fun getSenderName(messageDetails: Map<String, String>): String {
        val senderId = messageDetails["createdBy"] ?: return ""
        val sender = UserMaster.getUserInfo(senderId) ?: return ""
        // An unknown sender gives an empty title.
        return getUserName(sender.optString("firstName"), sender.optString("lastName"))
    }

    @JvmStatic
    fun createNewMsgNotification(messageDetails: MutableMap<String, String>, groupDetails: JSONObject?) {
        try {
            var authorizedSenders = ""
            if (groupDetails != null && groupDetails.length() > 0) {
                authorizedSenders = groupDetails.optString("authorizedSenders")
                messageDetails["groupName"] = groupDetails.optString("groupName")
                messageDetails["groupId"] = groupDetails.optString("groupId")
            }
            messageDetails["action"] = "pushNotification"
            messageDetails["targetFragment"] = targetFragmentForRole(authorizedSenders.contains(um.userId ?: "-"))
            GenerateNotification(NotificationCategory.GROUP_CHAT.channelId, messageDetails["groupName"], messageDetails["description"], 1,
                    MainActivity::class.java, messageDetails).execute(null, null)
        } catch (e: Exception) {
            report(e)
        }
    }

    /** A notification for a deleted group (none for chat rooms). */
    @JvmStatic
    fun generateDeleteGrpNotofication(jsonObject: JSONObject) {
        try {
            val title = jsonObject.getString("groupName")
            // A missing key or a non-numeric type id throws and is reported instead of notifying.
            val groupTypeId = jsonObject.getString("groupTypeId").toInt()
            if (GroupType.chatRoom.groupTypeValue != groupTypeId) {
                val map = HashMap<String, String>()
                map["targetFragment"] = targetFragmentForRole(true)
                GenerateNotification(NotificationCategory.GROUP_CHAT.channelId, title, "Group $title is deleted by school.",
                        System.currentTimeMillis().toInt(), MainActivity::class.java, map).execute(null, null)
            }
        } catch (e: Exception) {
            report(e)
        }
    }

    /** The blurred thumbnail of a group message is fetched in the background. */
    @JvmStatic
    fun runThumbnailDownloadService(message: GroupChatEntity?) {
        if (message == null) return
        enqueueThumbnail(message.groupId, message.id)
    }

    @JvmStatic
    fun runThumbnailDownloadService(messageObj: JSONObject?) {
        if (messageObj == null) return
        // A message without primaryKey queues nothing.
        val primaryKey = messageObj.optLong("primaryKey", -1L)
        if (primaryKey == -1L) return
        enqueueThumbnail(messageObj.optString("groupId"), primaryKey)
    }

    private fun enqueueThumbnail(groupId: String?, primaryKey: Long) {
        try {
            // The worker reads groupId and primaryKey from its input data.
            val data = Data.Builder().putString("groupId", groupId).putLong("primaryKey", primaryKey).build()
            val request = OneTimeWorkRequest.Builder(GroupMediaThumbnailDownloadService::class.java).setInputData(data).build()
            WorkManager.getInstance(context).enqueue(request)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    // ----------------------------------------------------------------- chat and groups

    @JvmStatic
    fun deleteMsgFromDB(primaryKey: String?) {
        try {
            // The same id deletes the message row and every attachment row that points to it.
            val args = arrayOf(primaryKey)
            val rowId = AndroidSQLite.getInstatnce().delete("messages", "id = ?", args)
            val attRowId = AndroidSQLite.getInstatnce().delete("attachments", "messageId = ?", args)
            if (rowId == -1 || attRowId == -1) throw Exception("Delete Failed")
        } catch (e: Exception) {
            report(e)
        }
    }

    @JvmStatic
    fun unSubscribeToGroup(grpId: Int, handler: TenoBaseResponseHandler) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("command", "unsubscribe-groups")
            jsonObject.put("userId", um.userId)
            // The list travels as the text "[5]" for group 5, not as a JSON array.
            jsonObject.put("groupList", "[$grpId]")
            jsonObject.put("callFrom", "deleteOrUnsubscribeGroup , Helper")
            val map = HashMap<String, String>()
            map["command"] = jsonObject.toString()
            ServiceRequestManager("unsubscribe-groups", TenoUrls.TENO_JAVA_SERVICE, map, handler).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    @JvmStatic
    fun deleteGroup(groupId: String?, handler: TenoBaseResponseHandler) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("command", "delete-group")
            jsonObject.put("groupId", groupId)
            jsonObject.put("modifiedBy", um.userId)
            jsonObject.put("callFrom", "deleteOrUnsubscribeGroup , Helper")
            val map = HashMap<String, String>()
            map["command"] = jsonObject.toString()
            ServiceRequestManager("delete-group", TenoUrls.TENO_JAVA_SERVICE, map, handler).execute()
        } catch (e: JSONException) {
            report(e)
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun isAuthorizedToSendMessage(ownersList: JSONArray): Boolean {
        // Without a logged-in user the answer is false. A non-numeric user id throws
        // NumberFormatException.
        val loggedInId = (um.userId ?: return false).toInt()
        for (i in 0 until ownersList.length()) {
            if (ownersList.getInt(i) == loggedInId) return true
        }
        return false
    }

    /** Creator id to "first last" for the messages of a group. */
    @JvmStatic
    fun generateIdMap(groupId: String?): Map<Int, String> {
        // A null id gives an empty map without touching the database.
        if (groupId == null) return HashMap()
        return idMap("group_id=? AND created_by IS NOT NULL", groupId)
    }

    /** Creator id to "first last" for the messages of a one-to-one chat. */
    @JvmStatic
    fun generateIdMap(chatId: Int?): Map<Int, String> {
        if (chatId == null) return HashMap()
        return idMap("chat_id=? AND created_by IS NOT NULL", chatId.toString())
    }

    private fun idMap(selection: String, arg: String): Map<Int, String> {
        val nameMap = HashMap<Int, String>()
        val db = AndroidSQLite.getInstatnce()
        try {
            val creators = ArrayList<String>()
            // Distinct creators only: the query is grouped by created_by.
            db.query(true, "messages", arrayOf("created_by"), selection, arrayOf(arg), "created_by", null, null, null).use { c ->
                while (c.moveToNext()) creators.add(c.getString(0))
            }
            // With no creators, the empty map is returned, which also keeps makePlaceholders from
            // being called with 0.
            if (creators.isEmpty()) return nameMap
            val query = "select userId,firstName,lastName from user_master where userId IN (" + makePlaceholders(creators.size) + ")"
            // If fewer local users match than there are creators, UserMaster is asked for every
            // creator's details. The same query then runs again to build the map.
            var count = db.rawQuery(query, creators.toTypedArray()).use { it.count }
            if (count < creators.size) {
                val ids = JSONArray()
                creators.forEach { ids.put(it) }
                UserMaster.getUserDetails(ids, "generateIdMap")
            }
            db.rawQuery(query, creators.toTypedArray()).use { c ->
                while (c.moveToNext()) {
                    // Names are joined as raw text, so a NULL last name reads as "First null".
                    nameMap[c.getInt(0)] = c.getString(1) + " " + c.getString(2)
                }
            }
        } catch (e: Exception) {
            report(e)
        }
        return nameMap
    }

    @JvmStatic
    fun handleStatusUpdateOfMessages(groupId: Int) {
        // Nothing happens when the group has no unread messages.
        val unread = MessageMaster.getUnreadMessageIds(groupId)
        if (unread.isNotEmpty()) {
            // The unread ids are marked read first, then added to the group's pending read list.
            // The whole pending list is then sent, so ids left from earlier calls go too.
            SyncHelper.updateMessagesStatusAsRead(groupId, unread)
            GroupMaster.addReadMessageIds(groupId, unread)
            val readIds = getListFromJsonArray(GroupMaster.getReadMessageIds(groupId))
            if (readIds.isNotEmpty()) {
                val groupMap = HashMap<Int, List<Int>>()
                groupMap[groupId] = readIds
                SyncHelper.markGroupMessagesAsRead(groupMap)
            }
        }
    }

    @JvmStatic
    fun getGroupsWithDesynchronizedMessageReadStatus(): MutableMap<Int, List<Int>> {
        val result = HashMap<Int, List<Int>>()
        try {
            // Only groups whose pending read list is neither NULL nor "[]" are read.
            AndroidSQLite.getInstatnce().rawQuery(
                    "select group_id, read_message_ids from groups where read_message_ids IS NOT NULL AND read_message_ids != '[]'", null)?.use { c ->
                while (c.moveToNext()) {
                    try {
                        val ids = c.getString(1) ?: continue
                        val list = getListFromJsonArray(JSONArray(ids))
                        if (list.isNotEmpty()) result[c.getInt(0)] = list
                    } catch (e: Exception) {
                        report(e)
                    }
                }
            }
        } catch (e: Exception) {
            report(e)
        }
        return result
    }

    @JvmStatic
    fun getAllowReply(groupId: String?): Boolean {
        if (groupId == null) return false
        try {
            AndroidSQLite.getInstatnce().query("groups", arrayOf("allow_reply"), "group_id=?", arrayOf(groupId), null, null, null)?.use { c ->
                if (c.moveToFirst()) return c.getInt(0) == 1
            }
        } catch (e: Exception) {
            report(e)
        }
        return false
    }

    @JvmStatic
    fun getGroupType(groupId: String?): String {
        val type = um.type
        // Parents, students and a null groupId always get "Subscribers". For other roles, groupId
        // must be numeric.
        if (type.equals(RoleType.parent.value, true) || type.equals(RoleType.student.value, true) || groupId == null) {
            return "Subscribers"
        }
        // A group with any subscriber in UserGroup reads "Subscribers"; otherwise it reads
        // "Owners".
        return if (UserGroup.getSubscriberCount(groupId.toInt()) > 0) "Subscribers" else "Owners"
    }

    @JvmStatic
    fun getChangedGroupNameIfRequired(grpName: String?): String {
        val name = grpName ?: return ""
        val role = um.type
        return when {
            // The name is matched case-insensitively, but the role must match exactly.
            role == "student" && name.equals("All Students", true) -> "Principal's Desk"
            role == "parent" && name.equals("All Parents", true) -> "Principal's Desk"
            else -> name
        }
    }

    /**
     * Stores the chat row for the other user of a chat; true when a new row was made. A newer
     * chat id or activity time updates the row.
     */
    @JvmStatic
    @JvmOverloads
    fun createOrUpdateChatDetails(chatId: Int, initiatedBy: Int, messageClickedUser: Int, lastActivityTime: Long?, entry: Long? = null): Boolean {
        // Without a logged-in user id this returns false; a non-numeric one throws.
        val loggedInUserId = (um.userId ?: return false).toInt()
        // This picks the other party. Logged in as 10, (initiatedBy 10, clicked 20) gives 20, and
        // (initiatedBy 30, clicked 10) gives 30.
        val chatUserId = if (loggedInUserId == initiatedBy) messageClickedUser else initiatedBy
        val chatDetails = ChatMaster.getChatDetailsByUserId(chatUserId)
        if (chatDetails == null) {
            ChatMaster.insertChatEntry(chatId, chatUserId, entry, lastActivityTime)
            return true
        }
        // A known user is updated only for a larger chat id or when an activity time is given;
        // either way the result is false.
        if (chatId > chatDetails.optInt("chatId") || lastActivityTime != null) {
            ChatMaster.updateChatEntryByUserId(chatId, chatUserId, null, null, null, lastActivityTime)
        }
        return false
    }

    /** A chat message whose predecessor isn't stored fetches that predecessor first. */
    @JvmStatic
    fun getPreviousChatMsgIfRequiredByToken(response: JSONObject?) {
        val previous = response?.optString("previousMessageToken") ?: return
        // optString yields "null" for a JSON null, so that text is treated as no token.
        if (previous.isNotEmpty() && previous != "null" && !MessageMaster.checkIfMessageExistsByToken(previous)) {
            SyncHelper.getChatMsgByMsgToken(previous, "getPreviousChatMsgIfRequiredByToken")
        }
    }

    /** Applies the allow/block of one user's replies when the server time is newer. */
    @JvmStatic
    fun processAllowBlockAll(userId: Int, isAllowReply: Boolean, modifiedTime: Long) {
        val chat = ChatMaster.getChatDetailsByUserId(userId)
        // With no chat row or no blockTime, the stored time is 0, so any non-negative server time
        // applies.
        val stored = chat?.optLong("blockTime", 0L) ?: 0L
        if (modifiedTime >= stored) {
            // An empty chat row with chat id 0 is created first, so the update has a row to
            // change.
            if (chat == null) ChatMaster.insertChatEntry(0, userId, null, null)
            // Allowing replies stores 0; blocking stores 1.
            ChatMaster.updateChatEntryByUserId(userId, null, if (isAllowReply) 0 else 1, modifiedTime, null)
        }
    }

    /** Stores the "block all" switch when the server accepted it (error code 0) and it is newer. */
    @JvmStatic
    fun setAllowBlockAllIfValid(errorCode: Int, newModifiedTime: Long, oldModifiedTime: Long): Boolean {
        if (errorCode == 0 && newModifiedTime >= oldModifiedTime) {
            um.setAllowBlockAllTime(newModifiedTime)
            // This toggles rather than sets, so each accepted change must reach here exactly once.
            um.setBlockAll(!um.blockAll)
            return true
        }
        return false
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun getUserDetails(userIds: JSONArray, callFrom: String?) {
        UserMaster.getUserDetails(userIds, callFrom)
    }

    /** Wipes the cached chats and groups after a server-side reset, then syncs them again. */
    @JvmStatic
    @Throws(JSONException::class)
    fun resetData(lastResetTime: Long) {
        // user_feeds is left out: the 37 -> 38 migration dropped that table (deleting from it threw and ended the reset).
        AndroidSQLite.getInstatnce().truncateAllTableData(TableData.USER_FEEDS)
        // The sync markers are cleared before the group list sync starts, so that sync already
        // sees them reset.
        um.setLongValue("lastSyncTime", 0L)
        um.setLongValue("lastGrpSyncTime", 0L)
        um.setBooleanValue("isFirstSyncCompleted", false)
        um.setLongValue("lastAccResetTime", lastResetTime)
        com.lanrodor.commons.network.api.GroupsApi.syncGroupList("GcmIntentService", null, null)
        val jsonArray = JSONArray()
        jsonArray.put(um.userId)
        // The user's own details are fetched again.
        UserMaster.getUserDetails(jsonArray, "resetData")
    }

    // ----------------------------------------------------------------- JSON and collections

    @JvmStatic
    fun JArrayToArrayList(jArray: JSONArray?): ArrayList<JSONObject> {
        val list = ArrayList<JSONObject>()
        if (jArray == null) return list
        for (i in 0 until jArray.length()) {
            try {
                // An element that is not an object is reported and skipped, so the list can be
                // shorter than the array.
                list.add(jArray.getJSONObject(i))
            } catch (e: JSONException) {
                report(e)
            }
        }
        return list
    }

    @JvmStatic
    fun getListFromJsonArray(array: JSONArray?): MutableList<Int> {
        val list = ArrayList<Int>()
        if (array == null) return list
        for (i in 0 until array.length()) {
            try {
                // getInt also accepts numeric strings: [1, "2", "x"] gives [1, 2] with one report.
                list.add(array.getInt(i))
            } catch (e: JSONException) {
                report(e)
            }
        }
        return list
    }

    /**
     * Duplicates collapse: [3, 3, 4] gives {3, 4}.
     */
    @JvmStatic
    fun getSetFromJsonArray(array: JSONArray?): MutableSet<Int> = HashSet(getListFromJsonArray(array))

    /** True when the key holds a value that is not null, empty or "null". */
    @JvmStatic
    fun isValidJSONValue(jsonObject: JSONObject?, key: String?): Boolean {
        // A null object, a null key, a missing key or JSON null all give false.
        if (jsonObject == null || key == null || !jsonObject.has(key) || jsonObject.isNull(key)) return false
        val value = jsonObject.optString(key)
        // Whitespace such as " " still counts as valid.
        return value.isNotEmpty() && value != "null"
    }

    @JvmStatic
    fun isValidLong(value: String?): Boolean {
        return try {
            // Whole numbers in range pass: "12" is valid, while "1.5", "" and null are not.
            java.lang.Long.valueOf(value ?: return false)
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    @JvmStatic
    fun makePlaceholders(len: Int): String {
        // Zero or fewer throws. For 3 it gives "?,?,?", which is 2 * 3 - 1 characters.
        if (len < 1) throw RuntimeException("No placeholders")
        val sb = StringBuilder(len * 2 - 1)
        sb.append("?")
        for (i in 1 until len) sb.append(",?")
        return sb.toString()
    }

    /** Text stored as ISO-8859-1 bytes read back as UTF-8. */
    @JvmStatic
    fun getMultilingualString(string: String?): String? {
        if (string == null) return null
        // Each character becomes one byte, with characters above 0xFF becoming '?', and the bytes
        // are decoded as UTF-8. "Ã©" gives "é", and plain ASCII is unchanged.
        return String(string.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
    }

    // ----------------------------------------------------------------- dates

    @JvmStatic
    fun getFormattedDateTime(dateTimeFormat: String, date: Date?): String {
        if (date == null) return ""
        val sdf = SimpleDateFormat(dateTimeFormat, Locale.getDefault())
        // The device's zone and locale decide the text.
        sdf.timeZone = TimeZone.getDefault()
        return sdf.format(date)
    }

    /** "Today, <todayFormat>" for today's dates, else dateTimeFormat. */
    @JvmStatic
    fun getFormattedDateTime(dateTimeFormat: String, todayDateFormat: String, date: Date?): String {
        if (date == null) return ""
        val cal1 = Calendar.getInstance()
        cal1.time = date
        val cal2 = Calendar.getInstance()
        // Same year and same day of year means today in the device's zone.
        return if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
            "Today, " + getFormattedDateTime(todayDateFormat, date)
        } else {
            getFormattedDateTime(dateTimeFormat, date)
        }
    }

    /** A date header: "Today", "Yesterday" or "d MMM yyyy". */
    @JvmStatic
    fun getFormattedDate(date: Date?): String {
        if (date == null) return ""
        val cal = Calendar.getInstance()
        cal.time = date
        val today = Calendar.getInstance()
        if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            // Days are compared only within one year, so 31 December seen on 1 January gets a full
            // date. Future dates get one too.
            val diff = today.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)
            if (diff == 0) return "Today"
            if (diff == 1) return "Yesterday"
        }
        return getFormattedDateTime("d MMM yyyy", date)
    }

    @JvmStatic
    fun getDateFromString(string: String?, format: String?): Date? {
        // Null text or a null pattern gives null. A parse failure is reported and also gives null.
        if (string == null || format == null) return null
        return try {
            SimpleDateFormat(format, Locale.getDefault()).parse(string)
        } catch (e: ParseException) {
            report(e)
            null
        }
    }

    @JvmStatic
    fun dateTimeToTimeStamp(string: String?): Long = Timestamp.valueOf(string).time

    @JvmStatic
    fun timeStampToDate(timeStamp: Long): Date = Timestamp(timeStamp)

    @JvmStatic
    fun timeStampToDateTime(timeStamp: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.getDefault()).format(timeStamp)

    @JvmStatic
    fun getDayOfMonthSuffix(n: Int): String {
        // 11, 12 and 13 take "th". Otherwise the last digit decides, so 21 gives "st" and 22 gives
        // "nd".
        if (n in 11..13) return "th"
        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /** 3725 gives "1h 2m 5s", 65 gives "1m 5s", 5 gives "5s". */
    @JvmStatic
    fun getSecondsInHoursMinutesSecondsString(seconds: Long): String {
        val h = seconds / 3600
        // 0 gives "0s", and 3600 gives "1h 0m 0s".
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return when {
            h > 0 -> "${h}h ${m}m ${s}s"
            m > 0 -> "${m}m ${s}s"
            else -> "${s}s"
        }
    }

    // ----------------------------------------------------------------- files

    private fun appRoot(): File = context.getExternalFilesDir(null) ?: context.filesDir

    private fun dir(parent: File, name: String): String {
        val file = File(parent, name)
        // The folder is created on each call when missing. A failed mkdirs is ignored, and the
        // path is returned anyway.
        if (!file.isDirectory) file.mkdirs()
        return file.absolutePath
    }

    /**
     * The folder sits under the app's external files folder, or under internal files when external
     * storage is unavailable.
     */
    @JvmStatic
    fun getApplicationDirectoryPath(): String = dir(appRoot(), "Teno")

    @JvmStatic
    fun getMediaDirectoryPath(): String = dir(File(getApplicationDirectoryPath()), "Media")

    @JvmStatic
    fun getTenoImagesDirectoryPath(): String = dir(File(getApplicationDirectoryPath()), "Teno documents")

    @JvmStatic
    fun getSentDocumentDirectoryPath(): String = dir(File(getTenoImagesDirectoryPath()), "Teno sent docs")

    @JvmStatic
    fun getPaymentsDocumentDirectoryPath(): String = dir(File(getApplicationDirectoryPath()), "Payments")

    /**
     * Kept in the internal cache, which the system may clear.
     */
    @JvmStatic
    fun getTempPaymentsDocumentDirectoryPath(): String = dir(context.cacheDir, "Payments")

    @JvmStatic
    fun getQuestionImageDirectoryPath(): String = dir(File(getApplicationDirectoryPath()), "Question images")

    /**
     * Internal storage, outside the Teno folder tree.
     */
    @JvmStatic
    fun getTinyAppLocalBundleLocation(): String = dir(context.filesDir, "tinyapps")

    @JvmStatic
    fun createApplicationDirectory() {
        // Creates Teno/Teno documents/Teno sent docs and Teno/Media/sent, along with their
        // parents.
        getSentDocumentDirectoryPath()
        dir(File(getMediaDirectoryPath()), "sent")
    }

    @JvmStatic
    fun isFileExists(file: File?): Boolean = file != null && file.exists() && !file.isDirectory

    /** The lower-cased text after the last dot ("a.JPG" gives "jpg"). */
    @JvmStatic
    fun getFileExtension(file: File?): String {
        val name = file?.name ?: return ""
        // Without a dot the whole name is returned, lower-cased: "README" gives "readme".
        return name.substring(name.lastIndexOf(".") + 1).lowercase(Locale.getDefault())
    }

    @JvmStatic
    fun getMimeType(file: File?): String {
        val ext = getFileExtension(file)
        // An unknown extension gives "".
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: ""
    }

    @JvmStatic
    fun isImageFile(mimeType: String?): Boolean = mimeType != null && mimeType.startsWith("image")

    @JvmStatic
    fun isVideoFile(mimeType: String?): Boolean = mimeType != null && mimeType.startsWith("video")

    /** A video's length as "m:ss" (or "h:mm:ss"); "" when it can't be read. */
    @JvmStatic
    fun getDuration(file: File?): String {
        if (file == null || !file.exists()) return ""
        // Released in finally, whatever the outcome.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            // Missing duration metadata gives "".
            val ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: return ""
            val h = TimeUnit.MILLISECONDS.toHours(ms)
            val m = TimeUnit.MILLISECONDS.toMinutes(ms) % 60
            val s = TimeUnit.MILLISECONDS.toSeconds(ms) % 60
            // 3,725,000 ms gives "1:02:05", and 65,000 ms gives "1:05".
            if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
            ""
        } finally {
            try {
                retriever.release()
            } catch (ignored: Exception) {
            }
        }
    }

    /** 1024-based units, floored: 1536 gives "1.0 KB". */
    @JvmStatic
    fun getSize(size: Double): String {
        val k = size / 1024.0
        val m = k / 1024.0
        val g = m / 1024.0
        return when {
            // size is in bytes. 500 bytes shows as "0.0 KB", and 5,242,880 bytes as "5.0 MB".
            k < 1024 -> "${Math.floor(k)} KB"
            m < 1024 -> "${Math.floor(m)} MB"
            g < 1024 -> "${Math.floor(g)} GB"
            else -> "file size doesnot supported"
        }
    }

    @JvmStatic
    fun getSize(size: Long): String = getSize(size.toDouble())

    /**
     * Copies the file into the sent-documents folder as "<fileName>.<extension>". JPEG, GIF and
     * PNG images are scaled down to fit maxWidth x maxHeight and recompressed; other files are
     * copied byte for byte.
     */
    @JvmStatic
    fun copyFileToAppDirectory(sourceFile: File, fileName: String?, maxWidth: Float, maxHeight: Float): File {
        val extension = getFileExtension(sourceFile)
        // A null or empty name is replaced by a random UUID.
        val baseName = if (fileName.isNullOrEmpty()) UUID.randomUUID().toString() else fileName
        val dstFile = File(getSentDocumentDirectoryPath(), if (extension.isEmpty()) baseName else "$baseName.$extension")
        try {
            val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            if (mimeType == "image/jpeg" || mimeType == "image/png" || mimeType == "image/gif") {
                compressImage(sourceFile, dstFile, maxWidth, maxHeight, mimeType == "image/png")
            } else {
                FileInputStream(sourceFile).use { input -> FileOutputStream(dstFile).use { input.copyTo(it) } }
            }
        } catch (e: Exception) {
            // The destination is returned even after a failure, when it may be missing or only
            // partly written.
            report(e)
        }
        return dstFile
    }

    private fun compressImage(source: File, destination: File, maxWidth: Float, maxHeight: Float, png: Boolean) {
        // The first decode reads only the image bounds, without allocating pixels.
        val bounds = BitmapFactory.Options()
        bounds.inJustDecodeBounds = true
        BitmapFactory.decodeFile(source.absolutePath, bounds)
        var sample = 1
        // The sample size doubles while both halved sides still reach the limits. For 4000x3000
        // with limits 1000x1000 it stops at 2, decoding 2000x1500.
        while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) sample *= 2
        val options = BitmapFactory.Options()
        options.inSampleSize = sample
        var bitmap = BitmapFactory.decodeFile(source.absolutePath, options)
        // An image that won't decode is copied unchanged.
        if (bitmap == null) {
            FileInputStream(source).use { input -> FileOutputStream(destination).use { input.copyTo(it) } }
            return
        }
        // Taking the minimum with 1 keeps small images from being enlarged. 2000x1500 into
        // 1000x1000 scales by 0.5 to 1000x750.
        val scale = Math.min(1f, Math.min(maxWidth / bitmap.width, maxHeight / bitmap.height))
        if (scale < 1f) {
            // Scaled sides are truncated to whole pixels.
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
        }
        FileOutputStream(destination).use {
            // Quality 80 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 80, it)
        }
    }

    @JvmStatic
    fun scanMedia(file: File) {
        scanMedia(arrayOf(file.absolutePath))
    }

    @JvmStatic
    fun scanMedia(file: File, mimetype: String?) {
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), if (mimetype == null) null else arrayOf(mimetype), null)
    }

    @JvmStatic
    fun scanMedia(paths: Array<String>) {
        // Each finished scan is logged with its path.
        MediaScannerConnection.scanFile(context, paths, null) { path, _ -> Log.d("Teno", "Scan Complete $path") }
    }

    /**
     * Joined from the older utilities.Helper (older PaymentHistory and payments.PaymentStatus call it): the
     * email-receipt dialog for one payment, shown in its current form (EmailReceiptPresenter, emailFor 1).
     */
    @JvmStatic
    fun showEmailReceiptPopup(activity: AppCompatActivity, txnIdStr: String?, enrollmentIdStr: String?) {
        // org.json drops a key whose value is null, so a missing id is simply absent from params.
        val params = JSONObject().put("transactionId", txnIdStr).put("enrollmentId", enrollmentIdStr)
        com.lanrodor.payments.EmailReceiptPresenter.showEmailReceipt(activity, 1, params)
    }
}
