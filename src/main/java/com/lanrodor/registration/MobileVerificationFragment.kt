/*
 * Collects a mobile number and country code, checks the number, asks RegistrationViewModel to send
 * an OTP and starts SMS retrieval. Then it routes the user based on the server's reply. A click on
 * the Get OTP button stores the trimmed inputs in mMobileNumber and mCountryCode and passes a new
 * UIResponseHandler to generateOtp. When the reply arrives, serviceSuccessResponse parses its JSON
 * and calls validateIfOtpSent. That method reads the stored inputs again and either opens OTP
 * entry, opens the eligibility screen or shows an error toast. The activity field is set in
 * onCreate and must be set before a handler is built, because each handler receives it.
 */
package com.lanrodor.registration

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.android.volley.VolleyError
import com.pelvovik.teno.R
import com.lanrodor.commons.crash.reporter.provider.ErrorReportProvider
import com.lanrodor.commons.network.AbstractUIResponseHandler
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.smsretriever.SmsRetrieverHelper
import org.json.JSONObject

class MobileVerificationFragment : Fragment() {
    /**
     * Obtained with ViewModelProvider(this), so it is scoped to this fragment and not shared with
     * the host activity or with other fragments.
     */
    lateinit var registrationViewModel: RegistrationViewModel
    private lateinit var mButtonMobileVerificationGetOTP: Button
    private lateinit var mEditTextMobileVerificationCountryCode: EditText
    private lateinit var mEditTextMobileVerificationNumber: EditText
    /**
     * Stays null when the fragment's context is not an Activity. That null is then passed to the
     * response handler and to the SMS retriever.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Set just before the OTP request and read again when the asynchronous reply arrives, so it
     * must hold the value that was sent.
     */
    var mMobileNumber: String? = null
    var mCountryCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = if (context is Activity) (context as AppCompatActivity?)!! else null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_verification, container, false)
        // Created here so it exists before onViewCreated wires the click listener that uses it.
        registrationViewModel = ViewModelProvider(this).get(RegistrationViewModel::class.java)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mEditTextMobileVerificationCountryCode =
            view.findViewById(R.id.editTextMobileVerificationCountryCode)
        mEditTextMobileVerificationNumber =
            view.findViewById(R.id.editTextMobileVerificationNumber)
        mButtonMobileVerificationGetOTP = view.findViewById(R.id.buttonMobileVerificationGetOTP)
        mButtonMobileVerificationGetOTP.setOnClickListener {
            // The trim means input of only spaces counts as empty and never reaches the pattern
            // check.
            if (mEditTextMobileVerificationNumber.text.toString().trim().length == 0) {
                Toast.makeText(
                    requireContext(),
                    "Mobile number cannot be empty",
                    Toast.LENGTH_SHORT
                )
                    .show()
            } else if (!Patterns.PHONE.matcher(mEditTextMobileVerificationNumber.text.toString().trim())
                    .matches()
            ) {
                // Anything that fails Patterns.PHONE stops here, for example "12ab", and no
                // request is sent.
                Toast.makeText(requireContext(), "Invalid mobile number", Toast.LENGTH_SHORT)
                    .show()
            } else {
                try {
                    mMobileNumber =
                        mEditTextMobileVerificationNumber.text.toString().trim()
                    // The country code is not trimmed, and every "+" is removed, so "+91" becomes
                    // "91". An empty field is still sent as "".
                    mCountryCode =
                        mEditTextMobileVerificationCountryCode.text.toString()
                            .replace("+", "")
                    // Sends the request with a new handler on each click, so each reply is handled
                    // by its own handler instance.
                    registrationViewModel.generateOtp(
                        mMobileNumber!!,
                        mCountryCode!!, UIResponseHandler()
                    )
                    // Starts listening for the SMS as soon as the request is issued, without
                    // waiting to see whether the server reports success.
                    setupSmsRetriver()
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Only exceptions thrown synchronously while starting the request or the
                    // retriever land here. Server and network failures arrive later through
                    // UIResponseHandler.
                    ErrorReportProvider.logError(e)
                    Toast.makeText(
                        requireContext(),
                        requireActivity().getString(R.string.text_error_verification_code),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    private fun setupSmsRetriver() {
        SmsRetrieverHelper.startSmsRetriever(
            activity,
            { Log.i("MobileVerificationFragment", "SmsRetriever Started Successfully") },
            { Log.i("MobileVerificationFragment", "Failed to Start SmsRetriever") }
        )
    }

    /**
     * Picks one of three outcomes. If sent and eligible, it opens OTP entry with the number. If
     * sent but not eligible, it opens the eligibility screen. If not sent, it shows the
     * verification error toast.
     */
    fun validateIfOtpSent(mIsEligible: Boolean, otpSent: Boolean) {
        if (otpSent) {
            if (mIsEligible) {
                // The caller's flags (isFromEditProfile, isFromDeleteAccount) go on to the OTP screen.
                val bundle = Bundle(arguments ?: Bundle())
                bundle.putString("mobileNumber", mMobileNumber)
                bundle.putString("countryCode", mCountryCode)
                // Also stores the number and code in UserManager, alongside the copies in the
                // bundle.
                val userManager = UserManager.getInstance()
                userManager.setMobileNumber(mMobileNumber)
                userManager.setCountryCode(mCountryCode)
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_mobileVerificationFragment_to_otpEnterCodeFragment, bundle)
            } else {
                // Takes the global action without a bundle, so the stored number and the caller's
                // arguments are not passed on.
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_global_registrationEligibilityFragment)
            }
        } else {
            Toast.makeText(
                requireContext(),
                requireActivity().getString(R.string.text_error_verification_code),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Declared inner so its callbacks can call validateIfOtpSent and use the fragment's
     * requireContext and requireActivity.
     */
    inner class UIResponseHandler : AbstractUIResponseHandler(activity) {
        override fun serviceSuccessResponse(tag: String, response: String) {
            super.serviceSuccessResponse(tag, response)
            try {
                val jsonObject = JSONObject(response)
                // True only for the exact string "success", so "SUCCESS" or "ok" counts as not
                // sent. A missing responseCode key throws and falls to the catch below, which
                // shows no toast.
                val otpSent: Boolean =
                    jsonObject.getString("responseCode") == "success"
                // A reply without eligibleUser counts as eligible. For example,
                // {"responseCode":"success"} leads to OTP entry.
                val mIsEligible = jsonObject.optBoolean("eligibleUser", true)
                validateIfOtpSent(mIsEligible, otpSent)
            } catch (e: Exception) {
                ErrorReportProvider.logError(e)
            }
        }

        override fun serviceErrorResponse(
            tag: String,
            params: Map<String, String>,
            response: String
        ) {
            // Calls afterServiceResponse rather than the super method, then shows the same toast
            // as an unsent OTP.
            afterServiceResponse()
            Toast.makeText(
                requireContext(),
                requireActivity().getString(R.string.text_error_verification_code),
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun networkErrorResponse(responseTag: String, error: VolleyError) {
            // Adds nothing beyond the base class handling.
            super.networkErrorResponse(responseTag, error)
        }
    }
}
