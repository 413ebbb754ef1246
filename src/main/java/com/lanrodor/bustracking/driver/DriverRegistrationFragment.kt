/*
 * Shows a driver registration form with the name prefilled, lets the driver pick a license photo,
 * and registers the driver once the form is valid. onViewCreated fills the form from UserManager
 * and sets up the image picker. The picker copies the chosen image on an IO coroutine into
 * licenseFile. On save, onClick checks the form and calls uploadDriverLicense, which gets a
 * pre-signed URL, uploads the file and then calls registerDriver. registerDriver navigates by
 * school config. licenseFile and schoolId are set early and read by the later upload steps.
 */
package com.lanrodor.bustracking.driver

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment

import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentDriverRegistrationBinding
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.FileManagerUtils
import com.lanrodor.commons.util.Helper
import com.lanrodor.commons.util.TenoValidations
import com.lanrodor.commons.viewmodel.TenoViewModel
import com.lanrodor.questionbank.common.AlertUtil

import java.io.File
import java.util.Calendar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONArray

class DriverRegistrationFragment : Fragment(), View.OnClickListener {

    /**
     * Its "userSchoolDetails" value is read as a JSON array to find the school.
     */
    private val um: UserManager = UserManager.getInstance()
    lateinit var tenoViewModel: TenoViewModel
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>
    lateinit var regFragmentBinding: FragmentDriverRegistrationBinding
    /**
     * Set by the picker copy and cleared by the delete button. Save only proceeds when it is
     * non-null, and its name becomes the last segment of the upload key.
     */
    var licenseFile: File? = null
    /**
     * Taken from the first stored school entry. uploadDriverLicense does nothing past showing the
     * dialog while this is null.
     */
    var schoolId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        regFragmentBinding =
            FragmentDriverRegistrationBinding.inflate(LayoutInflater.from(requireContext()))
        // Scoped to this fragment, so every LiveData call in the upload and register chain goes
        // through one instance.
        tenoViewModel = ViewModelProvider(this).get(TenoViewModel::class.java)
        return regFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        regFragmentBinding.apply {
            uploadPhotoText.setOnClickListener(this@DriverRegistrationFragment)
            btnSaveDriverDetails.setOnClickListener(this@DriverRegistrationFragment)
            btnDeletePhoto.setOnClickListener(this@DriverRegistrationFragment)
        }

        // Only the first element is used. An empty array makes getJSONObject(0) throw rather than
        // skip the block.
        val usrSchoolJsonArr = JSONArray(um.getValue("userSchoolDetails"))
        if (usrSchoolJsonArr.getJSONObject(0) != null) {
            schoolId = usrSchoolJsonArr.getJSONObject(0).getInt("schoolId")
            regFragmentBinding.driverRegSchoolName.text =
                usrSchoolJsonArr.getJSONObject(0).getString("schoolName")
        }

