/*
 * Shows the driver's profile screen. onCreateView sets up the binding and view model that
 * onViewCreated relies on, so it must run first. onViewCreated shows a loading dialog and then
 * observes the profile data. A non-null profile updates the stored name when it differs, fills in
 * the name, initials and phone, and wires up the emergency-contact dial action and the
 * licence-photo navigation. A null profile shows the stored name and an error toast, and the
 * loading dialog is hidden in both cases.
 */
package com.lanrodor.bustracking.driver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.FragmentDriverProfileBinding
import com.lanrodor.bustracking.viewModel.BusTrackingViewModel
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.questionbank.common.AlertUtil

class DriverProfileFragment : Fragment() {
    val um = UserManager.getInstance()
    lateinit var busTrackingViewModel: BusTrackingViewModel

    lateinit var profileFragmentBinding: FragmentDriverProfileBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        profileFragmentBinding =
            FragmentDriverProfileBinding.inflate(LayoutInflater.from(requireContext()))
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance is
        // returned while the fragment lives.
        busTrackingViewModel = ViewModelProvider(this)[BusTrackingViewModel::class.java]
        return profileFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AlertUtil.showLoadingDialog(requireContext(), resources.getString(R.string.str_please_wait))
        // Every emission, null or not, ends by hiding the loading dialog opened on the line above.
        busTrackingViewModel.getProfile().observe(this) { dto ->
            if (dto != null) {
                // Keep the stored user name in sync with the profile's driver name
                if (!Helper.getUserName(
                        um.firstName,
                        um.lastName
                    ).equals(dto.driverName, true)
                ) {
                    // Splits on single spaces: "Ana Maria Lopez" stores "Ana" and "Maria",
                    // dropping later words, and a one-word name leaves lastName empty through
                    // getOrElse.
                    val name = dto.driverName.split(" ")
                    um.firstName = name[0]
                    um.lastName = name.getOrElse(1) { "" }
                }
                // Reads back from UserManager, so the screen shows the values synced just above.
                setDriverName()
                profileFragmentBinding.driverProfileSchoolTitle.visibility = View.VISIBLE
                profileFragmentBinding.profileSchoolContact.apply {
                    visibility = View.VISIBLE
                    text = dto.emergencyPersonName
                }

                profileFragmentBinding.profileSchoolContact.setOnClickListener {
                    // ACTION_DIAL only opens the dialer with the number filled in, and the user
                    // still has to place the call.
                    Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:" + dto.emergencyPersonMobileNumber)
                        startActivity(this)
                    }
                }
                profileFragmentBinding.btnDriveProfileViewLicense.setOnClickListener {
                  // Passes the licence image and the driver detail ID as arguments to the licence
                  // photo destination.
                  NavHostFragment.findNavController(this).navigate(
                      DriverProfileFragmentDirections.actionDriverProfileFragmentToDriverLicensePhoto(dto.driverLicence, dto.driverDetailID)
                  )
                }


            } else {
                // Without a profile, the name and phone shown come only from what UserManager
                // already holds.
                setDriverName()
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.str_error_something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
            AlertUtil.hideLoadingDialog()
        }
    }

    private fun setDriverName() {
        // Initials come from the first character of each name, so "Ana" and "Lopez" give "AL", and
        // an empty lastName gives a single letter.
        profileFragmentBinding.driverProfileImageView.text = (um.firstName.toString().take(1)+""+um.lastName.toString().take(1)).toString()
        profileFragmentBinding.driverName.text = Helper.getUserName(um.firstName, um.lastName)
        profileFragmentBinding.driverContactNumber.text = um.mobileNumber
    }
}
