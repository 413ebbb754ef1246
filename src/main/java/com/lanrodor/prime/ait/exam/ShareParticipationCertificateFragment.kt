/*
 * Draws the student's name, exam title, board and standard, and exam end date onto a bundled
 * certificate image, shows it, and lets the user download or share it. newInstance puts the exam
 * DTO into the arguments, and onCreate moves it into the view model. onViewCreated then calls
 * setUpView, which calls createImageBitmap to build certificateBitmap, the shared state that both
 * menu actions read. Download checks a storage or media permission and runs again once it is
 * granted. Share writes a PNG into the app's own pictures directory, turns it into a FileProvider
 * URI and sends it with an ACTION_SEND intent.
 */
package com.lanrodor.prime.ait.exam

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextPaint
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.pelvovik.teno.R
import com.lanrodor.TenoContext
import com.lanrodor.commons.MediaHelper
import com.lanrodor.commons.constants.PermissionRequestCode
import com.lanrodor.commons.constants.RoleType
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.StringUtils
import com.lanrodor.prime.ait.AitExamDTO
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class ShareParticipationCertificateFragment : Fragment() {
    companion object {
        /**
         * The argument key "aitExamDetails" must match the key that onCreate reads back.
         */
        fun newInstance(aitExamDTO: AitExamDTO): ShareParticipationCertificateFragment {
            val bundle = Bundle()
            val shareParticipationCertificateFragment = ShareParticipationCertificateFragment()
            bundle.putSerializable("aitExamDetails", aitExamDTO)
            shareParticipationCertificateFragment.arguments = bundle
            return shareParticipationCertificateFragment
        }
    }

    private lateinit var aitCertificateActivity: AitCertificateActivity

    private lateinit var certificateBitmap: Bitmap
    private lateinit var certificateUri: Uri
    private lateinit var shareCertificateViewModel: ShareCertificateViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AitCertificateActivity, or this cast throws a ClassCastException
        // when the fragment attaches.
        aitCertificateActivity = context as AitCertificateActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
        shareCertificateViewModel = ViewModelProviders.of(this).get(ShareCertificateViewModel::class.java)
        // The DTO is copied into the view model on every onCreate. The cast fails if the argument
        // is missing or has another type.
        shareCertificateViewModel.aitExamDTO = requireArguments().getSerializable("aitExamDetails") as AitExamDTO
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_share_participation_certificate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_participation_certificate, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                aitCertificateActivity.onBackPressed()
            }
            R.id.action_download -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_download_participation_certificate_live_ait.value, null)
                saveBitmapToExternalStorage()
            }
            R.id.action_share -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_share_participation_certificate_live_ait.value, null)
                saveBitmapToInternalStorageAndShare()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setUpView() {
        aitCertificateActivity.setActionBarVisibility(true)
        aitCertificateActivity.setActionBarColor(ColorDrawable(Color.BLACK))
        // The !! throws if the host activity has no support action bar.
        aitCertificateActivity.supportActionBar!!.setHomeAsUpIndicator(R.drawable.white_back_arrow_latest)
        aitCertificateActivity.supportActionBar!!.title = StringUtils.fromHtml(aitCertificateActivity.resources
                .getString(R.string.str_title_finished_white))
        createImageBitmap()
    }

    fun createImageBitmap() {
        // When the signed-in user has the parent role, the child's name goes on the certificate;
        // otherwise the user's own name does.
        val studentName = if (UserManager.getInstance().type == RoleType.parent.role) shareCertificateViewModel.aitExamDTO.childName else shareCertificateViewModel.aitExamDTO.userName
        val examTitle = shareCertificateViewModel.aitExamDTO.title
        val examMetaData = shareCertificateViewModel.aitExamDTO.board + " - Standard " + shareCertificateViewModel.aitExamDTO.standard
        // Gives a two-digit day, a two-digit month and a four-digit year joined by dots.
        val aitExamDate = DateFormat.format("dd.MM.yyyy", shareCertificateViewModel.aitExamDTO.examEndDate).toString()

        try {
            val ims: InputStream = aitCertificateActivity.assets
                    .open("ait_participation_certificate.jpg")
            certificateBitmap = BitmapFactory.decodeStream(ims)
        } catch (ex: Exception) {
            ErrorReportProvider.logError(ex)
        }
        // Decoded bitmaps are immutable, and a Canvas can only draw into a mutable bitmap, so this
        // makes a mutable copy with the same config.
        certificateBitmap = certificateBitmap.copy(certificateBitmap.config, true)
        val canvas = Canvas(certificateBitmap)
        // Because the paint uses Align.CENTER, drawText treats x as the horizontal middle of the
        // text, so every line centred on this value sits centred on the template.
        val centerXAxis = (canvas.width / 2).toFloat()

        // Draw the name, exam details and date onto the certificate template
        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        textPaint.color = Color.rgb(24, 119, 242)
        textPaint.textSize = 28F
        // Coordinates are pixel positions in the template image, and y is the text baseline. The
        // !! throws if the chosen name is null.
        canvas.drawText(studentName!!, centerXAxis, 282F, textPaint)
        textPaint.color = Color.rgb(33, 33, 33)
        textPaint.textSize = 18F
        canvas.drawText(examTitle, centerXAxis, 364F, textPaint)
        // Only the weight changes here, so the board and standard line keeps the 18px size and
        // dark grey colour of the title line.
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        canvas.drawText(examMetaData, centerXAxis, 390F, textPaint)
        textPaint.textSize = 17F
        // The date is centred on x = 162, not the canvas centre, so it lands in a fixed spot on
        // the left side of the template.
        canvas.drawText(aitExamDate, 162F, 508F, textPaint)
        // This uses requireView, which works because the method runs from onViewCreated, after the
        // view exists.
        val imageView: ImageView = requireView().findViewById<View>(R.id.iv_certificate) as ImageView
        imageView.setImageBitmap(certificateBitmap)
    }

    private fun saveBitmapToExternalStorage() {
        try {
            // On API 33 (TIRAMISU) and above, READ_MEDIA_IMAGES is checked; on older versions,
            // WRITE_EXTERNAL_STORAGE.
            val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.WRITE_EXTERNAL_STORAGE
            val isPermissionGranted: Boolean = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
            if (isPermissionGranted) {
                // The name depends only on the exam id, so exam id 42 gives "Certificate-42.png",
                // and downloading the same exam again reuses that path.
                val imageName = "Certificate-" + shareCertificateViewModel.aitExamDTO.aitExamId + ".png"
                val imageFile = File(Helper.getMediaDirectoryPath(), imageName)
                // `use` closes the stream even if compress throws. PNG is lossless, so Android
                // ignores the quality value 90 for it.
                FileOutputStream(imageFile).use { certificateBitmap.compress(Bitmap.CompressFormat.PNG, 90, it) }
                val mediaHelper = MediaHelper(imageFile)
                mediaHelper.saveInMediastore()
            } else {
                // The answer comes back through onRequestPermissionsResult, which calls this
                // method again if the permission was granted.
                requestPermissions(arrayOf(permission), PermissionRequestCode.STORAGE.value)
            }
        } catch (ex: Exception) {
            ErrorReportProvider.logError(ex)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (PermissionRequestCode.STORAGE.value == requestCode) {
            // Only one permission is requested, so only the first result is checked. If it is
            // denied, nothing else happens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveBitmapToExternalStorage()
            }
        }
    }

    fun saveBitmapToInternalStorageAndShare() {
        try {
            // The order matters: saving sets certificateUri, which shareImageUri reads. Any
            // exception from either step, including no app handling the share intent, is logged
            // here.
            saveBitmapToInternalStorage()
            shareImageUri()
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
    }

    private fun saveBitmapToInternalStorage() {
        val contextWrapper = ContextWrapper(aitCertificateActivity.applicationContext)
        // This is the app-specific external pictures directory, which needs no runtime storage
        // permission.
        val directory = File(contextWrapper.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())
        directory.mkdirs()
        val file = File(directory, "ait_participation_certificate.png")
        // The file name is fixed, so each share replaces the file written by the last one.
        if (file.exists()) file.delete()
        val fileOutputStream = FileOutputStream(file)
        certificateBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)
        // The authority must match a FileProvider declared by the app, and the file's path must be
        // covered by that provider's configured paths, or getUriForFile throws
        // IllegalArgumentException.
        certificateUri = FileProvider.getUriForFile(TenoContext.getInstance(),
                "com.pelvovik.teno.provider",
                file)
        fileOutputStream.close()
    }

    private fun shareImageUri() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_STREAM, certificateUri)
        // Without this flag, the receiving app could not read the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        startActivity(shareIntent)
    }
}