        val um = UserManager.getInstance()
        regFragmentBinding.driverRegFirstName.setText(um.firstName)
        regFragmentBinding.driverRegLastName.setText(um.lastName)
        // The callback runs only for RESULT_OK with a non-null data URI whose path resolves. Any
        // other result leaves the current photo and licenseFile unchanged.
        activityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data?.data != null) {
                    // Turns the content URI into a filesystem path. A null path drops the
                    // selection without any message.
                    val path = FileManagerUtils.getPath(activity, result.data?.data)
                    if (path != null) {
                        val file = File(path)
                        // The name is the mobile number, a dash and the current epoch
                        // milliseconds, e.g. "98765" at 1234 ms gives "98765-1234", so each pick
                        // gets a distinct name.
                        var fileName =
                            um.mobileNumber + "-" + Calendar.getInstance().time.time
                        // The copy runs off the main thread with the two 800f arguments passed
                        // through to Helper. The result is written to licenseFile before the UI is
                        // touched.
                        CoroutineScope(Dispatchers.IO).launch {
                            licenseFile = Helper.copyFileToAppDirectory(file, fileName, 800f, 800f)
                            // View updates must happen on the main thread, so the preview and
                            // button swap are posted back here after the copy finishes.
                            requireActivity().runOnUiThread {
                                regFragmentBinding.driverLicensePhoto.setImageURI(
                                    Uri.fromFile(licenseFile)
                                )
                                regFragmentBinding.uploadPhotoText.visibility = View.GONE
                                regFragmentBinding.btnDeletePhoto.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(p0: View?) {
        // Routes the click by matching the view id against the three bound controls.
        p0?.run {
            when (id) {
                // Removes the preview and nulls licenseFile, so a later save shows the
                // missing-file toast instead of uploading.
                regFragmentBinding.btnDeletePhoto.id -> {
                    regFragmentBinding.driverLicensePhoto.setImageDrawable(null)
                    regFragmentBinding.uploadPhotoText.visibility = View.VISIBLE
                    regFragmentBinding.btnDeletePhoto.visibility = View.GONE
                    licenseFile = null
                }

                regFragmentBinding.uploadPhotoText.id -> {
                    // Opens a system picker limited to images. CATEGORY_OPENABLE restricts it to
                    // content that can be opened as a stream.
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    activityResultLauncher.launch(
                        intent
                    )
                }

                // All three checks run before the combined test, so every problem is reported at
                // once. The upload starts only when both names are valid and a file is present.
                regFragmentBinding.btnSaveDriverDetails.id -> {
                    val firstNameValidation =
                        TenoValidations.validateFullName(regFragmentBinding.driverRegFirstName.text.toString())
                    if (firstNameValidation.isValid.not()) {
                        regFragmentBinding.driverFnameError.visibility = View.VISIBLE
                    }
                    val lastNameValidation =
                        TenoValidations.validateFullName(regFragmentBinding.driverRegLastName.text.toString())
                    if (lastNameValidation.isValid.not()) {
                        regFragmentBinding.driverLnameError.visibility = View.VISIBLE
                    }
                    if (licenseFile == null) {
                        Toast.makeText(
                            requireContext(),
                            resources.getString(R.string.err_select_license_file),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    if (firstNameValidation.isValid && lastNameValidation.isValid && licenseFile != null) {
                        uploadDriverLicense()
                    }
                }
            }
        }
    }

    private fun uploadDriverLicense() {
        licenseFile?.run {
            // The dialog stays up through the whole chain. It is hidden on each failure branch or
            // after navigation in registerDriver.
            AlertUtil.showLoadingDialog(
                requireContext(),
                resources.getString(R.string.str_please_wait)
            )
            runCatching {
                schoolId?.let { schoolId ->
                    tenoViewModel.getPreSignedURL(
                        "production/${schoolId}/${name}",
                        "teno-bustracking"
                    )
                        .observe(viewLifecycleOwner, {
                            // A null or empty URL ends the chain with a generic error toast.
                            if (it.isNullOrEmpty().not()) {
                                // this@run is licenseFile. The emitted value is compared with
                                // true, so null or false takes the error branch.
                                tenoViewModel.uploadFile(this@run, it).observe(viewLifecycleOwner, {
                                    if (it == true) {
                                        // Only the file name is passed, not the full key. The !!
                                        // holds because this code runs inside schoolId?.let.
                                        registerDriver(name, this@DriverRegistrationFragment.schoolId!!)
                                    } else {
                                        Toast.makeText(
                                            requireContext(),
                                            resources.getString(R.string.err_upload_license_file),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        AlertUtil.hideLoadingDialog()
                                    }
                                })
                            } else {
                                Toast.makeText(
                                    requireContext(),
                                    resources.getString(R.string.str_error_something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                                AlertUtil.hideLoadingDialog()
                            }
                        })
                }
            }
        }
    }

    private fun registerDriver(mFileName: String, schoolId: Int) {
        // A null result shows a generic error. A result without a userId does nothing further.
        tenoViewModel.registerUserV1(mFileName, schoolId).observe(viewLifecycleOwner, {
            it?.let { userDetails ->
                userDetails.userId?.let { userId ->
                    val navController = NavHostFragment.findNavController(this)
                    // Removes this fragment from the back stack, inclusive, so Back after
                    // navigation cannot return to the registration form.
                    val navOptions =
                        NavOptions.Builder().setPopUpTo(R.id.driverRegistrationFragment, true)
                            .build()
                    tenoViewModel.fetchSchoolConfig().observe(this, {
                        // A null config is treated like disabled bus tracking and goes to the
                        // welcome screen.
                        if (it != null && it.isBusTrackingEnabled) {
                            navController.navigate(R.id.mainBlankFragment, null, navOptions)
                        } else {
                            navController.navigate(
                                R.id.BTWelcomeFragment,
                                null,
                                navOptions
                            )
                        }
                        // Hidden after either navigation, closing the dialog opened in
                        // uploadDriverLicense.
                        AlertUtil.hideLoadingDialog()
                    })
                }
            } ?: run {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
