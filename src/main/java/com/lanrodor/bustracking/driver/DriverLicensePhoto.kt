/*
 * Shows a driver's license image fetched from a storage URL and lets the user replace it with a
 * picked image. onCreateView inflates the layout, binds the three views and creates both view
 * models; onViewCreated starts the image load, registers the picker result handler and wires the
 * edit button to it. A picked image is copied on an IO coroutine, then handed back on the UI
 * thread to uploadDriverLicense. That method chains three LiveData calls: get a presigned URL,
 * upload the file, then update the driver profile. The progress bar is shown at the start of the
 * load and of the upload, and each branch that ends a chain hides it again.
 */
package com.lanrodor.bustracking.driver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelvovik.teno.R
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.FileManagerUtils
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoUrls
import com.lanrodor.commons.viewmodel.TenoViewModel

import java.io.File
import java.net.URL
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DriverLicensePhoto : Fragment() {
    /**
     * Assigned in onViewCreated before the edit button's listener is set, so a click always finds
     * it initialised.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    lateinit var busTrackingViewModel: BusTrackingViewModel
    lateinit var tenoViewModel: TenoViewModel
    /**
     * Supplies imageUri, the last part of the current image's storage key, and driverDetailID,
     * which is sent with the profile update.
     */
    val args: DriverLicensePhotoArgs by navArgs()
    val um = UserManager.getInstance()
    /**
     * These three view references are null until onCreateView binds them, so every use goes
     * through a safe call or a null check.
     */
    var driverLicensePhotoImageView: ImageView? = null
    var btnEditPhoto: Button? = null
    var driverLicenseUpdateProgressBar: ProgressBar? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_driver_license_photo, container, false)

        // Both view models come from ViewModelProvider(this), so they are scoped to this fragment
        // instance.
        busTrackingViewModel = ViewModelProvider(this).get(
            BusTrackingViewModel::class.java
        )
        tenoViewModel = ViewModelProvider(this).get(
            TenoViewModel::class.java
        )

        driverLicensePhotoImageView = view.findViewById(R.id.driverLicensePhoto)

        driverLicenseUpdateProgressBar = view.findViewById(R.id.driverLicenseUpdateProgressBar)
        btnEditPhoto = view.findViewById(R.id.btnEditPhoto)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The object key is "production/" + schoolId + "/" + imageUri, formatted with the bucket
        // name into TenoUrls.S3_BUCKET_URL; for example, schoolId 12 and imageUri "a.jpg" give the
        // key "production/12/a.jpg".
        val driverLicenseUrl = String.format(
            TenoUrls.S3_BUCKET_URL, "teno-bustracking", "production/"
                    + um.schoolId + "/"
                    + args.imageUri
        )
        // java.net.URL throws MalformedURLException if the formatted string is not a valid URL.
        val url = URL(driverLicenseUrl)
        // The spinner stays visible until the observer below receives its first value.
        driverLicenseUpdateProgressBar?.visibility = View.VISIBLE
        busTrackingViewModel.getDrivingLicenseImage(url)
            .observe(this) {
                // Whatever value the LiveData emits is passed straight to Glide, with disk caching
                // of both source and transformed images.
                driverLicensePhotoImageView?.let { imageView ->
                    Glide.with(requireContext()).load(
                        it

                    ).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
                }

                driverLicenseUpdateProgressBar?.visibility = View.GONE

            }

        activityResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult())
            { result ->

                if (result != null && result.resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK result whose URI resolves to a file path starts an upload;
                    // any other result does nothing and shows no message.
                    result.data?.data?.let { uri ->
                        val path = FileManagerUtils.getPath(activity, uri)
                        if (path != null) {
                            val file = File(path)
                            // The copy is named "<mobileNumber>-<epoch millis>", so each pick gets
                            // a different file name and therefore a different storage key.
                            val tempFilename =
                                um.mobileNumber + "-" + Calendar.getInstance().time.time
                            // Copying runs off the main thread, passing the two 800f arguments
                            // that Helper.copyFileToAppDirectory takes.
                            CoroutineScope(Dispatchers.IO).launch {
                                val mFile =
                                    Helper.copyFileToAppDirectory(
                                        file,
                                        tempFilename,
                                        800f,
                                        800f
                                    )
                                // LiveData.observe must be called on the main thread, and
                                // uploadDriverLicense also changes views, so the call is posted
                                // back to the UI thread.
                                requireActivity().runOnUiThread {
                                    uploadDriverLicense(mFile)
                                }
                            }
                        }
                    }
                }
            }
        btnEditPhoto?.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            activityResultLauncher.launch(intent)
        }
    }

    internal fun uploadDriverLicense(mFile: File) {
        driverLicenseUpdateProgressBar?.visibility = View.VISIBLE
        // The key uses the same prefix as the display URL but ends with the copied file's name,
        // which is the same name later stored as the driver's licence value.
        tenoViewModel.getPreSignedURL(
            "production/"
                    + um.schoolId + "/" + mFile.name, "teno-bustracking"
        )
            .observe(viewLifecycleOwner, Observer {
                // A null or empty presigned URL ends the chain with a generic error toast.
                if (!it.isNullOrEmpty()) {
                    tenoViewModel.uploadFile(mFile, it).observe(viewLifecycleOwner, Observer {
                        // On a successful upload, the local file is shown at once, before the
                        // profile update confirms it.
                        if (it == true && driverLicensePhotoImageView != null) {
                            Glide.with(requireContext()).load(
                                mFile.path
                            )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(driverLicensePhotoImageView as ImageView)
                            busTrackingViewModel.updateDriverProfle(
                                args.driverDetailID,
                                mFile.name
                            ).observe(this, Observer {

                                // The update counts as successful only if the returned
                                // driverLicence equals the file name that was sent; a null result
                                // or a different value shows the generic error.
                                if (it != null && mFile.name == it.driverLicence) {
                                    Toast.makeText(
                                        requireContext(),
                                        this.resources.getString(R.string.str_license_update_success),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                } else {
                                    Toast.makeText(
                                        requireContext(),
                                        resources.getString(R.string.str_error_something_went_wrong),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                                // The spinner is hidden whichever toast was shown.
                                driverLicenseUpdateProgressBar?.visibility = View.GONE

                            })
                        } else {

                            // The upload returned something other than true, or the image view was
                            // already null.
                            Toast.makeText(
                                requireContext(),
                                this.resources.getString(R.string.err_upload_license_file),
                                Toast.LENGTH_SHORT
                            ).show()

                            driverLicenseUpdateProgressBar?.visibility = View.GONE

                        }
                    })

                } else {
                    Toast.makeText(
                        requireContext(),
                        this.resources.getString(R.string.str_error_something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()

                    driverLicenseUpdateProgressBar?.visibility =
                        View.GONE

                }
            })
    }
}
