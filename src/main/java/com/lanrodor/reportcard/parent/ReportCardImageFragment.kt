/*
 * Shows one student's exam report card and lets the user download or share it as an image.
 * onViewCreated fills the header from navigation arguments and the signed-in user, then observes
 * the view model's school logo and marks list, computing totals and a percentage and binding rows
 * to ReportCardImageAdapter. The menu actions capture the main layout with getBitmapFromView.
 * Download writes a JPEG to the images directory and hands it to MediaHelper, while share writes a
 * PNG to the cache and sends it through a FileProvider URI. The binding and view model are set in
 * onCreateView, which must run before the other callbacks use them.
 */
package com.lanrodor.reportcard.parent

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.icu.text.SimpleDateFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentReportCardImageBinding
import com.lanrodor.activities.BaseActivity
import com.lanrodor.commons.MediaHelper
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.reportcard.common.ReportCardViewModel
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale

class ReportCardImageFragment : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mFragmentReportCardImageBinding: FragmentReportCardImageBinding
    private lateinit var mReportCardViewModel: ReportCardViewModel
    /**
     * Read lazily from the fragment arguments and used for the header, the marks query and the
     * file name.
     */
    private val mReportCardImageFragmentArgs: ReportCardImageFragmentArgs by navArgs()
    private lateinit var bitmap: Bitmap
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built directly instead of through a provider, so each view creation gets its own
        // instance, shared by the layout and the observers below.
        mReportCardViewModel = ReportCardViewModel()
        val mFragmentReportCardImageBinding = FragmentReportCardImageBinding.inflate(layoutInflater, container, false)
        mFragmentReportCardImageBinding.reportCardViewModel = mReportCardViewModel
        this.mFragmentReportCardImageBinding = mFragmentReportCardImageBinding
        // Without this the menu callbacks never run and download and share do not appear.
        setHasOptionsMenu(true)
        return mFragmentReportCardImageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = mFragmentReportCardImageBinding
        // Other roles leave the parent-name views as the layout sets them.
        when (UserManager.getInstance().type) {
            RoleType.student.role -> {
                activity.materialTextViewReportCardParentNameLabel.visibility = View.GONE
                activity.materialTextViewReportCardParentName.visibility = View.GONE
            }
            RoleType.parent.role -> {
                activity.materialTextViewReportCardParentNameLabel.visibility = View.VISIBLE
                activity.materialTextViewReportCardParentName.visibility = View.VISIBLE
            }
        }
        activity.materialTextViewReportCardImageAcademyName.text = UserManager.getInstance().schoolName
        val rollNumber = mReportCardImageFragmentArgs.enrollmentId
        if (rollNumber.isNullOrBlank()) {
            activity.materialTextViewReportCardImageEnrollmentNo.visibility = View.GONE

        } else {
            activity.materialTextViewReportCardImageEnrollmentNo.visibility = View.VISIBLE
            activity.materialTextViewReportCardImageEnrollmentNo.text = rollNumber
        }
        activity.materialTextViewReportCardImageClass.text = mReportCardImageFragmentArgs.className
        activity.materialTextViewReportCardExamName.text = mReportCardImageFragmentArgs.examName

        // The first branch compares a literal with itself, so flavor is always "prod".
        val flavor = when {
            "production".equals("production", ignoreCase = true) -> {
                "prod"
            }
            "production".equals("staging", ignoreCase = true) -> {
                "staging"
            }
            else -> {
                "sandbox"
            }
        }
        mReportCardViewModel.getSchoolLogo().observe(viewLifecycleOwner) {
            // A null emission changes nothing. A blank value or the text "null" hides the logo,
            // and any other value is appended after the flavor segment of the asset path and
            // loaded with Glide.
            if (it != null) {
                if (it.isNotBlank() && it != "null" && it != "") {
                    activity.imageViewReportImageAcademyLogo.visibility = View.VISIBLE
                    Glide.with(requireContext()).load("https://assets.example/school-logo/" + flavor + "/web/" + it)
                        .into(activity.imageViewReportImageAcademyLogo)
                } else {
                    activity.imageViewReportImageAcademyLogo.visibility = View.GONE
                }
            }
        }

        // Runs on each emission, recomputing totals and replacing the adapter.
        mReportCardViewModel.getStudentMarks(mReportCardImageFragmentArgs.studentId, mReportCardImageFragmentArgs.examName, mReportCardImageFragmentArgs.className, mReportCardImageFragmentArgs.createdBy).observe(viewLifecycleOwner) { studentDetails ->
            // Entries graded without marks are counted apart from all other entries
            var gradeOnlyCount = 0
            var markedCount = 0
            studentDetails.forEach {
                // Grade-only means a grade with null or blank marks; every other entry counts as
                // marked, including one with neither.
                if (!it.grade.isNullOrBlank() && it.marks.isNullOrBlank()) {
                    ++gradeOnlyCount
                } else {
                    ++markedCount
                }
            }
            // Grades alone hide totals and percentage, and any marked entry shows them. An empty
            // list runs neither branch, so visibility stays as before.
            if (gradeOnlyCount > 0 && markedCount == 0) {
                activity.materialTextViewReportCardImageTotalMarksLabel.visibility = View.GONE
                activity.materialTextViewReportCardImageTotalMarks.visibility = View.GONE
                activity.materialTextViewReportCardImageTotalObtainedMarksLabel.visibility =
                    View.GONE
                activity.materialTextViewReportCardImageTotalObtainedMarks.visibility =
                    View.GONE
                activity.materialTextViewReportCardImageOverallPercentageLabel.visibility =
                    View.GONE
                activity.materialTextViewReportCardImageOverallPercentage.visibility = View.GONE
            } else if ((gradeOnlyCount > 0 && markedCount > 0) || (gradeOnlyCount == 0 && markedCount > 0)) {
                activity.materialTextViewReportCardImageTotalMarksLabel.visibility = View.VISIBLE
                activity.materialTextViewReportCardImageTotalMarks.visibility = View.VISIBLE
                activity.materialTextViewReportCardImageTotalObtainedMarksLabel.visibility =
                    View.VISIBLE
                activity.materialTextViewReportCardImageTotalObtainedMarks.visibility =
                    View.VISIBLE
                activity.materialTextViewReportCardImageOverallPercentageLabel.visibility =
                    View.VISIBLE
                activity.materialTextViewReportCardImageOverallPercentage.visibility = View.VISIBLE
                var totalMaximumMarks = 0
                studentDetails.forEach {
                    // A maximum counts only when it is a plain signed decimal and remarks is not
                    // exactly "NA"; decimals are truncated, so "99.9" adds 99.
                    it.maximumMarks?.let { maximumMarks ->
                        if (maximumMarks.matches("-?\\d+(\\.\\d+)?".toRegex()) && !it.remarks.equals(
                                "NA"
                            )
                        ) {
                            totalMaximumMarks += maximumMarks.toDouble().toInt()
                        }
                    }
                }
                var overAllMarks = 0
                // Marks ignore remarks, so an "NA" entry's marks still count while its maximum
                // does not; non-numeric text such as "AB" is skipped.
                studentDetails.forEach {
                    it.marks?.let { marks ->
                        if (marks.matches("-?\\d+(\\.\\d+)?".toRegex())) {
                            overAllMarks += marks.toDouble().toInt()
                        }
                    }

                }
                activity.materialTextViewReportCardImageTotalMarks.text =
                    totalMaximumMarks.toString()
                activity.materialTextViewReportCardImageTotalObtainedMarks.text =
                    overAllMarks.toString()
                // The quoted '%' is a literal suffix, not the percent multiplier, which is why the
                // ratio is multiplied by 100 by hand.
                val decimalFormat = DecimalFormat(" #,##0.00 '%'")
                // Example: 85 obtained of 150 gives 56.666…, shown as " 56.67 %". A zero maximum
                // gives Infinity or NaN, since Double division does not throw.
                val overAllPercentage: Double =
                    (overAllMarks.toDouble() / totalMaximumMarks.toDouble()) * 100
                val percentage = decimalFormat.format(overAllPercentage)
                activity.materialTextViewReportCardImageOverallPercentage.text = percentage
            }
            // Both names come from the first entry and are null for an empty list.
            activity.materialTextViewReportCardImageStudentName.text = studentDetails.firstOrNull()?.studentName
            activity.materialTextViewReportCardParentName.text = studentDetails.firstOrNull()?.mParentName
            val recyclerView: RecyclerView = activity.recyclerViewReportCardImageRows
            recyclerView.adapter = ReportCardImageAdapter(mReportCardViewModel, studentDetails)
            // The adapter is set before this return, so an empty list still clears the rows; the
            // date needs studentDetails[0].
            if (studentDetails.isEmpty()) return@observe
            // The quoted 'Z' is matched as literal text, so the timestamp is read in the default
            // time zone, not as UTC.
            val date = formatDateFromDateString(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "dd MMM, yyyy",
                studentDetails[0].adminSharedMarksDate.toString()
            )
            activity.materialTextViewReportCardImageDate.text = date
        }
    }

    /**
     * Parses with the first pattern and formats with the second, both in the default locale, so
     * month abbreviations follow the device language; input that does not match throws.
     */
    @Throws(Exception::class)
    fun formatDateFromDateString(
        inputDateFormat: String,
        outputDateFormat: String,
        inputDate: String,
    ): String {
        val mParsedDate: Date
        val mOutputFormat: SimpleDateFormat
        val mInputFormat: SimpleDateFormat = SimpleDateFormat(inputDateFormat, Locale.getDefault())
        mOutputFormat = SimpleDateFormat(outputDateFormat, Locale.getDefault())
        mParsedDate = mInputFormat.parse(inputDate)!!
        return mOutputFormat.format(mParsedDate)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Assumes download is item 0 and share item 1. SRC_IN tints each icon's shape black.
        inflater.inflate(R.menu.menu_participation_certificate, menu)
        val itemDownload = menu.getItem(0).icon
        if (itemDownload != null) {
            itemDownload.setColorFilter(
                resources.getColor(com.payu.payuui.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
        val itemShare = menu.getItem(1).icon
        if (itemShare != null) {
            itemShare.setColorFilter(resources.getColor(com.payu.payuui.R.color.black), PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val bindingRC = mFragmentReportCardImageBinding
        val view = bindingRC.constrainLayoutReportCardMain
        when (item.itemId) {
            R.id.action_download -> {
                // Below Android Q, a denied storage permission makes the hosting BaseActivity
                // request it and returns without saving, so the user must tap again after
                // granting.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_DENIED
                ) {
                    (activity as BaseActivity).checkAndAskStoragePermission()
                    return super.onOptionsItemSelected(item)
                }

                // Only what constrainLayoutReportCardMain draws ends up in the image.
                bitmap = getBitmapFromView(view)
                    saveImageExternal(bitmap)
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_download_share_rank_ait.name, null)
            }
            R.id.action_share -> {
                bitmap = getBitmapFromView(view)
                // Share writes PNG while download writes JPEG; the intent type matches the PNG.
                val bmpUri = saveToCacheDirectory(bitmap)
                shareImageUri(bmpUri!!)
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_via_share_rank_ait.name, null)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getBitmapFromView(view: View): Bitmap {
        // Uses the view's current size, so it must be laid out; a zero width or height makes
        // createBitmap throw. RGB_565 has no alpha.
        val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(returnedBitmap)
        val bgDrawable = view.background
        // Background or white goes down first so transparent areas do not turn black in the
        // alpha-free bitmap.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return returnedBitmap
    }

    private fun saveImageExternal(image: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            val file = File(Helper.getTenoImagesDirectoryPath(), getFileName())
            // A repeat download for the same class, exam and student replaces the earlier file.
            if (file.exists()) {
                file.delete()
            }
            val stream: OutputStream = FileOutputStream(file)
            image.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.close()
            uri = Uri.fromFile(file)
            MediaHelper(file).saveInMediastore()
            Helper.showToast(getString(
                R.string.str_participation_cert_downloaded), 1, 17)
        } catch (e: FileNotFoundException) {
            // A FileNotFoundException is only logged with no toast, while any other exception
            // shows "Download Failed".
            ErrorReportProvider.logError(e)
        } catch (e: Exception) {
            Helper.showToast("Download Failed", 1, 17)
            Log.d("report-card", "IOException while trying to write file for sharing: " + e.message)
        }
        return uri
    }

    private fun getFileName(): String {
        // Class and exam are joined without a separator: class "5A", exam "Final" and student "S"
        // give "Cert-5AFinal-S.jpeg". If reading the arguments throws, "report-card.jpeg" is used.
        return try {
            "Cert-" + mReportCardImageFragmentArgs.className + mReportCardImageFragmentArgs.examName + "-" + mReportCardImageFragmentArgs.studentName + ".jpeg"
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
            "report-card.jpeg"
        }
    }

    private fun saveToCacheDirectory(image: Bitmap): Uri? {
        var bmpUri: Uri? = null
        try {
            val shareImagesDir = File(context?.cacheDir.toString(), "report-card")
            shareImagesDir.mkdirs()
            // The fixed name means each share overwrites the previous image.
            val fileName = "report-card.png"
            val imageFile = File(shareImagesDir, fileName)
            val fout = FileOutputStream(imageFile)
            image.compress(Bitmap.CompressFormat.PNG, 90, fout)
            fout.flush()
            fout.close()
            // The authority must match a FileProvider the app declares whose paths cover this
            // cache folder.
            bmpUri = FileProvider.getUriForFile(
                requireActivity(), "com.pelvovik.teno.provider",
                imageFile
            )
        } catch (e: IOException) {
            Log.e("report-card", "IOException while trying to write file for sharing: " + e.message)
        }
        return bmpUri
    }

    private fun shareImageUri(bmpUri: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri)
        // The grant lets the receiving app read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        startActivity(shareIntent)
    }

}
