/*
 * Renders a rank certificate from an AitExamDTO passed as a serialized fragment argument, filling
 * board, subject, name, ranks and date. An options menu offers download and share. Both actions
 * first snapshot the certificate layout into a bitmap. Download writes a JPEG to the public
 * Pictures directory. Share writes a PNG into a cache subfolder and sends it through a
 * FileProvider content URI. The bitmap field links the menu handler to the storage-permission
 * callback, which re-runs the download with the last snapshot.
 */
package com.lanrodor.prime.ait.leaderboard

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.format.DateFormat
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.pelvovik.teno.R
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
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class AitShareCertificateFragment : Fragment() {

    private lateinit var aitExamDTO: AitExamDTO
    /**
     * Assigned only in onOptionsItemSelected, so the permission callback can only reuse it after a
     * menu action has run.
     */
    private lateinit var bitmap: Bitmap

    companion object {
        fun newInstance(aitExamDTO: AitExamDTO): AitShareCertificateFragment {
            val detailsFragment = AitShareCertificateFragment()
            val bundle = Bundle()
            // The key must match the one read back in onViewCreated.
            bundle.putSerializable("aitExamDetails", aitExamDTO)
            detailsFragment.arguments = bundle
            return detailsFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_share_rank_certificate, container, false)
        // Runs in onCreateView so the black bar, back arrow and options menu are in place before
        // the view is shown.
        configureActionBar()
        return view
    }

    private fun configureActionBar() {
        val context = activity as? AppCompatActivity
        if (context != null) {
            val actionBar = context.supportActionBar
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.white_back_arrow_latest)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setShowHideAnimationEnabled(true)
                actionBar.setBackgroundDrawable(ColorDrawable(Color.BLACK))
                actionBar.title = StringUtils.fromHtml(requireActivity().resources.getString(R.string.str_actionbar_title_rank_certificate))
            }
        }
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Requires the fragment to have been created through newInstance; otherwise
        // requireArguments or the cast throws.
        aitExamDTO = requireArguments().getSerializable("aitExamDetails") as AitExamDTO
        requireView().findViewById<TextView>(R.id.tv_board_std).text = aitExamDTO.board + " - Standard " + aitExamDTO.standard

        requireView().findViewById<TextView>(R.id.tv_subject).text = aitExamDTO.title

        // A parent sees the child's name and a student their own name; any other role gets a blank
        // name.
        when(RoleType.getRoleType(UserManager.getInstance().type)) {
            RoleType.parent -> {
                requireView().findViewById<TextView>(R.id.tv_name).text = aitExamDTO.childName
            }
            RoleType.student -> {
                requireView().findViewById<TextView>(R.id.tv_name).text = aitExamDTO.userName
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tv_name).text = ""
            }
        }

        requireView().findViewById<TextView>(R.id.tv_school_rank).text = aitExamDTO.schoolRank.toString()
        requireView().findViewById<TextView>(R.id.tv_all_india_rank).text = aitExamDTO.allIndiaRank.toString()

        // For example, a start date in March 2021 on the fifth prints as "Mar 05, 2021", with the
        // month abbreviation taken from the device locale.
        requireView().findViewById<TextView>(R.id.tv_date).text = DateFormat.format("MMM dd, yyyy", aitExamDTO.examStartDate)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_participation_certificate, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_download -> {
                // The snapshot is taken at tap time, so it matches what is currently laid out on
                // screen.
                bitmap = getBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.cl_certificate))
                saveImageExternal(bitmap)
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_download_share_rank_ait.name, null)
            }
            R.id.action_share -> {
                bitmap = getBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.cl_certificate))
                // A null URI means the cache write failed; sharing is then skipped, but the
                // analytics event is still sent.
                val path = saveToCacheDirectory(bitmap)
                if (path != null) {
                    shareImageUri(path)
                }
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_via_share_rank_ait.name, null)
            }
        }
        // Returns the superclass result instead of true, so the selection is not marked as
        // consumed here.
        return super.onOptionsItemSelected(item)
    }

    fun getBitmapFromView(view: View): Bitmap {
        // Size comes from the view's laid-out width and height; createBitmap throws
        // IllegalArgumentException if either is zero. RGB_565 keeps no alpha.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
        val canvas = Canvas(bitmap)
        val bgDrawable = view.background
        // The background, or white if there is none, is painted first; without it, areas left
        // empty by the view would stay black in the new bitmap.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return bitmap
    }

    private fun saveImageExternal(image: Bitmap?): Uri? {
        var uri: Uri? = null
        val fileName = getFileName()
        try {
            // The name depends only on exam fields, so saving the same exam again overwrites the
            // earlier file.
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName)
            val stream = FileOutputStream(file)
            image!!.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            stream.close()
            uri = Uri.fromFile(file)
            Helper.scanMedia(file)
            Helper.showToast(getString(R.string.str_participation_cert_downloaded), Toast.LENGTH_LONG, Gravity.CENTER)
        } catch (e: FileNotFoundException) {
            ErrorReportProvider.logError(e)
        } catch (e: IOException) {
            Helper.showToast("Download Failed", Toast.LENGTH_LONG, Gravity.CENTER)
            Log.d("ShareCertificate", "IOException while trying to write file for sharing: " + e.message)
        }
        return uri
    }

    private fun getFileName(): String {
        var fileName = "Certificate.jpeg"
        try {
            // For example, board "CBSE", standard 10 and subject "Maths" give
            // "Cert-CBSE10-Maths.jpeg", with no separator between board and standard. On any
            // exception the default "Certificate.jpeg" is kept.
            fileName = "Cert-" + aitExamDTO.board + aitExamDTO.standard + '-' + aitExamDTO.subject + ".jpeg"
        } catch (e: Exception) {
            ErrorReportProvider.logError(e)
        }
        return fileName
    }

    private fun saveToCacheDirectory(image: Bitmap): Uri? {
        var uri: Uri? = null
        try {
            val cachePath = File(context?.cacheDir.toString(), "certificates")
            // Creates the "certificates" folder if it is missing; the fixed file name means each
            // share overwrites the previous image.
            cachePath.mkdirs()
            val file = File(cachePath, "certificate.png")
            val stream = FileOutputStream(file)
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90 here.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream)
            stream.flush()
            stream.close()
            // FileProvider throws IllegalArgumentException if this authority's configured paths do
            // not cover the cache file.
            uri = FileProvider.getUriForFile(requireActivity(), "com.pelvovik.teno.provider", file)
        } catch (e: IOException) {
            Log.d("ShareCertificate", "IOException while trying to write file for sharing: " + e.message)
        }
        return uri
    }

    private fun shareImageUri(uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI without holding storage permission itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/png"
        startActivity(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the storage request code is handled; on a grant the download is repeated with the
        // last captured bitmap.
        if (PermissionRequestCode.STORAGE.value == requestCode) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageExternal(bitmap)
            }
        }
    }
}
